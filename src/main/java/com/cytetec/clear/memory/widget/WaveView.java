/*
 * A subclass that only forwards the two standard constructors to
 * com.cytetec.clear.widget.test.WaveView and adds no behaviour of its own.
 */
package com.cytetec.clear.memory.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The battery overlay's wave, the same view as the memory screen's; FloatManager only declares a
 * field of this type.
 */
public class WaveView extends com.cytetec.clear.widget.test.WaveView {

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
