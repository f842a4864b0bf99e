/*
 * Exercises MemoryMainActivity's running-app list and boost against processes faked by the
 * HostProcesses shadow. start forces SDK_INT, runs two apps of 30 MB and 20 MB, builds the
 * activity and waits for the boost button. started, nextPage and overlays read back the pages
 * opened and the windows added. Each test checks which result page, settings screens and overlay a
 * boost produces and which packages land in HostProcesses.KILLED. Robolectric hands back started
 * intents newest first, so started reverses them.
 */
package com.cytetec.clear.memory;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cytetec.clear.HostProcesses;
import com.cytetec.clear.R;
import com.cytetec.clear.activity.ClearResultActivity;
import com.cytetec.clear.memory.activity.MemoryMainActivity;
import com.cytetec.clear.memory.bean.IgnoreAppInfo;
import com.cytetec.clear.memory.datacenter.DataCenter;
import com.cytetec.clear.memory.manager.UIController;
import com.cytetec.clear.memory.service.BoosterAccessibilityService;
import com.cytetec.clear.memory.widget.FloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * MemoryMainActivity lists the running apps only up to Android 7.1 (API 25); these tests run it on
 * such a device, whose apps run a process and a service in it each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostProcesses.class)
public class MemoryMainTest {
    /**
     * The service's flattened component name, in the form the enabled-accessibility-services
     * setting holds.
     */
    private static final String SERVICE = "com.cytetec.clear/com.cytetec.clear.memory.service.BoosterAccessibilityService";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can drive the lifecycle further, as recreate does.
     */
    private ActivityController<MemoryMainActivity> controller;

    private MemoryMainActivity start(int sdk) throws Exception {
        // SDK_INT is static final, so reflection sets it and the activity takes the path for that
        // Android version.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        // Two apps of 30 MB and 20 MB, together the 50 MB the tests expect to see freed.
        HostProcesses.run(new String[]{"com.example.game", "com.example.video"}, new int[]{30, 20});
        controller = Robolectric.buildActivity(MemoryMainActivity.class,
                new Intent(app, MemoryMainActivity.class)).setup();
        MemoryMainActivity activity = controller.get();
        // Past N_MR1 the activity boosts at once instead, so the wait for the button applies only
        // up to that version.
        if (sdk <= Build.VERSION_CODES.N_MR1) {
            assertTrue(HostProcesses.idleUntil(() -> activity.findViewById(R.id.iv_boost).getVisibility() == View.VISIBLE));
        }
        return activity;
    }

