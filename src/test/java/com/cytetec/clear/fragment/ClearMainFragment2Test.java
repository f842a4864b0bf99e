/*
 * Drives the home page inside MainActivity under Robolectric. Each test stubs the figures the page
 * reads (build fields, memory info, data-partition stats), builds the activity, moves the main
 * looper's simulated clock with idle and reads views back with text. The figures are gathered off
 * the main thread, so the first test mixes real sleeps with clock steps. The wind test pauses the
 * Choreographer so animation frames follow that clock, and tearDown undoes this for later tests.
 */
package com.cytetec.clear.fragment;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.cytetec.clear.R;
import com.cytetec.clear.activity.JunkClearActivity;
import com.cytetec.clear.activity.MainActivity;
import com.cytetec.clear.activity.SettingActivity;
import com.cytetec.clear.memory.new_memory.ClearMemoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home dashboard (MainActivity's first page): the phone's figures, RAM and storage use, and
 * the cards and menu that open the other screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClearMainFragment2Test {
    /**
     * The Robolectric application behind the system-service shadows and behind assertOpened, which
     * reads the activities started through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the simulated main-looper clock by millis and runs every task and frame due in that
     * span. No real time passes, so work on other threads still needs Thread.sleep.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads a view's text by id. A missing view ends in NullPointerException and a view that is
     * not a TextView in ClassCastException.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsThePhonesFiguresAndCountsUpToTheRealUse() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setModel("MI 8");
        ShadowBuild.setVersionRelease("9");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Used memory is total minus available: 4.0e9 - 1.6e9 = 2.4e9 bytes, which is 60 % of
        // total. The page shows it in decimal gigabytes as 2.40 GB/4.00 GB.
        memory.totalMem = 4_000_000_000L;
        memory.availMem = 1_600_000_000L;   // 60 % used
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 16,000,000 blocks of 4096 bytes, a quarter of them used
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16_000_000, 12_000_000, 12_000_000);

        // The stats registered above give 16,000,000 × 4096 = 65,536,000,000 bytes in total and
        // 4,000,000 used blocks, or 16,384,000,000 bytes. That is 16.38 GB/65.54 GB and 25 %.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The figures are read on worker threads, then counted up over a second.
        for (int i = 0; i < 100 && !(text(main, R.id.home_memory_tv).equals("60%")
                && text(main, R.id.cpu_message).length() > 0); i++) {
            // The real sleep lets the worker threads finish and post their results, and idle(100)
            // then runs those posts and steps the count-up. The loop stops at 60% with the CPU
            // line filled, or after 100 rounds, in which case the asserts report the text as it
            // stands.
            Thread.sleep(10);
            idle(100);
        }
        // One more simulated second lets every count-up reach its end value, including storage,
        // which the loop does not wait on.
        idle(1000);
        assertEquals("60%", text(main, R.id.home_memory_tv));
        assertEquals("2.40 GB/4.00 GB", text(main, R.id.home_memory_tv_info));
        assertEquals("25%", text(main, R.id.home_storyage_tv));
        assertEquals("16.38 GB/65.54 GB", text(main, R.id.home_storyage_tv_info));
        // The manufacturer is shown in upper case and the model as given.
        assertEquals("XIAOMI", text(main, R.id.device_name));
        assertEquals("MI 8", text(main, R.id.device_mode));
        assertEquals("内部存储 64GB", text(main, R.id.storage_message));
        // The xhdpi qualifier scales dp by 2, so the 360×640 dp screen is 720×1280 pixels, shown
        // height first.
        assertEquals("1280×720", text(main, R.id.resolution_message));
        assertEquals("9", text(main, R.id.version_message));
        // CPU and RAM are not stubbed, so only the form of their text is checked.
        assertTrue(text(main, R.id.cpu_message).contains(main.getString(R.string.core)));
        assertTrue(text(main, R.id.ram_message).endsWith("B"));
    }

    @Test
    public void cardsAndSettingsMenuOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        // Each card click must start exactly one activity, and assertOpened pops it before the
        // next click.
        main.findViewById(R.id.home_memory_ll).performClick();
        idle(100);
        assertOpened(ClearMemoryActivity.class);
        main.findViewById(R.id.home_junk_ll).performClick();
        idle(100);
        assertOpened(JunkClearActivity.class);
        Toolbar toolbar = main.findViewById(R.id.tool_home);
        assertTrue(toolbar.getMenu().findItem(R.id.home_setting).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.home_setting, 0);
        assertOpened(SettingActivity.class);
    }

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);   // frames come on demand again for the next test
    }

    /** n frames of 16 ms each. */
    private static void frames(int n) {
        for (int i = 0; i < n; i++) {
            idle(16);
        }
    }

    @Test
    public void windStandsStillWhilePausedAndTurnsAgainOnResume() {
        ShadowChoreographer.setPaused(true);   // frames follow the clock, as on a screen
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        frames(10);
        View wind = controller.get().findViewById(R.id.home_wind);
        // The angle is read after pause, so a frame already run before pausing does not count
        // against the check.
        controller.pause();
        float paused = wind.getRotation();
        frames(10);
        assertEquals(paused, wind.getRotation(), 0f);
        controller.resume();
        // Five frames let the rotation restart. The two samples taken 80 ms apart must then
        // differ.
        frames(5);
        float resumed = wind.getRotation();
        frames(5);
        assertNotEquals(resumed, wind.getRotation(), 0f);
    }

    @Test
    public void homeRemovedRightAfterItOpensCrashesNothing() throws Exception {
        // A bare AppCompatActivity hosts the fragment, so only the fragment's own work runs.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ClearMainFragment2 home = new ClearMainFragment2();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        Thread.sleep(300);   // the workers read the phone's figures and queue them for the screen
        // Removal detaches the fragment while its results may still wait on the main looper.
        host.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        // Running those queued results against the removed fragment must throw nothing, and that
        // is the whole check.
        idle(2000);
    }

    /**
     * Pops the most recent started activity and checks its class and that the manifest resolves
     * it. With no started activity, started is null and the call fails with NullPointerException.
     */
    private void assertOpened(Class<?> screen) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveActivity(started, 0));
    }
}
