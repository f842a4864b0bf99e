// Stand-in for the Tencent GDT ads SDK: video playback options (no video is ever played here).
package com.qq.e.ads.cfg;

/**
 * Video options of an ad; the stand-in keeps none of them.
 */
public class VideoOption {

    private VideoOption() {
    }

    public static class Builder {

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
