// Stand-in for partner promotion: the real helper would start another vendor's app to keep it
// alive. Nothing is started here.
package com.cytetec.clear.util.packageUtil;

import android.content.Context;

public class LiebaoQingli {

    /** Does nothing: no partner app is started. */
    public static void keepAliveQuietly(Context context) {
    }
}
