// Stand-in for the Tencent GDT ads SDK: the view of a native express ad (never created here).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An empty ad view. The stand-in never delivers one, so render and destroy do nothing.
 */
public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
    }
}