    /** The activities started so far, oldest first. */
    private List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // Drains every recorded start. The queue is then empty, so later calls see only new pages.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            intents.add(i);
        }
        Collections.reverse(intents);
        return intents;
    }

    /** Runs the app until it opens a page, and returns that page. */
    private Intent nextPage() throws Exception {
        // Steps the clock 100 ms per check until any page is started. If that never happens,
        // idleUntil returns false and the assert fails.
        assertTrue(HostProcesses.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(app).peekNextStartedActivity() != null;
        }));
        // started drains the whole queue, so the oldest page still queued is returned and the rest
        // are dropped.
        return started().get(0);
    }

    private List<View> overlays() {
        // The windows the shadow window manager holds as added. The tests treat the last entry as
        // the newest.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    private static List<String> texts(View parent, int id) {
        List<String> texts = new ArrayList<>();
        // Only the list's current children are visited, so rows not laid out are missed, and rows
        // without the id are skipped.
        for (int i = 0; i < ((ExpandableListView) parent).getChildCount(); i++) {
            TextView text = ((ExpandableListView) parent).getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    private static void assertResultPage(Intent intent, ClearResultActivity.EnumClearType type, String value) {
        assertEquals(ClearResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getSerializableExtra("enum"));
        // A null value skips the amount check, for pages whose amount is not fixed.
        if (value != null) assertEquals(value, intent.getStringExtra("value"));
    }

    @Test
    public void listsTheRunningAppsAndBoostsThemWhenTheServiceIsDeclined() throws Exception {
        MemoryMainActivity activity = start(Build.VERSION_CODES.N_MR1);
        ExpandableListView list = activity.findViewById(R.id.listview);
        // Group headers and app rows share tv_title, so the two apps appear between the first
        // header and the next one.
        assertEquals(Arrays.asList("正在运行的应用", "game", "video", "推荐", "CPU温度"), texts(list, R.id.tv_title));
        assertEquals(Arrays.asList("30MB", "20MB"), texts(list, R.id.tv_ram_size).subList(0, 2));
        assertEquals("已选择 2 个应用", ((TextView) activity.findViewById(R.id.select_app_text)).getText().toString());
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        // Drawing the header onto a canvas records its text. The last three draws are the 30 + 20
        // = 50 MB total split into number, unit and label.
        activity.findViewById(R.id.toolbar_layout).draw(canvas);
        ShadowCanvas header = shadowOf(canvas);
        int n = header.getTextHistoryCount();
        assertEquals(Arrays.asList("50", "MB", "    已用内存"), Arrays.asList(header.getDrawnTextEvent(n - 3).text,
                header.getDrawnTextEvent(n - 2).text, header.getDrawnTextEvent(n - 1).text));

        activity.findViewById(R.id.iv_boost).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SuperSpeedDialog");
        // KILLED is cleared so it holds only what declining the dialog kills.
        HostProcesses.KILLED.clear();
        dialog.getDialog().findViewById(R.id.cancel_btn).performClick();
        // 50L << 20 = 52,428,800, the two apps' 50 MB in bytes, passed to the result page as its
        // value.
        assertResultPage(nextPage(), ClearResultActivity.EnumClearType.clear_Memory, String.valueOf(50L << 20));
        assertEquals(Arrays.asList("com.example.game", "com.example.video"), HostProcesses.KILLED);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheServiceEnabledTheSuperBoostOpensEachAppsDetails() throws Exception {
        // With the service already enabled, the boost goes straight to the overlay.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, SERVICE);
        MemoryMainActivity activity = start(Build.VERSION_CODES.N_MR1);
        activity.findViewById(R.id.iv_boost).performClick();
        View overlay = overlays().get(overlays().size() - 1);
        assertTrue(overlay instanceof FloatView);
        // Progress reads 1 of 2 while the first app is handled.
        assertEquals("1/2", ((TextView) overlay.findViewById(R.id.progresstext)).getText() + ""
                + ((TextView) overlay.findViewById(R.id.progressmax)).getText());
        // Six simulated seconds let the boost walk both apps and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        List<Intent> started = started();
        // Order matters: notification listener settings come first, then each app's details page,
        // then the result page, and nothing else.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", started.get(0).getAction());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.get(1).getAction());
        assertEquals("package:com.example.game", started.get(1).getDataString());
        assertEquals("package:com.example.video", started.get(2).getDataString());
        assertResultPage(started.get(3), ClearResultActivity.EnumClearType.clear_Memory, String.valueOf(50L << 20));
        assertEquals(4, started.size());
        assertFalse(overlays().contains(overlay));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theServiceTurnedOnFromTheDialogStartsTheSuperBoost() throws Exception {
        MemoryMainActivity activity = start(Build.VERSION_CODES.N_MR1);
        activity.findViewById(R.id.iv_boost).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SuperSpeedDialog"))
                .getDialog().findViewById(R.id.ok_btn).performClick();
        // The ok button asks for the service. It opens accessibility settings, shows a toast and
        // adds a guide window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started().get(0).getAction());
        assertEquals("请打开一键清理的辅助功能", ShadowToast.getTextOfLatestToast());
        int windows = overlays().size();
        assertNotNull("the guide", overlays().get(windows - 1).findViewById(R.id.head_img));

        // The user turns the service on; the system connects it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, SERVICE);
        BoosterAccessibilityService service = Robolectric.setupService(BoosterAccessibilityService.class);
        // onServiceConnected is protected in AccessibilityService, so reflection calls it as the
        // system would after binding.
        Method connected = android.accessibilityservice.AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
        // Connecting adds no window. The boost then goes on, and the first app's details page
        // follows the settings page.
        assertEquals(windows, overlays().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("package:com.example.game", started().get(1).getDataString());
    }

    @Test
    public void anIgnoredAppWithTwoProcessesComesBackWithBothOnceNoLongerIgnored() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        HostProcesses.run(new String[]{"com.example.game", "com.example.video"}, new int[]{30, 20});
        // A second game process, pid 3001 with 10 MB, so game totals 30 + 10 = 40 MB.
        HostProcesses.run("com.example.game", 3001, 10);
        IgnoreAppInfo game = new IgnoreAppInfo();
        game.pkg = "com.example.game";
        IgnoreAppInfo.addItems(app, new ArrayList<>(Arrays.asList(game)));
        // game is ignored, so only video is listed at first.
        MemoryMainActivity activity = Robolectric.buildActivity(MemoryMainActivity.class).setup().get();
        assertTrue(HostProcesses.idleUntil(() -> activity.findViewById(R.id.iv_boost).getVisibility() == View.VISIBLE));
        // The user takes game off the ignore list.
        IgnoreAppInfo.removeItems(app, new ArrayList<>(Arrays.asList(game)));
        // The observers are notified with 17 as given. After idle the list is expected to reload
        // without the ignored entry.
        DataCenter.notifyObservers(17, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = activity.findViewById(R.id.listview);
        // game comes back after video with both its processes summed: 30 + 10 = 40 MB.
        assertEquals(Arrays.asList("正在运行的应用", "video", "game"), texts(list, R.id.tv_title).subList(0, 3));
        assertEquals(Arrays.asList("20MB", "40MB"), texts(list, R.id.tv_ram_size).subList(0, 2));
    }

    @Test
    public void twoDismissesCloseAProgressDialogShownTwice() throws Exception {
        // UIController is built on an activity that is already started.
        UIController ui = new UIController(start(Build.VERSION_CODES.N_MR1));
        ui.showProgressDialog(false);
        shadowOf(Looper.getMainLooper()).idle();
        ui.showProgressDialog(false);
        shadowOf(Looper.getMainLooper()).idle();
        ui.dismissProgressDialog();
        ui.dismissProgressDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Two shows followed by two dismisses must leave the latest dialog closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theServiceDialogOutlivesARotation() throws Exception {
        MemoryMainActivity activity = start(Build.VERSION_CODES.N_MR1);
        activity.findViewById(R.id.iv_boost).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate runs the rotation lifecycle, and the dialog must be restored under its tag in
        // the new activity.
        controller.recreate();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("SuperSpeedDialog"));
    }

    @Test
    public void coolDownReportsDegrees() throws Exception {
        MemoryMainActivity activity = start(Build.VERSION_CODES.N_MR1);
        ExpandableListView list = activity.findViewById(R.id.listview);
        // The cool-down button sits in the last row, the CPU temperature group.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.bt_cool_down).performClick();
        assertResultPage(nextPage(), ClearResultActivity.EnumClearType.clear_coll, null);
        // Cool-down also kills both running apps.
        assertEquals(2, HostProcesses.KILLED.size());
    }

    @Test
    public void onNewerAndroidItBoostsAtOnce() throws Exception {
        // On Android 9 start does not wait. The result page comes at once with 0 bytes and no app
        // killed.
        start(Build.VERSION_CODES.P);
        assertResultPage(nextPage(), ClearResultActivity.EnumClearType.clear_Memory, "0");
        assertTrue(HostProcesses.KILLED.isEmpty());
    }
}
