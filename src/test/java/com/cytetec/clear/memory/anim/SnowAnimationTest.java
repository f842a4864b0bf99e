/*
 * Checks that stopping the snow effect removes the falling flakes and halts the fan's rotation.
 * Three flakes are added to a container that holds only the fan, and stopAnim is called. The
 * container must then be back to one child, and the fan's angle must stay the same while the main
 * looper runs on for another 500 ms.
 */
package com.cytetec.clear.memory.anim;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SnowAnimationTest {

    @Test
    public void stopAnimEndsEveryFallingFlakeAndTheTurn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        ImageView fan = new ImageView(activity);
        container.addView(fan);
        activity.setContentView(container);
        SnowAnimation snow = new SnowAnimation(activity, container, fan);
        for (int i = 0; i < 3; i++) {
            snow.addAnim();
        }
        snow.stopAnim();
        assertEquals(1, container.getChildCount());
        float turned = fan.getRotation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(turned, fan.getRotation(), 0f);
    }
}
