/*
 * Shared base for the rocket and snow animations: a default 600 ms duration and a value holder
 * that animators interpolate field by field between a start and an end state.
 */
package com.cytetec.clear.memory.anim;

import android.graphics.Point;

/**
 * 动画的base类
 */
public class BaseAnimation {

    public static final int ANIM_DURATION = 600;

    class AnimationValue {
        Point point;
        float alpha;
        float rotation;
        float scale;

        public AnimationValue(int x, int y, float alpha, float rotation, float scale) {
            this.point = new Point(x, y);
            this.alpha = alpha;
            this.rotation = rotation;
            this.scale = scale;
        }
    }
}
