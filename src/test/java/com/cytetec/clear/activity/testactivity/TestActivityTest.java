/*
 * Tests the debug screen, opened either from the main screen's wind view or through
 * openTestScreen(), which sets LogUtils.debug before starting it. open() records controllers so
 * tearDown can end them, and tearDown also puts LogUtils.debug back to BuildConfig.UTILDEBUG and
 * resets RxJavaPlugins, because both are static and would otherwise carry into the next test.
 * Results are read from shadows: the notification manager, ShadowLog messages, started intents and
 * window-manager views. The timer test swaps RxJava's computation scheduler for a TestScheduler,
 * so the countdown runs on a virtual clock.
 */
package com.cytetec.clear.activity.testactivity;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytetec.clear.BuildConfig;
import com.cytetec.clear.R;
import com.cytetec.clear.activity.MainActivity;
import com.cytetec.clear.util.LogUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug test screen, opened from the home wind icon when LogUtils.debug is set. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        // Restores the static flag that openTestScreen() and one test set to true.
        LogUtils.debug = BuildConfig.UTILDEBUG;
        // Drops the scheduler handler the timer test installs.
        RxJavaPlugins.reset();
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the click's posted work before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The test screen as the home page's wind icon opens it in a debug build. */
    private TestActivity openTestScreen() {
        LogUtils.debug = true;
        // The package is set explicitly on the intent that opens the screen.
        return open(TestActivity.class, new Intent(app, TestActivity.class).setPackage(app.getPackageName()));
    }

    @Test
    public void windIconOpensTheTestScreenOnlyInDebugWithEveryListedButton() {
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.home_wind);
        // While LogUtils.debug keeps its build value, tapping the wind view starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        LogUtils.debug = true;
        click(main, R.id.home_wind);
        // With debug on, the same tap starts TestActivity, which is built from that intent.
        TestActivity test = open(TestActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(test.findViewById(R.id.seekbar_test) instanceof SeekBar);
        // The raw ids of its @OnClick list name these buttons; the list's 2131230809 names none.
        int[] listed = {2131230803, 2131230799, 2131230804, 2131230798, 2131230806, 2131230801,
                2131230808, 2131230800};
        for (int id : listed) {
            // Each listed id must be a Button; the id is the failure message.
            assertTrue(String.valueOf(id), test.findViewById(id) instanceof Button);
        }
        assertNull(test.findViewById(2131230809));
    }

    @Test
    public void updateButtonPostsADownloadNotificationThatTheSeekBarDrives() throws Exception {
        TestActivity test = openTestScreen();
        // The update button shows a toast and posts notification 1.
        click(test, R.id.bt_set_update);
        assertEquals("检测更新", ShadowToast.getTextOfLatestToast());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(1));

        ((SeekBar) test.findViewById(R.id.seekbar_test)).setProgress(42);
        Notification notification = shadowOf(manager).getNotification(1);
        // contentView is a RemoteViews; applying it inflates a real view whose texts can be read.
        View shown = notification.contentView.apply(app, null);
        assertEquals("一键清理正在下载", text(shown, R.id.tv_notificaiont_info));
        // Progress 42 on a maximum of 100 is shown as "42/100" and set on the progress bar.
        assertEquals("42/100", text(shown, R.id.tv_notification_progress));
        assertEquals(42, ((ProgressBar) shown.findViewById(R.id.pb_notification_progress)).getProgress());
        // A tap on it broadcasts the progress to the screen's receiver.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("intExtra == 42"));

        ((SeekBar) test.findViewById(R.id.seekbar_test)).setProgress(100);
        // At 100 the info text changes to the finished message.
        shown = shadowOf(manager).getNotification(1).contentView.apply(app, null);
        assertEquals("一键清理下载完成了", text(shown, R.id.tv_notificaiont_info));
        assertEquals("100/100", text(shown, R.id.tv_notification_progress));
    }

    @Test
    public void seekBarBeforeTheUpdateButtonPostsNothing() {
        TestActivity test = openTestScreen();
        ((SeekBar) test.findViewById(R.id.seekbar_test)).setProgress(42);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a tap on the update button first, no notification 1 exists.
        assertNull(shadowOf(manager).getNotification(1));
    }

    private static boolean logged(String message) {
        // Matches an exact message in any tag among all captured log entries.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void saveThenReadKeepsTheNewBean() {
        TestActivity test = openTestScreen();
        click(test, R.id.bt_set);
        // Saving stores the bean under the "object" key of the "data" preferences.
        assertTrue(app.getSharedPreferences("data", Context.MODE_PRIVATE).getString("object", "").contains("标题"));
        click(test, R.id.bt_get);
        // Reading logs the restored bean, title and URL included.
        assertTrue(logged("value = NewBean{title='标题', url='http'}"));
    }

    @Test
    public void timerButtonCountsDownThreeSecondsThenIsReady() {
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduler request now gets this clock; it is installed before the
        // screen opens.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        TestActivity test = openTestScreen();
        Button timer = test.findViewById(R.id.bt_timer);
        click(test, R.id.bt_timer);
        // The button is disabled as soon as the countdown starts.
        assertFalse(timer.isEnabled());
        // triggerActions runs what is due at time zero without moving the clock, which gives the
        // first tick showing three seconds.
        clock.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("剩余3秒", timer.getText().toString());
        // Two virtual seconds later one second is left and the button is still disabled.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("剩余1秒", timer.getText().toString());
        assertFalse(timer.isEnabled());
        // The last second ends the countdown: the original text comes back, the button is enabled
        // again and its text is red.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发送验证码", timer.getText().toString());
        assertTrue(timer.isEnabled());
        assertEquals(Color.RED, timer.getCurrentTextColor());
    }

    @Test
    public void notificationCleanOpensAccessibilitySettingsWithTheGuideOverlay() {
        TestActivity test = openTestScreen();
        click(test, R.id.bt_clear_notification);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS,
                shadowOf(test).getNextStartedActivityForResult().intent.getAction());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Right after the tap the guide overlay has not been added yet.
        assertFalse(hasGuide(windows));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // It appears within 300 ms of looper clock.
        assertTrue(hasGuide(windows));
    }

    private static boolean hasGuide(ShadowWindowManagerImpl windows) {
        // The guide is found by any window-manager view that contains head_img.
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.head_img) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void webButtonOpensTheBrowserOnItsDefaultPage() {
        TestActivity test = openTestScreen();
        click(test, R.id.bt_web);
        WebActivity web = open(WebActivity.class, shadowOf(test).getNextStartedActivity());
        // The web screen is built from the started intent and loads its default page into
        // wb_web_util.
        WebView page = web.findViewById(R.id.wb_web_util);
        assertEquals("https://cpu.baidu.com/1081/APP_ID_X?query=军事,科技", shadowOf(page).getLastLoadedUrl());
    }
}
