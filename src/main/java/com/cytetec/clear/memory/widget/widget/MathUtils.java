/*
 * Clamps an int or float to low..high inclusive. For example, constrain(12, 0, 10) returns 10 and
 * constrain(-3, 0, 10) returns 0.
 */
package com.cytetec.clear.memory.widget.widget;

class MathUtils {
    static int constrain(int amount, int low, int high) {
        return amount < low ? low : (amount > high ? high : amount);
    }

    static float constrain(float amount, float low, float high) {
        return amount < low ? low : (amount > high ? high : amount);
    }


}
