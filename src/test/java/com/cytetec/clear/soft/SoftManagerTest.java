/*
 * Tests the app uninstall list. Packages are installed on the Robolectric package manager with apk
 * files of chosen sizes. The list is opened either from the storage result page's entry or
 * directly, and the test checks the shown titles, sizes, uninstall requests and Up navigation. It
 * also checks which packages are left out, and that a package manager that throws while listing
 * leaves an empty list without a crash. The list is filled off the main thread, so every read goes
 * through shownTitles first.
 */
package com.cytetec.clear.soft;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cytetec.clear.R;
import com.cytetec.clear.activity.ClearResultActivity;
import com.cytetec.clear.activity.MainActivity;
import com.cytetec.clear.memory.util.SettingInfo;
import com.cytetec.clear.widget.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoftManagerTest {

    /** Installs a package on the host with an apk file of the given size. */
    private static void install(String pkg, String label, int size, boolean system) throws Exception {
        // The apk is a zero-filled file of size bytes in the cache dir; its length is what the
        // list shows as the app's size.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[size]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        // Only the system flag is ever set; non-system apps get no flags at all.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Waits for the list, built on the io scheduler, to be shown; returns the titles in order. */
    private static List<String> shownTitles(Activity activity) throws Exception {
        RecyclerView list = null;
        // Polls up to 100 rounds of 20 ms real sleep plus 100 ms of main-looper time. It looks the
        // list up again each round because the list may not exist yet, and stops once it has rows.
        // A missing or empty list gives an empty result after the full wait.
        for (int i = 0; i < 100 && (list == null || list.getChildCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list = activity.findViewById(R.id.id_recyclerview);
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void resultPageEntryListsAppsAndUninstallsTheCheckedOnes() throws Exception {
        install("com.example.zeta", "Zeta", 3000, false);
        install("com.example.alpha", "Alpha", 5000, false);
        install("com.example.mid", "Mid", 100, false);
        install("com.tencent.mm", "WeChat", 100, false); // on the optimizer white list
        // The entry shows once the server switched the ads on and the app was opened 3 times.
        SettingInfo settings = SettingInfo.getInstance(RuntimeEnvironment.getApplication());
        settings.putBoolean(Constant.SHOW_TUI_A_TYPE, true);
        settings.putInt(Constant.OPEN_COUNT, 3);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClearResultActivity.class)
                .putExtra("enum", ClearResultActivity.EnumClearType.clear_Storage).putExtra("value", "1024");
        Activity result = Robolectric.buildActivity(ClearResultActivity.class, intent).setup().get();
        View entry = result.findViewById(R.id.reslut_modle_softe);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        // Runs the entry click so the started intent is queued.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(result).getNextStartedActivity();
        assertEquals(SoftManagerActivity.class.getName(), started.getComponent().getClassName());

        Activity soft = Robolectric.buildActivity(SoftManagerActivity.class, started).setup().get();
        // Sorted by package name, the white-listed app left out.
        assertEquals(java.util.Arrays.asList("Alpha", "Mid", "Zeta"), shownTitles(soft));
        RecyclerView list = soft.findViewById(R.id.id_recyclerview);
        // Alpha's apk is 5000 bytes: 5000 / 1024 ≈ 4.88 KB.
        assertEquals("4.88KB", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cache_size)).getText().toString());

        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox_child)).setChecked(true);
        ((CheckBox) list.getChildAt(2).findViewById(R.id.checkbox_child)).setChecked(true);
        // Zeta is uninstalled meanwhile: no request for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.zeta");
        // Rows 0 and 2 are Alpha and Zeta. With Zeta gone from the package manager, one delete
        // request is made, for Alpha.
        soft.findViewById(R.id.bt_soft_uninstall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = shadowOf(soft).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.alpha", uninstall.getDataString());
        // No second request follows.
        assertNull(shadowOf(soft).getNextStartedActivity());

        // Up (the toolbar's navigation button) goes home.
        ViewGroup bar = soft.findViewById(R.id.tool_soft_clear);
        // The navigation button is found by type, as the toolbar's ImageButton child.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertEquals(MainActivity.class.getName(), shadowOf(soft).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyOptimizerListAndSystemAppsAreLeftOut() throws Exception {
        // The first five packages are expected to fall on the optimizer lists, and
        // com.example.system carries the system flag, so only the plain user app may remain.
        install("com.spotify.music", "Music", 10, false);
        install("com.google.android.deskclock", "Clock", 10, false);
        install("com.android.vending", "Store", 10, false);
        install("com.baidu.input", "Input", 10, false);
        install("com.android.chrome", "Chrome", 10, false);
        install("com.example.system", "System", 10, true);
        install("com.example.user", "User", 10, false);

        // Opened directly, without going through the result page.
        Activity soft = Robolectric.buildActivity(SoftManagerActivity.class).setup().get();
        assertEquals(java.util.Arrays.asList("User"), shownTitles(soft));
    }

    /** The host's package manager fails to list the installed apps (as when it has died). */
    @Implements(className = "android.app.ApplicationPackageManager")
    public static class DeadPackageManager extends ShadowApplicationPackageManager {
        @Implementation
        protected List<ApplicationInfo> getInstalledApplications(int flags) {
            throw new RuntimeException("Package manager has died");
        }
    }

    @Test
    @Config(shadows = DeadPackageManager.class)
    public void failedListingDoesNotCrash() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // The handler is set on the test thread, and any exception that reaches it is collected;
        // it is cleared to null afterwards.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The list never fills, so shownTitles runs its full wait and returns an empty list.
            assertTrue(shownTitles(Robolectric.buildActivity(SoftManagerActivity.class).setup().get()).isEmpty());
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        // No exception may have reached the handler.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }
}
