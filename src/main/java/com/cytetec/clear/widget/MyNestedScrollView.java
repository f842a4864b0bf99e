/*
 * A NestedScrollView subclass with no behaviour of its own; each constructor only forwards to the
 * matching superclass constructor.
 */
package com.cytetec.clear.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * The home screen's scrolling container. It must stay a NestedScrollView, because the same layout
 * id is also bound as a plain NestedScrollView.
 */
public class MyNestedScrollView extends NestedScrollView {

    public MyNestedScrollView(Context context) {
        super(context);
    }

    /**
     * Inflating from a layout uses this two-argument constructor.
     */
    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
