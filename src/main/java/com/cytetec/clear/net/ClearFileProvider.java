package com.cytetec.clear.net;

import android.support.v4.content.FileProvider;

/**
 * 自定义的fileprovider
 */
public class ClearFileProvider extends FileProvider {

}
