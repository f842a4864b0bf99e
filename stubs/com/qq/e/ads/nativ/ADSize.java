// Stand-in for the Tencent GDT ads SDK: the requested size of a native express ad.
package com.qq.e.ads.nativ;

/**
 * Width and height of an ad, in dp or one of the constants below. The stand-in loads no ad,
 * so the size is not kept.
 */
public class ADSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
