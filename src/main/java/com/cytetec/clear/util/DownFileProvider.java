/*
 * Inherits all FileProvider behaviour unchanged and adds no code of its own.
 */
package com.cytetec.clear.util;

import android.support.v4.content.FileProvider;

public class DownFileProvider extends FileProvider {
}
