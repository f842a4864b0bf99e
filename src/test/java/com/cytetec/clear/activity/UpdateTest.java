/*
 * Drives the settings screen's update check against an AppServer that serves a release package
 * together with a version code, version name, log and an optional flag, which the dialog then
 * shows. clickUpdate() taps the update button, nextStarted() waits through AppServer.waitFor until
 * the app starts an activity, dialog() builds UpDateActivity from that intent, and install() taps
 * install and waits for the installer intent. The stored update answer in the "setting_info"
 * preferences and the file at Constant.NewApk outlive each server, which the later steps of a test
 * rely on.
 */
package com.cytetec.clear.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cytetec.clear.AppServer;
import com.cytetec.clear.R;
import com.cytetec.clear.widget.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings' version and update button, the update dialog and its install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Settings, "update": the app's own check (and Bugly's). Returns the settings screen. */
    private SettingActivity clickUpdate() {
        // A fresh settings screen for every check.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.bt_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** The activity the app starts next, waiting for the server's answer or the download. */
    private Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda; getNextStartedActivity
        // removes what it returns, so asking a second time would not give the same intent.
        AppServer.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private UpDateActivity dialog(Intent intent) {
        return Robolectric.buildActivity(UpDateActivity.class, intent).setup().get();
    }

    private Intent install(UpDateActivity dialog) throws Exception {
        dialog.findViewById(R.id.tv_update_install).performClick();
        // The dialog finishes as soon as install is tapped, before the download ends.
        assertTrue(dialog.isFinishing());
        return nextStarted();
    }

    private static void back(UpDateActivity dialog) {
        // Back needs the down event and then the up event to be handled as a press.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private String text(UpDateActivity dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowsVersionAndUpdateOpensServersVersion() throws Exception {
        try (AppServer server = new AppServer("{}", AppServer.release(), 8, "2.3.8", "修复了已知问题")) {
            SettingActivity settings = clickUpdate();
            // The installed version is 2.3.7, older than the server's 2.3.8.
            assertEquals("版本号:2.3.7", ((TextView) settings.findViewById(R.id.setting_version_code)).getText().toString());
            UpDateActivity dialog = dialog(nextStarted());
            assertEquals("2.3.8", text(dialog, R.id.tv_update_version));
            assertEquals("修复了已知问题", text(dialog, R.id.tv_update_log));
            // Without the forcing flag the dialog keeps its cancel option.
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_update_cancel).getVisibility());
            // Up leaves settings for the home screen.
            shadowOf(settings).clickMenuItem(android.R.id.home);
            assertTrue(settings.isFinishing());
        }
    }

    @Test
    public void installDownloadsApkChecksItAndStartsInstaller() throws Exception {
        File apk = AppServer.release();
        try (AppServer server = new AppServer("{}", apk, 8, "2.3.8", "")) {
            clickUpdate();
            Intent installer = install(dialog(nextStarted()));
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            // The installer gets the package-archive MIME type through a content URI from the
            // app's file provider.
            assertEquals("application/vnd.android.package-archive", installer.getType());
            assertEquals("content://com.cytetec.clear.downfileprovider/external/clear.apk", installer.getData().toString());
            // The downloaded file must equal the served package byte for byte.
            assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(Constant.NewApk).toPath()));
        }
    }

    @Test
    public void downloadedUpdateIsOfferedWithoutServerUnlessItsMd5Differs() throws Exception {
        // An older install (6) than the release, whose package says version code 7.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 6;
        // The server announces code 7, newer than the installed 6.
        try (AppServer server = new AppServer("{}", AppServer.release(), 7, "2.3.7", "")) {
            clickUpdate();
            install(dialog(nextStarted()));
        }
        // The server is gone: the stored answer and the downloaded package are enough.
        clickUpdate();
        // Read at once, with no waiting: without a server, the dialog starts within the click and
        // the idle.
        Intent shown = shadowOf(app).getNextStartedActivity();
        // The same intent is used for two dialogs, one closed by Back and one used to install.
        UpDateActivity later = dialog(shown);
        assertEquals("2.3.7", text(later, R.id.tv_update_version));
        // Not forced: Back closes it.
        back(later);
        assertTrue(later.isFinishing());
        // Installing from the stored answer uses the already downloaded file.
        assertEquals("content://com.cytetec.clear.downfileprovider/external/clear.apk",
                install(dialog(shown)).getData().toString());
        // A downloaded file that no longer matches the server's MD5 is not offered.
        try (FileOutputStream out = new FileOutputStream(Constant.NewApk, true)) {
            // Appending a single byte changes the file, so its MD5 no longer matches the stored
            // one.
            out.write(0);
        }
        clickUpdate();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateHidesLaterAndBadDownloadIsNotInstalled() throws Exception {
        File apk = AppServer.release();
        // The extra "--forcibly" argument makes the update forced.
        try (AppServer server = new AppServer("{}", apk, 8, "2.3.8", "", "--forcibly")) {
            clickUpdate();
            UpDateActivity dialog = dialog(nextStarted());
            // A forced dialog hides both the cancel option and the separator beside it.
            assertEquals(View.GONE, dialog.findViewById(R.id.tv_update_cancel).getVisibility());
            assertEquals(View.GONE, dialog.findViewById(R.id.tv_update_sp).getVisibility());
            back(dialog);
            // Back does not close a forced dialog.
            assertFalse(dialog.isFinishing());
            // The file changes after the server gave its MD5: downloaded, but not installed.
            Files.write(apk.toPath(), new byte[]{1, 2, 3});
            dialog.findViewById(R.id.tv_update_install).performClick();
            // Waits until the three-byte file has been downloaded.
            AppServer.waitFor(() -> new File(Constant.NewApk).length() == 3);
            // Gives the failed check time to post its result, then runs it on the main looper.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(app).getNextStartedActivity());
            // The mismatch shows a failure toast and starts no installer.
            assertEquals("更新下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        }
        // A server without a newer version opens nothing and forgets the stored update.
        try (AppServer server = new AppServer("{}", AppServer.release(), 7, "2.3.7", "")) {
            clickUpdate();
            // Waits until the "version" key is gone from "setting_info", which shows the stored
            // update was dropped.
            AppServer.waitFor(() -> !app.getSharedPreferences("setting_info", 0).contains("version"));
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
