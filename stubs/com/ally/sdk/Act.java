// Stand-in for the ally SDK: its start-up hook does nothing here.
package com.ally.sdk;

import android.content.Context;

/**
 * Start-up hook of the SDK. The stand-in contacts nothing.
 */
public class Act {

    public static void onResume(Context context) {
    }
}
