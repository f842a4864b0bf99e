/*
 * Runs the memory boost screen under Robolectric, with the HostProcesses shadow providing
 * installed packages and running processes. Each test installs and runs apps and opens the boost
 * screen from an entry point: the home card, the tool notification or a plain intent. It then
 * waits for the scan to settle and checks the rows, the header total, which packages are killed
 * and the result page that follows. Every screen opened through open is recorded and torn down
 * after the test, so work left running by one test does not carry into the next.
 */
package com.cytetec.clear.memory.new_memory;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cytetec.clear.HostProcesses;
import com.cytetec.clear.R;
import com.cytetec.clear.activity.ClearResultActivity;
import com.cytetec.clear.activity.MainActivity;
import com.cytetec.clear.memory.bean.IgnoreAppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephony;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Memory boost: scan, list, clear, and the result page it ends on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostProcesses.class)
public class ClearMemoryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built through open, in order; tearDown walks this list to pause, stop and
     * destroy each one.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        HostProcesses.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The next started activity of type, followed; null when none was started. */
    private <T extends Activity> T follow(Class<T> type) {
        // Reads from the application's queue, so it finds screens started by any activity; the
        // intent it returns is consumed.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : open(type, next);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    /** Title and check state of each row the user sees. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row becomes its title plus " +" when its checkbox is checked or " -" when not,
            // for example "Notes +".
            rows.add(((TextView) row.findViewById(R.id.tv_title)).getText()
                    + (((CheckBox) row.findViewById(R.id.checkbox_child)).isChecked() ? " +" : " -"));
        }
        return rows;
    }

    private ClearMemoryActivity scan(Intent intent) throws Exception {
        final ClearMemoryActivity boost = open(ClearMemoryActivity.class, intent);
        final RecyclerView list = boost.findViewById(R.id.recyclerview_memory);
        // The scan counts as done only when rows exist and the loading spinner is gone. An empty
        // scan never passes this, so scan is used only where apps are running.
        assertTrue(HostProcesses.idleUntil(() -> list.getChildCount() > 0
                && boost.findViewById(R.id.spinkitview_memory).getVisibility() == View.GONE));
        return boost;
    }

    @Test
    public void homeCardBoostKillsTheCheckedAppsAndTheResultShowsTheirTotal() throws Exception {
        HostProcesses.install("com.example.notes", "Notes");
        HostProcesses.install("com.tencent.mm", "WeChat");
        HostProcesses.install("com.example.game", "Game");
        HostProcesses.run("com.example.notes", 2101, 30);
        HostProcesses.run("com.tencent.mm", 2102, 20);
        HostProcesses.run("com.example.game", 2103, 10);
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.home_memory_ll).performClick();
        // Runs the click's posted work so the scan screen's intent is queued before it is read.
        shadowOf(main.getMainLooper()).idle();
        ClearMemoryActivity boost = scan(shadowOf(main).getNextStartedActivity());

        RecyclerView list = boost.findViewById(R.id.recyclerview_memory);
        // nc1 apps (WeChat) start unchecked; the header sums what was found.
        assertEquals(Arrays.asList("Notes +", "WeChat -", "Game +"), rows(list));
        // The third argument of run comes out as the row's size in MB: 30 gives "30MB".
        assertEquals("30MB", ((TextView) list.getChildAt(0).findViewById(R.id.tv_ram_size)).getText().toString());
        // 60 is the sum of all three found apps, 30 + 20 + 10, including the unchecked one.
        assertEquals("60", text(boost, R.id.tv_memory_number));
        assertEquals("MB", text(boost, R.id.tv_memory_unit));
        // Clicking the Game row unchecks it, and the header then shows only the checked rows. With
        // WeChat already unchecked, that leaves Notes alone at 30.
        list.getChildAt(2).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertEquals("30", text(boost, R.id.tv_memory_number));

        boost.findViewById(R.id.bt_clear_memory).performClick();
        // Waits until the result page is queued; peek leaves the intent in place for follow to
        // consume.
        assertTrue(HostProcesses.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        // Only the checked app is killed; the unchecked ones are left running.
        assertEquals(Collections.singletonList("com.example.notes"), HostProcesses.KILLED);
        ClearResultActivity result = follow(ClearResultActivity.class);
        assertEquals("30", text(result, R.id.tv_clear_result_sum));
        assertEquals("MB", text(result, R.id.tv_clear_result_unit));
        assertEquals("内存已释放", text(result, R.id.tv_clear_result_info));
    }

    @Test
    public void notificationBoostCleansRightAfterTheScan() throws Exception {
        HostProcesses.install("com.example.notes", "Notes");
        HostProcesses.run("com.example.notes", 2101, 30);
        // Opening the main screen posts the tool notification, whose content intent starts a scan.
        open(MainActivity.class, new Intent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification tool = shadowOf(nm).getAllNotifications().get(0);
        // No clear button is pressed here: from the notification, the scan alone leads to the kill
        // and the result page.
        scan(shadowOf(tool.contentIntent).getSavedIntent());

        assertTrue(HostProcesses.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(Collections.singletonList("com.example.notes"), HostProcesses.KILLED);
        assertEquals("30", text(follow(ClearResultActivity.class), R.id.tv_clear_result_sum));
    }

    @Test
    public void anEmptyScanEndsOnTheCleanMessageEvenFromTheNotification() throws Exception {
        final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Pool threads report crashes through the default handler, so it is swapped for one that
        // collects them, and the old one is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // No apps are installed, so the scan finds nothing; scan cannot be used here because
            // it waits for rows.
            open(ClearMemoryActivity.class, new Intent(app, ClearMemoryActivity.class)
                    .putExtra("notification_from_click", true));
            assertTrue(HostProcesses.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
            // Gives late pool threads time to fail before the handler is restored.
            Thread.sleep(200);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        ClearResultActivity result = follow(ClearResultActivity.class);
        // On an empty scan the clean message takes the figure's place and the unit is hidden.
        assertEquals("非常干净了", text(result, R.id.tv_clear_result_sum));
        assertEquals(View.GONE, result.findViewById(R.id.tv_clear_result_unit).getVisibility());
        assertEquals(Collections.emptyList(), HostProcesses.KILLED);
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void closingTheScreenWhileTheRocketShowsEndsItsBlinkThread() throws Exception {
        ActivityController<ClearMemoryActivity> controller =
                Robolectric.buildActivity(ClearMemoryActivity.class, new Intent(app, ClearMemoryActivity.class)).setup();
        final View rocket = controller.get().findViewById(R.id.rl_clear_rocket);
        // Waits until the rocket view is visible before closing the screen.
        assertTrue(HostProcesses.idleUntil(() -> rocket.getVisibility() == View.VISIBLE));
        controller.pause().stop().destroy();
        // Gives the blink thread time to see the destroy and end.
        Thread.sleep(200);
        // A thread belongs to the blink only if its class is declared inside setRocketAnimation.
        // getEnclosingMethod returns that method for local and anonymous classes and null
        // otherwise, so no such thread may still be alive.
        Method blink = ClearMemoryActivity.class.getDeclaredMethod("setRocketAnimation");
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertFalse(thread.isAlive() && blink.equals(thread.getClass().getEnclosingMethod()));
        }
    }

    @Test
    public void optimizerListsAndTheIgnoreListSetAppsAside() throws Exception {
        // Listed, music list, group list, critical shared uid, ignored, "system" in its name.
        String[] pkgs = {"com.example.notes", "com.spotify.music", "com.baidu.input",
                "com.example.dialer", "com.example.hidden", "com.example.system"};
        for (int i = 0; i < pkgs.length; i++) {
            HostProcesses.install(pkgs[i], "App" + i);
            HostProcesses.run(pkgs[i], 2101 + i, 10);
        }
        // install is called again for the dialer only to get its PackageInfo, which is given the
        // shared uid and installed anew.
        PackageInfo shared = HostProcesses.install("com.example.dialer", "App3");
        shared.sharedUserId = "android.uid.phone";      // a critical shared uid
        shadowOf(app.getPackageManager()).installPackage(shared);
        IgnoreAppInfo ignored = new IgnoreAppInfo();
        ignored.pkg = "com.example.hidden";
        // Stores com.example.hidden on the ignore list before the scan.
        IgnoreAppInfo.addItems(app, new ArrayList<>(Collections.singletonList(ignored)));
        // A second service in the same process (pid 2101) adds no memory of its own.
        HostProcesses.run("com.example.notes", 2101, 10);

        ClearMemoryActivity boost = scan(new Intent(app, ClearMemoryActivity.class));
        // Only App0 remains. The header is 10, not 20, because the second service shares pid 2101
        // and its memory is counted once.
        assertEquals(Collections.singletonList("App0 +"), rows(boost.findViewById(R.id.recyclerview_memory)));
        assertEquals("10", text(boost, R.id.tv_memory_number));
    }

    @Test
    public void defaultAppsAreNotListed() throws Exception {
        String[] pkgs = {"com.example.notes", "com.example.home", "com.example.keyboard", "com.example.sms"};
        for (int i = 0; i < pkgs.length; i++) {
            HostProcesses.install(pkgs[i], "App" + i);
            HostProcesses.run(pkgs[i], 2101 + i, 10);
        }
        // Makes com.example.home a launcher by giving one of its activities a MAIN, HOME and
        // DEFAULT filter.
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName launcher = new ComponentName("com.example.home", "com.example.home.Launcher");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, home);
        // The default input method is stored as a component string whose package part is
        // com.example.keyboard.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.example.keyboard/.Ime");
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");

        ClearMemoryActivity boost = scan(new Intent(app, ClearMemoryActivity.class));
        // The launcher, keyboard and SMS apps are all running but left out; only App0 is listed.
        assertEquals(Collections.singletonList("App0 +"), rows(boost.findViewById(R.id.recyclerview_memory)));
    }
}
