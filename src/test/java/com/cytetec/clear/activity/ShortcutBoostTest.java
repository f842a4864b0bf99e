/*
 * Runs the boost shortcut against processes seeded through the HostProcesses shadow and checks
 * which packages it kills, the toasts it shows and when it finishes. launch() starts the activity
 * the way a launcher does, with the icon's source bounds set. boosted() polls a condition while
 * the boost's own threads work, running the main looper between checks without moving its clock.
 * HostProcesses.KILLED keeps its entries across launches within a test, so the second test clears
 * it before the next launch.
 */
package com.cytetec.clear.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;

import com.cytetec.clear.HostProcesses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostProcesses.class)
public class ShortcutBoostTest {

    /** Started as a launcher starts a shortcut: with the icon's bounds on screen. */
    private static ActivityController<ShorCutActivity> launch(Rect bounds) {
        Intent intent = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), ShorCutActivity.class);
        // Source bounds are what mark a launcher start; Rect(100, 300, 244, 444) is a 144 by 144
        // icon area.
        intent.setSourceBounds(bounds);
        return Robolectric.buildActivity(ShorCutActivity.class, intent).setup();
    }

    /** Waits for the boost's worker threads, running the main looper without moving its clock. */
    private static boolean boosted(Callable<Boolean> done) throws Exception {
        // At most 400 rounds of 25 ms, about ten seconds of real time, before giving up.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so the result also reflects the last round.
        return done.call();
    }

    @Test
    public void shortcutBoostsTheRunningAppsAndFinishes() throws Exception {
        // Two running packages, given 30 and 20.
        HostProcesses.run(new String[]{"com.example.game", "com.example.video"}, new int[]{30, 20});
        ActivityController<ShorCutActivity> shortcut = launch(new Rect(100, 300, 244, 444));
        assertTrue(boosted(() -> ShadowToast.getTextOfLatestToast() != null));
        // 50 MB is the 30 plus the 20 given to HostProcesses.run.
        assertEquals("清除了50MB", ShadowToast.getTextOfLatestToast());
        // Each package appears twice in KILLED after a single boost.
        assertEquals(2, Collections.frequency(HostProcesses.KILLED, "com.example.game"));
        assertEquals(2, Collections.frequency(HostProcesses.KILLED, "com.example.video"));
        // The screen is still open right after the first toast.
        assertFalse(shortcut.get().isFinishing());
        // Three seconds of looper clock bring the second toast and the finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("手机以加速", ShadowToast.getTextOfLatestToast());
        assertTrue(shortcut.get().isFinishing());
        shortcut.destroy();

        // Without bounds (not from a launcher) it finishes at once.
        assertTrue(launch(null).destroy().get().isFinishing());
    }

    @Test
    public void aFinishedShortcutIgnoresTheNextBoost() throws Exception {
        HostProcesses.run(new String[]{"com.example.game"}, new int[]{30});
        ActivityController<ShorCutActivity> first = launch(new Rect(100, 300, 244, 444));
        // Waits for the first launch's boost toast.
        assertTrue(boosted(() -> ShadowToast.shownToastCount() == 1));
        // Three seconds of clock bring the first screen's closing toast, so two toasts have been
        // shown by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        first.destroy();

        // Only the second launch's kills are counted after this.
        HostProcesses.KILLED.clear();
        launch(new Rect(100, 300, 244, 444));
        // The third toast is the second launch's boost.
        assertTrue(boosted(() -> ShadowToast.shownToastCount() == 3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A single package killed twice is exactly one boost; a second one would add two more
        // entries.
        assertEquals("found and boosted once", 2, HostProcesses.KILLED.size());
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
