/*
 * Tests the CPU cooler, reached from the CPU entry of the result page and, later, from a
 * home-screen shortcut. The temperature comes from a sticky battery broadcast. HostProcesses,
 * installed as a shadow, holds the installed and running apps and records kills in KILLED. The
 * main test sets a reading of 45, opens the result page and taps its CPU entry. It then lowers the
 * reading to 39, runs the cooler until it starts its own result page and checks the kill and the
 * reported drop. Afterwards it checks that a shortcut boost run later starts no further result
 * page. Choreographer frames are paused in every test so the animation cannot keep the looper busy
 * forever.
 */
package com.cytetec.clear.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.cytetec.clear.HostProcesses;
import com.cytetec.clear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CPU cooler, started from the result page's CPU entry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostProcesses.class)
public class CpuActivityTest {
    /**
     * Robolectric's application for the current test; sticky broadcasts, started activities and
     * started intents all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The host's temperature reading: a sticky battery broadcast, in tenths of a degree. */
    private void temperature(int degrees) {
        // The extra is in tenths of a degree, so temperature(45) sends 450; being sticky, the last
        // value sent is what the next reader gets.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, degrees * 10));
    }

    /**
     * Reads the degrees on the result page's CPU entry: "45℃" loses its ℃ sign and parses to 45;
     * text that is not a plain integer fails with NumberFormatException.
     */
    private static int shownTemp(Activity page) {
        String text = ((TextView) page.findViewById(R.id.result_cpu_temp)).getText().toString();
        return Integer.parseInt(text.replace("℃", ""));
    }

    @Test
    public void coolerKillsTheAppsShowsHowFarTheReadingFellAndIgnoresLaterBoosts() throws Exception {
        // Frames come with the clock; otherwise each frame of the endless snow moves the clock on
        // and idling never ends.
        ShadowChoreographer.setPaused(true);
        // The apps are set up before any activity exists, so the cooler finds com.example.notes
        // running when it starts.
        HostProcesses.start();
        HostProcesses.install("com.example.notes", "Notes");
        HostProcesses.run("com.example.notes", 2101, 30);
        // Sent before the result page is built, so the page's CPU entry shows 45.
        temperature(45);
        ClearResultActivity.actionClearResult(app, ClearResultActivity.EnumClearType.clear_Memory, "2097152", false);
        ClearResultActivity page = Robolectric.buildActivity(ClearResultActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(45, shownTemp(page));
        // Tapping the entry records the cooler's start; idling lets any work the tap posted run
        // before the reading changes.
        page.findViewById(R.id.reslut_modle_cpu).performClick();
        shadowOf(page.getMainLooper()).idle();
        // Lowered only after the result page has read 45, so the cooler reads 39 and reports a
        // fall of 45 - 39 = 6.
        temperature(39);
        ActivityController<CpuActivity> cooler = Robolectric.buildActivity(CpuActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();

        // idleUntil is true once the condition holds. Peeking leaves the intent queued, so the
        // next line can still take it.
        assertTrue(HostProcesses.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertTrue(HostProcesses.KILLED.contains("com.example.notes"));
        // The cooler's own result page, built from the intent it started.
        ClearResultActivity cooled = Robolectric.buildActivity(ClearResultActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The drop is shown in the unit field: 45 read by the first page, 39 by the cooler, so 6℃.
        assertEquals("已降温6℃",
                ((TextView) cooled.findViewById(R.id.tv_clear_result_unit)).getText().toString());
        // On the cooler's result page this part is hidden, where the memory result page shows it.
        assertEquals(View.GONE, cooled.findViewById(R.id.reslut_modle_ll).getVisibility());

        // The result page clears the task, which ends the cooler (its second timer has fired by now).
        shadowOf(page.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Starts and kills from the first run are dropped, so the asserts below see only what the
        // shortcut causes.
        shadowOf(app).clearNextStartedActivities();
        HostProcesses.KILLED.clear();
        cooler.pause().stop().destroy();
        // A later boost from a home-screen shortcut sends the cooler's events 37 and 38.
        Intent tap = new Intent(app, ShorCutActivity.class);
        // The shortcut intent carries the bounds of the icon that was tapped, as a home screen
        // sets them.
        tap.setSourceBounds(new Rect(10, 300, 110, 400));
        ActivityController<ShorCutActivity> shortcut = Robolectric.buildActivity(ShorCutActivity.class, tap).setup();
        // The shortcut activity finishes itself when its boost is done; the wait ends there or
        // fails.
        assertTrue(HostProcesses.idleUntil(() -> shortcut.get().isFinishing()));
        assertTrue(HostProcesses.KILLED.contains("com.example.notes"));
        // The events the boost sends reach no cooler any more, so no result page is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        shortcut.pause().stop().destroy();
    }

    @Test
    public void coolerLeftBeforeItEndsOpensNoResultPage() throws Exception {
        ShadowChoreographer.setPaused(true);
        HostProcesses.start();
        // The cooler is created and destroyed at once, before any of its timers run.
        Robolectric.buildActivity(CpuActivity.class).setup().pause().stop().destroy();
        // false means the whole wait passed without any activity being started.
        assertFalse(HostProcesses.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
    }
}
