/*
 * Rescales a Drawable by drawing it onto a fresh bitmap of the requested pixel size and wrapping
 * that bitmap as a new BitmapDrawable.
 */
package com.cytetec.clear.memory.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers for list icons.
 */
public class BitmapUtil {

    /**
     * Draws the drawable into a new w x h bitmap, e.g. an APK icon scaled to 30 dp square.
     */
    public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
        // ARGB_8888 keeps the alpha channel, so transparent corners of icons stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The old bounds are saved because setBounds changes the caller's drawable, which may be
        // shown elsewhere.
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        // Restored after drawing, so the only lasting result is the new bitmap.
        drawable.setBounds(oldBounds);
        // System resources keep the bitmap's own density, so the intrinsic size stays w x h px.
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
