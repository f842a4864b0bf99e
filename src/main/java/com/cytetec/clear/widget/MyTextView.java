/*
 * Makes a text view that swaps in a number font loaded from the app's assets, whichever of the
 * three standard constructors inflates it.
 */
package com.cytetec.clear.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MyTextView extends AppCompatTextView  {


    private void initType(Context context) {
        // Runs in every constructor, so each new instance loads its own Typeface from the asset
        // file.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/booster_number_font.otf");
        setTypeface(typeface);
    }

    public MyTextView(Context context) {
        super(context);
        initType(context);
    }

    public MyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initType(context);
    }

    public MyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initType(context);
    }


}
