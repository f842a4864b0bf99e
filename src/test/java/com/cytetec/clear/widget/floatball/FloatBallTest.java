/*
 * Robolectric test of the floating memory ball that ViewManager adds as a window overlay. The test
 * checks that the ball draws memory in use, and that a tap opens FloatClearShow, which ends either
 * in a toast or in the result page depending on the clock's parity. Overlays are read from the
 * shadow window manager. Kills are recorded in HostProcesses.KILLED. The main looper is advanced
 * by fixed, even amounts so delayed steps run in order without flipping the parity.
 * tapBallAndBoost sets the parity, taps the ball, waits for the kills and lets the outcome finish.
 * The test's last part checks that a later shortcut boost does not wake the hidden menu.
 */
package com.cytetec.clear.widget.floatball;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cytetec.clear.activity.ClearResultActivity;
import com.cytetec.clear.activity.ShorCutActivity;
import com.cytetec.clear.HostProcesses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The float ball through ViewManager's calls. Its classes are instrumented so that their clock is
 * the device's: FloatClearShow picks the result page or the toast by the parity of the
 * millisecond, and with even frame and post delays that parity stays what the test sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostProcesses.class, instrumentedPackages = "com.cytetec.clear.widget.floatball")
public class FloatBallTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The views currently added to the window manager. The tests treat the first one as the ball,
     * or as the menu that replaces it.
     */
    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    /**
     * Draws onto a 100x100 bitmap. The shadow canvas records draw calls instead of pixels, so the
     * drawn text and the number of circles can be asserted.
     */
    private static ShadowCanvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    /** Taps the ball and waits until the boost over the host's apps has shown its outcome. */
    private void tapBallAndBoost(boolean evenClock) throws Exception {
        // If the millisecond's parity is not the one wanted, one more millisecond of looper time
        // flips it. For example, at 1001 a request for even idles to 1002.
        if ((SystemClock.uptimeMillis() % 2 == 0) != evenClock) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        // Cleared so that the count below covers only this boost's kills.
        HostProcesses.KILLED.clear();
        View ball = overlays().get(0);
        // A down and an up at the same point, with no move between them, make a tap.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // The tap swaps the ball for the FloatClearShow menu at index 0.
        assertTrue(overlays().get(0) instanceof FloatClearShow);
        // 400 ms of looper time lets the boost start before the kills are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Fails if fewer than four kills are recorded by the time idleUntil gives up.
        assertTrue(HostProcesses.idleUntil(() -> HostProcesses.KILLED.size() >= 4));
        // 1600 more milliseconds let the menu's remaining delayed steps end in the toast or the
        // result page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    @Test
    public void ballShowsMemoryUseAndItsTapBoosts() throws Exception {
        // 16 is even, so frame callbacks keep the parity the test sets.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4000 MB in total and 1000 MB available give (4000 - 1000) / 4000 = 75%, the text
        // asserted on the ball.
        memory.totalMem = 4000L << 20;
        memory.availMem = 1000L << 20;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // The two values sum to 30 + 20 = 50, and 50 << 20 is the value expected on the result
        // page.
        HostProcesses.run(new String[]{"com.example.game", "com.example.video"}, new int[]{30, 20});

        ViewManager.getInstance(app).showFloatBall();
        // Idling lets the ball's overlay be added and laid out before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowCanvas canvas = draw(overlays().get(0));
        assertEquals("75%", canvas.getDrawnTextEvent(0).text);
        assertEquals("the ball and its red dot", 2, canvas.getCirclePaintHistoryCount());

        // Odd millisecond: the toast, and the ball is back without its red dot.
        tapBallAndBoost(false);
        assertEquals("手机已达到最佳状态了", ShadowToast.getTextOfLatestToast());
        // On the odd path no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, overlays().size());
        // One circle means the ball is drawn without its red dot.
        assertEquals(1, draw(overlays().get(0)).getCirclePaintHistoryCount());
        // The rocket's blink thread ended with the menu.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matching by class-name prefix also catches nested and anonymous Thread subclasses of
            // FloatClearShow. join waits up to one second before the thread's state is checked.
            if (thread.getClass().getName().startsWith(FloatClearShow.class.getName())) {
                thread.join(1000);
                assertFalse("rocket still blinking", thread.isAlive());
            }
        }

        // Even millisecond: the result page, with this boost's total only.
        tapBallAndBoost(true);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ClearResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(ClearResultActivity.EnumClearType.clear_Memory, result.getSerializableExtra("enum"));
        // 50 << 20 = 52428800. Only the second boost's kills count, since the first boost's total
        // was not carried over.
        assertEquals(String.valueOf(50L << 20), result.getStringExtra("value"));
        // On this path the menu is removed and no ball is added again.
        assertTrue(overlays().isEmpty());

        // The hidden menu no longer reacts to another boost's events (here a shortcut's).
        Intent shortcut = new Intent(app, ShorCutActivity.class);
        // Source bounds as a launcher sets them for a shortcut tap, here a 144 by 144 rectangle.
        shortcut.setSourceBounds(new Rect(100, 300, 244, 444));
        HostProcesses.KILLED.clear();
        // The shortcut activity runs its own boost, seen here as four fresh kills.
        Robolectric.buildActivity(ShorCutActivity.class, shortcut).setup();
        assertTrue(HostProcesses.idleUntil(() -> HostProcesses.KILLED.size() >= 4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // No result page and no further kill: the earlier menu ignores this boost's events.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("no second kill", 4, HostProcesses.KILLED.size());
    }
}
