/*
 * Each test starts the launcher activity through launch(), which answers any permission request by
 * granting everything asked and then denying the names passed in. nextScreen() moves the looper
 * clock to just before and just after two seconds, pinning when the splash hands over.
 * startedScreen() drains the application's started-activity queue until it reaches an intent with
 * a component. Granted permissions and SettingInfo values persist within one test, so a second
 * launch sees an app that already holds its permissions.
 */
package com.cytetec.clear.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cytetec.clear.memory.service.BackService;
import com.cytetec.clear.memory.util.SettingInfo;
import com.cytetec.clear.memory.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start from the launcher icon: the splash asks for its permissions, asks for a splash
 * ad where the config says so, and hands over to the home screen, or closes on a denial.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The five permissions the splash has to request at least; the request may hold more.
     */
    private static final String[] FIVE = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_NOTIFICATION_POLICY", "android.permission.READ_SMS"};
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher's activity; the user answers the permission request, if one comes. */
    private SplashActivity launch(String... denied) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's launcher entry must resolve to SplashActivity.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Null when the splash asked for nothing, as when every permission is already held.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            String[] asked = request.requestedPermissions;
            assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(FIVE)));
            // Shadow grants and denials are set to match the results delivered below, so later
            // permission checks agree with them.
            shadowOf(app).grantPermissions(asked);
            shadowOf(app).denyPermissions(denied);
            int[] results = new int[asked.length];
            for (int i = 0; i < asked.length; i++) {
                // A denied name gets PERMISSION_DENIED; everything else gets 0, which is
                // PERMISSION_GRANTED.
                results[i] = Arrays.asList(denied).contains(asked[i]) ? PackageManager.PERMISSION_DENIED : 0;
            }
            // With no dialog to answer, the results are handed to the splash directly under the
            // request's own code.
            splash.onRequestPermissionsResult(request.requestCode, asked, results);
        }
        return splash;
    }

    /** The screen of this app that the splash starts two seconds later (not before), or null. */
    private String nextScreen() {
        // After 1990 ms nothing may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
        assertNull(startedScreen());
        // Twenty more milliseconds, 2010 in all, crosses the two-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return startedScreen();
    }

    /** Intents for the system (the permission dialog) are passed over. */
    private String startedScreen() {
        // Each call removes an intent; those without a component, such as the permission dialog's,
        // are skipped, and null comes back once the queue is empty.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() != null) {
                return next.getComponent().getClassName();
            }
        }
        return null;
    }

    @Test
    public void grantedPermissionsLeadToHomeOnEveryStart() {
        SplashActivity first = launch();
        assertNotNull(shadowOf(first).getLastRequestedPermission());
        // The first start also starts BackService.
        assertEquals(BackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(first.isFinishing());

        // A second start in the same process: everything is granted, so nothing is asked.
        SplashActivity second = launch();
        // Nothing is requested, because the first launch's grants are still held.
        assertNull(shadowOf(second).getLastRequestedPermission());
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(second.isFinishing());
    }

    @Test
    public void deniedPermissionClosesTheSplash() {
        // FIVE[4] is READ_SMS; denying it alone finishes the splash at once.
        SplashActivity splash = launch(FIVE[4]);
        assertTrue(splash.isFinishing());
        // A closed splash starts no screen, even after the two seconds.
        assertNull(nextScreen());
    }

    @Test
    public void splashAdThatAnswersNoAdLeadsToHome() {
        // Granting beforehand means launch() receives no permission request.
        shadowOf(app).grantPermissions(FIVE);
        // What the config server and two earlier starts left behind: splash ads on.
        SettingInfo settings = SettingInfo.getInstance(app);
        settings.putBoolean("SHOW_TUI_A", true);
        // These stored values make Util.isADShow report the splash ad as shown.
        settings.putInt("open_count", 2);
        for (int type : new int[]{1, 2}) {   // 1 Baidu, 2 GDT
            settings.putInt("SPLASH_TYPE", type);
            SplashActivity splash = launch();
            assertTrue(Util.isADShow(splash, Util.Enum_AD_type.AD_SPLASH));
            // Both ad types still hand over to MainActivity at the same two-second mark.
            assertEquals("ad type " + type, MainActivity.class.getName(), nextScreen());
            assertTrue(splash.isFinishing());
        }
    }
}
