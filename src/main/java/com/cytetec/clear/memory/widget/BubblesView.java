/*
 * A plain View with only the two standard constructors and no drawing of its own, so it shows
 * nothing beyond its background.
 */
package com.cytetec.clear.memory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Placeholder for the battery overlay's bubble animation; FloatManager only declares a field of
 * this type and never creates one.
 */
public class BubblesView extends View {

    public BubblesView(Context context) {
        super(context);
    }

    public BubblesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
