/*
 * Checks that CommonService's addSuperShortcut action installs a launcher shortcut to
 * BoosterShortcutActivity and that launching it boosts. The service start is only recorded, so
 * each test runs the recorded intent by hand. On the default SDK the shortcut is pinned through
 * ShortcutManager. With SDK_INT forced to 7.1 it is requested through the launcher's install
 * broadcast instead.
 */
package com.cytetec.clear.memory;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.cytetec.clear.HostProcesses;
import com.cytetec.clear.R;
import com.cytetec.clear.memory.activity.BoosterShortcutActivity;
import com.cytetec.clear.memory.service.CommonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostProcesses.class)
public class SuperShortcutTest {

    @Test
    public void addSuperShortcutPinsTheSuperBoostWhichBoostsFromTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommonService.actionCommonService(app, "addSuperShortcut");
        // handleIntent runs the service's work synchronously on the test thread with the recorded
        // intent.
        Robolectric.buildIntentService(CommonService.class, shadowOf(app).getNextStartedService()).handleIntent();
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Clear", pinned.get(0).getShortLabel());

        // The launcher starts it with the icon's bounds.
        HostProcesses.run(new String[]{"com.example.game", "com.example.video"}, new int[]{30, 20});
        // Copies the pinned intent and adds the icon's source bounds, as a launcher would.
        Intent launch = new Intent(pinned.get(0).getIntent());
        launch.setSourceBounds(new Rect(100, 300, 244, 444));
        assertEquals(BoosterShortcutActivity.class.getName(), launch.getComponent().getClassName());
        Activity popup = Robolectric.buildActivity(BoosterShortcutActivity.class, launch).setup().get();
        // Both apps must be killed, in the order they were run.
        assertTrue(HostProcesses.idleUntil(() -> HostProcesses.KILLED.size() == 2));
        assertEquals(Arrays.asList("com.example.game", "com.example.video"), HostProcesses.KILLED);
        // Four simulated seconds bring the popup to its end layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.end_layout).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.layout_main).getVisibility());
        popup.findViewById(R.id.close_btn).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void beforeOreoTheLauncherIsAskedByBroadcast() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        Application app = RuntimeEnvironment.getApplication();
        CommonService.actionCommonService(app, "addSuperShortcut");
        Robolectric.buildIntentService(CommonService.class, shadowOf(app).getNextStartedService()).handleIntent();
        // The first broadcast sent carries the shortcut request.
        Intent install = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Clear", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(BoosterShortcutActivity.class.getName(), shortcut.getComponent().getClassName());
    }
}
