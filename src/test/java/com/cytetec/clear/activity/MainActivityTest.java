/*
 * Tests the home screen. It checks the service MainActivity starts and the two pages it puts in a
 * ViewPager, switched by two tab views. It checks the single ongoing notification it posts, whose
 * tap opens memory boost, and leaving by pressing Back twice. The main looper is run by hand with
 * idle(), so toasts and posted resets happen at known times. The exit test puts in a
 * SecurityManager for the length of one key press, so that System.exit throws and the test can
 * report it.
 */
package com.cytetec.clear.activity;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.cytetec.clear.R;
import com.cytetec.clear.fragment.BaiDuNewsFragment;
import com.cytetec.clear.fragment.ClearMainFragment2;
import com.cytetec.clear.memory.new_memory.ClearMemoryActivity;
import com.cytetec.clear.memory.service.BackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home shell: what MainActivity starts, its two pages, the notification tool it posts and
 * leaving it with Back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Robolectric's application; it records started services and activities and owns the
     * notification manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper's clock, running everything due within millis.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void homeStartsItsServiceAndShowsTwoPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        // The first service started must be BackService.
        assertEquals(BackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        // Exactly two fragments: the clean page first, the news page second.
        assertEquals(2, pages.size());
        assertTrue(pages.get(0) instanceof ClearMainFragment2);
        assertTrue(pages.get(1) instanceof BaiDuNewsFragment);
        // Both pages have views after setup, not just the page shown first.
        assertNotNull(pages.get(0).getView());
        assertNotNull(pages.get(1).getView());

        ViewPager pager = main.findViewById(R.id.main_viewpager);
        assertEquals(0, pager.getCurrentItem());
        // The news tab selects page 1 and the clean tab selects page 0 again.
        main.findViewById(R.id.home_iv_news_ll).performClick();
        idle(100);
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.home_iv_clear_ll).performClick();
        idle(100);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void notificationToolTapOpensMemoryBoost() throws Exception {
        // Two starts of the home in one process still leave one notification tool.
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // One notification after two starts, so the second start replaces the first post or skips
        // it.
        assertEquals(1, shown.size());
        // Marked as ongoing.
        assertTrue((shown.get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Activities started by the two setups are dropped, so the next one taken is the tap's.
        shadowOf(app).clearNextStartedActivities();
        // Sending the PendingIntent acts as tapping the notification.
        shown.get(0).contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(ClearMemoryActivity.class.getName(), tapped.getComponent().getClassName());
        assertTrue(tapped.getBooleanExtra("notification_from_click", false));
        // The target must resolve through the package manager, so a tap on a device would open it.
        assertNotNull(app.getPackageManager().resolveActivity(tapped, 0));
    }

    @Test
    public void twoBackPressesWithinTwoSecondsExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // A first press only shows the toast and does not finish the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The 2000 ms window has now passed.
        idle(2000);
        // Two seconds later a press is a first press again.
        ShadowToast.reset();
        // Counts as a first press: one toast, and the screen stays.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // 1900 ms keeps the next press inside the 2000 ms window.
        idle(1900);
        // The host ends the process on System.exit; here the exit is stopped and reported.
        SecurityManager host = new SecurityManager() {
            // Allows every other permission check, so only an exit is stopped.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        // Installed only around the one press that should exit; finally removes it even when the
        // test fails.
        System.setSecurityManager(host);
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the app did not exit");
        } catch (SecurityException e) {
            // The exit was asked for with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The screen was finishing before it asked to exit.
        assertTrue(main.isFinishing());
        idle(2000);   // the pending reset runs, as it would have in the ended process
    }
}
