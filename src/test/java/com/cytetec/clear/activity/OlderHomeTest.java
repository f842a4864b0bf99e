/*
 * Robolectric tests for the older home activity, the home activity in the testactivity package,
 * and two fragments hosted in a bare AppCompatActivity, plus the loading, file-clean and news
 * screens those homes lead to. Screens are opened through open(), which records each controller so
 * tearDown can take it through pause, stop and destroy. phone() seeds the shadow memory and
 * storage figures and returns the usage strings the screens must show. clicks() taps views in
 * id/screen pairs and compares the activity each tap starts. Several tests sleep in real time
 * before idling the main looper, which gives work that finishes off the main thread time to post
 * its results back.
 */
package com.cytetec.clear.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetec.clear.R;
import com.cytetec.clear.fragment.ClearMainFragment;
import com.cytetec.clear.fragment.DFTTFragment;
import com.cytetec.clear.memory.activity.MemoryMainActivity;
import com.cytetec.clear.memory.new_memory.ClearMemoryActivity;
import com.cytetec.clear.picture.PictureClearActivity;
import com.cytetec.clear.soft.SoftManagerActivity;
import com.cytetec.clear.util.WebViewNormalActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older home screens, their loading and file screens and the DFTT news page. */
@RunWith(RobolectricTestRunner.class)
public class OlderHomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers opened by open() during one test, in opening order, so tearDown can end every
     * screen that test left running.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            // setup() left each controller resumed, so the lifecycle is unwound in the order
            // Android itself uses.
            controller.pause().stop().destroy();
        }
        ShadowChoreographer.setPaused(false);   // frames come on demand again for the next test
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and makes the window visible, so views and click
        // listeners exist as soon as this returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static void idle() {
        // Runs every main-looper task that is due now; the looper clock itself does not move, so
        // delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** n frames of 16 ms each. */
    private static void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Each step moves the looper clock 16 ms and runs whatever falls due, so frames(5)
            // covers 80 ms and frames(10) covers 160 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int percent(View root, int id) {
        // Turns a label such as "75%" into 75; any text besides digits and the percent sign makes
        // parseInt throw.
        return Integer.parseInt(text(root, id).replace("%", ""));
    }

    /** Clicks each view by id and checks the screen it starts; null means none. */
    private static void clicks(Activity host, View root, Object... idThenScreen) {
        // Arguments come in pairs: an Integer view id, then the Class expected to start, or null
        // when the tap must start nothing.
        for (int i = 0; i < idThenScreen.length; i += 2) {
            root.findViewById((Integer) idThenScreen[i]).performClick();
            // Runs the click's posted work before the started intent is read.
            idle();
            // getNextStartedActivity removes the intent it returns, so each pair sees only what
            // its own tap started.
            Intent next = shadowOf(host).getNextStartedActivity();
            Class<?> screen = (Class<?>) idThenScreen[i + 1];
            // Activities are compared by class name; null on both sides means the tap started no
            // screen.
            assertEquals(screen == null ? null : screen.getName(),
                    next == null ? null : next.getComponent().getClassName());
        }
    }

    /** The host phone: 4 GB RAM with 1 GB free, 64 GB internal storage with 16 GB free, no SD card. */
    private String[] phone() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GB total and 1 GB available gives 3 GB used, which the first returned string shows as
        // 3 GB of 4 GB.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // With ShadowStatFs' 4096-byte blocks, 16 << 20 blocks make 64 GB and 4 << 20 free blocks
        // make 16 GB, so 48 GB count as used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16 << 20, 4 << 20, 4 << 20);
        // Emulated external storage is what the javadoc's "no SD card" refers to: no separate card
        // is reported.
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        // Index 0 is memory (3 GB of 4 GB) and index 1 is storage (48 GB of 64 GB), both formatted
        // through R.string.usage_append as the screens format them.
        return new String[]{
                app.getString(R.string.usage_append, Formatter.formatFileSize(app, 3L << 30), Formatter.formatFileSize(app, 4L << 30)),
                app.getString(R.string.usage_append, Formatter.formatFileSize(app, 48L << 30), Formatter.formatFileSize(app, 64L << 30))};
    }

    private <T extends Fragment> AppCompatActivity host(T fragment) {
        AppCompatActivity host = open(AppCompatActivity.class, new Intent());
        // commitNow attaches the fragment synchronously, so its views exist before idle() runs the
        // work it posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return host;
    }

    @Test
    public void olderHomeCardsOpenTheirScreensAndTheRocketFlameBlinks() throws Exception {
        String storage = phone()[1];
        ClearMainActivity home = open(ClearMainActivity.class, new Intent(app, ClearMainActivity.class));
        View root = home.getWindow().getDecorView();
        // The storage card shows the 48 GB of 64 GB string from phone().
        assertEquals(storage, text(root, R.id.tv_clear_store_show));
        // The device label is the manufacturer in upper case.
        assertEquals(Build.MANUFACTURER.toUpperCase(), text(root, R.id.device_name));
        // The raw ids of its @OnClick list name these views; the list's 2131231197 names none.
        int[] listed = {2131230975, 2131231162, 2131230980, 2131230978, 2131230977, 2131230969, 2131230972,
                2131230970, 2131230971, 2131230973, 2131230968, 2131231167, 2131231168, 2131230974, 2131230902,
                2131230897, 2131230979};
        for (int id : listed) {
            // The failure message is the raw id, so a failing entry can be found in the list.
            assertTrue(String.valueOf(id), home.findViewById(id).hasOnClickListeners());
        }
        assertNull(home.findViewById(2131231197));
        // The zip card and the bianxian icon start nothing; the bianxian icon shows the toast
        // checked below instead.
        clicks(home, root, R.id.ll_home_wechat_clear, ClearMemoryActivity.class,
                R.id.ll_home_memory_clear, MemoryMainActivity.class,
                R.id.ll_home_soft_clear, SoftManagerActivity.class,
                R.id.ll_home_storage_clear, JunkClearActivity.class,
                R.id.tv_clear_junk, JunkClearActivity.class,
                R.id.ll_home_clear_picture, PictureClearActivity.class,
                R.id.home_iv_setting, SettingActivity.class,
                R.id.ll_home_clear_zip, null,
                R.id.home_iv_bianxian, null);
        assertEquals("点击了变现", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.ll_home_qq_clear).performClick();
        idle();
        // Robolectric only records started intents, so the loading screen is built here from the
        // intent the QQ card started.
        ClearLoadingActivity loading = open(ClearLoadingActivity.class, shadowOf(home).getNextStartedActivity());
        ImageView rocket = loading.findViewById(R.id.iv_rocket);
        assertNotNull(loading.findViewById(R.id.iv_cloud));
        LayerDrawable layers = (LayerDrawable) rocket.getDrawable();
        Set<Integer> flame = new HashSet<>();
        // Samples the alpha of the rocket1 layer up to 100 times, stopping as soon as two
        // different values have been seen; a blinking flame has to show at least two.
        for (int i = 0; i < 100 && flame.size() < 2; i++) {
            // Real time passes between samples; idle() then runs whatever is due without moving
            // the looper clock.
            Thread.sleep(35);
            idle();
            flame.add(layers.findDrawableByLayerId(R.id.rocket1).getAlpha());
        }
        assertEquals(2, flame.size());
    }

    @Test
    public void loadingScreenStopsBlinkingOnceLeft() throws Exception {
        // The loading screen is created and taken through its whole lifecycle at once, so any
        // blink work still running has no screen to act on.
        Robolectric.buildActivity(ClearLoadingActivity.class).setup().pause().stop().destroy();
        Thread.sleep(100);
        idle();
        Thread.sleep(200);
        // After the queue was drained once, nothing new may arrive in the following 200 ms of real
        // time.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void testHomeRampsUsageAndOpensBoostJunkAndSettings() throws Exception {
        String[] usage = phone();
        com.cytetec.clear.activity.testactivity.ClearMainActivity home = open(
                com.cytetec.clear.activity.testactivity.ClearMainActivity.class,
                new Intent(app, com.cytetec.clear.activity.testactivity.ClearMainActivity.class));
        View root = home.getWindow().getDecorView();
        // Both rings count up over a second towards 75 %.
        for (int i = 0; i < 100 && percent(root, R.id.home_storyage_tv) < 70; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // 70 sits below the final value: both figures from phone() come to 75 %, since 3 of 4 GB
        // and 48 of 64 GB are each three quarters used.
        assertTrue(percent(root, R.id.home_memory_tv) >= 70);
        assertTrue(percent(root, R.id.home_storyage_tv) >= 70);
        assertEquals(usage[0], text(root, R.id.home_memory_tv_info));
        assertEquals(usage[1], text(root, R.id.home_storyage_tv_info));
        // A rotation above zero shows the wind view has begun turning during the ramp.
        assertTrue(root.findViewById(R.id.home_wind).getRotation() > 0);
        clicks(home, root, R.id.home_memory_ll, ClearMemoryActivity.class,
                R.id.home_junk_ll, JunkClearActivity.class);
        // Settings is an options-menu item on this screen, not a view, so it is clicked through
        // the menu.
        shadowOf(home).clickMenuItem(R.id.home_setting);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fragmentHomeCardsOpenTheirScreensAndFileCleanHasItsUpArrow() {
        // Only the storage string is needed; calling phone() also seeds the memory figures.
        String storage = phone()[1];
        AppCompatActivity host = host(new ClearMainFragment());
        View root = host.getWindow().getDecorView();
        assertEquals(storage, text(root, R.id.tv_clear_store_show));
        // Unlike the older home activity, the fragment's bianxian icon opens
        // WebViewNormalActivity, and its music card starts nothing.
        clicks(host, root, R.id.home_iv_setting, SettingActivity.class,
                R.id.tv_clear_junk, JunkClearActivity.class,
                R.id.ll_home_storage_clear, JunkClearActivity.class,
                R.id.ll_home_clear_picture, PictureClearActivity.class,
                R.id.ll_home_memory_clear, ClearMemoryActivity.class,
                R.id.ll_home_soft_clear, SoftManagerActivity.class,
                R.id.home_iv_bianxian, WebViewNormalActivity.class,
                R.id.ll_home_clear_music, null);

        root.findViewById(R.id.ll_home_clear_file).performClick();
        idle();
        // The file-clean screen is built from the intent the file card started.
        FileCleanActivity files = open(FileCleanActivity.class, shadowOf(host).getNextStartedActivity());
        ActionBar bar = files.getSupportActionBar();
        // The action bar must show the Up arrow.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Pressing Up arrives as the android.R.id.home menu item and must finish the screen.
        shadowOf(files).clickMenuItem(android.R.id.home);
        assertTrue(files.isFinishing());
    }

    @Test
    public void dfttPageShowsRetryOfflineAndLoadsItsPageOnceOnline() {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline part.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the fragment see no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        AppCompatActivity host = host(new DFTTFragment());
        View retry = host.findViewById(R.id.view_not_net);
        WebView page = host.findViewById(R.id.wbe_baidu);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, page.getVisibility());
        // Offline, the retry view shows, the WebView is hidden and no URL has been loaded.
        assertNull(shadowOf(page).getLastLoadedUrl());

        // The network is restored before the retry tap, because the tap checks the connection
        // again.
        shadowOf(network).setActiveNetworkInfo(online);
        retry.performClick();
        idle();
        assertEquals(View.GONE, retry.getVisibility());
        // Once online, the tap hides the retry view and loads the news page into the WebView.
        assertEquals("https://cpu.baidu.com/1021/YOUR_APP_ID", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void testHomeWindStandsStillWhilePausedAndLeavingItSoonCrashesNothing() throws Exception {
        // Seeds the memory and storage figures so the count-up has values to ramp to.
        phone();
        ShadowChoreographer.setPaused(true);   // frames follow the clock, as on a screen
        ActivityController<com.cytetec.clear.activity.testactivity.ClearMainActivity> controller = Robolectric.buildActivity(
                com.cytetec.clear.activity.testactivity.ClearMainActivity.class).setup();
        Thread.sleep(300);   // the count-up is queued
        frames(5);
        // The wind is read only after pause(), so any turning left would have to come from an
        // animation still running.
        View wind = controller.pause().get().findViewById(R.id.home_wind);
        float paused = wind.getRotation();
        frames(10);
        // Ten further frames (160 ms) must leave the rotation exactly unchanged, with a tolerance
        // of zero.
        assertEquals(paused, wind.getRotation(), 0f);
        controller.stop().destroy();
        // A second of looper clock after destroy lets any queued count-up run against a screen
        // that is gone; the test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void fragmentHomeRemovedRightAfterItOpensCrashesNothing() throws Exception {
        AppCompatActivity host = open(AppCompatActivity.class, new Intent());
        ClearMainFragment home = new ClearMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        Thread.sleep(300);   // the worker reads the phone's figures and queues them for the screen
        // The fragment is removed right after that wait, before idle() delivers the posted figures
        // to it.
        host.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        // Delivers the queued figures to a fragment with no view; the test passes only if this
        // throws nothing.
        idle();
    }

    @Test
    public void dfttPageLoadEndingAfterItsViewIsGoneCrashesNothing() {
        DFTTFragment news = new DFTTFragment();
        AppCompatActivity host = host(news);
        WebView page = host.findViewById(R.id.wbe_baidu);
        // The WebViewClient is taken before removal so a page-finished call can be made after the
        // fragment's view is gone.
        WebViewClient client = shadowOf(page).getWebViewClient();
        host.getSupportFragmentManager().beginTransaction().remove(news).commitNow();
        // Calls the client directly, as a load ending after the fragment was removed would; the
        // test passes if nothing throws.
        client.onPageFinished(page, "https://cpu.baidu.com/1021/YOUR_APP_ID");
    }
}
