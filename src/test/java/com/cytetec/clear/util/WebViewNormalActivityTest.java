/*
 * Robolectric tests of two in-app browser pages. WebViewNormalActivity loads its Url extra and
 * passes a package download on to the installer. Its floating ad answers only when the saved
 * settings turn it on. WbUtilActivity keeps its no-network panel after a failed load. Each test
 * builds the activity, calls the WebView clients, the download listener or the main looper by
 * hand, and reads the outcome from shadows: the last loaded URL, the next started activity, the
 * log tag "========" and view visibility.
 */
package com.cytetec.clear.util;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.cytetec.clear.AppServer;
import com.cytetec.clear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser for ad links. */
@RunWith(RobolectricTestRunner.class)
public class WebViewNormalActivityTest {
    /**
     * The Robolectric application for these tests. Its shadow records started activities, and its
     * shared preferences hold the settings the ad test changes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensUrlAndHandsApkLinkToInstaller() throws Exception {
        // The file built here is served by the local AppServer and later compared byte for byte
        // with the saved copy.
        File apk = AppServer.release();
        // Try-with-resources closes the server even when an assertion below fails.
        try (AppServer server = new AppServer("{}", apk, 8, "2.3.8", "")) {
            Intent open = new Intent(app, WebViewNormalActivity.class).putExtra("Url", "https://ad.example/landing");
            WebView web = Robolectric.buildActivity(WebViewNormalActivity.class, open).setup().get().findViewById(R.id.wb_web_util);
            assertEquals("https://ad.example/landing", shadowOf(web).getLastLoadedUrl());
            // The download listener is called directly, as the WebView would for a link it hands
            // off. The URL points at this server's port and the file's own name under /files/, and
            // the MIME type is the package-archive type asserted on the install intent.
            shadowOf(web).getDownloadListener().onDownloadStart("http://localhost:" + server.port + "/files/" + apk.getName(),
                    "", "", "application/vnd.android.package-archive", apk.length());
            // A one-element array lets the lambda below store the intent it finds, because a
            // lambda cannot assign to a plain local variable.
            Intent[] next = new Intent[1];
            // The condition both polls the next started activity and keeps it, so the started
            // intent is read only once.
            AppServer.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, next[0].getAction());
            assertEquals("application/vnd.android.package-archive", next[0].getType());
            // The installer gets a content URI from the app's downfileprovider authority, not a
            // file path, and that URI maps to external/Download plus the file name.
            assertEquals("content://com.cytetec.clear.downfileprovider/external/Download/" + apk.getName(), next[0].getData().toString());
            File saved = new File(Environment.getExternalStorageDirectory(), "Download/" + apk.getName());
            // The saved file must match the served file exactly, so a partial or altered download
            // fails here.
            assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved.toPath()));
        }
    }

    @Test
    public void floatAdOnlyWithAdFloatAndDestroyedWithPage() {
        // A default opening. Idling the main looper runs anything the page posted, and nothing is
        // logged under the tag.
        Robolectric.buildActivity(WebViewNormalActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowLog.getLogsForTag("========").size());
        // The server's SHOW_TUI_A and a third opening turn AD_FLOAT on; the stand-in answers "no ad".
        app.getSharedPreferences("setting_info", 0).edit().putBoolean("SHOW_TUI_A", true).putInt("open_count", 3).commit();
        Robolectric.buildActivity(WebViewNormalActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // One entry: the no-ad answer reached the page opened with these settings, once.
        assertEquals(1, ShadowLog.getLogsForTag("========").size());
        // A page closed before the answer destroys its ad view, which then answers nothing.
        Robolectric.buildActivity(WebViewNormalActivity.class).create().destroy();
        // create() runs without start or resume, and destroy() runs before the looper is idled, so
        // any answer the ad posted is still pending when the view is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowLog keeps entries for the whole test, so the count stays 1 only if the destroyed
        // page added nothing.
        assertEquals(1, ShadowLog.getLogsForTag("========").size());
    }

    @Test
    public void failedLoadKeepsNoNetworkPanel() {
        String url = "https://news.example/detail";
        WbUtilActivity page = Robolectric.buildActivity(WbUtilActivity.class,
                new Intent(app, WbUtilActivity.class).putExtra("Url", url)).setup().get();
        WebView web = page.findViewById(R.id.wb_detail_util);
        // With no network the engine reports the error, then the progress and the finish.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        // Request and error are both null, so the page's error handling must not depend on them.
        shadowOf(web).getWebViewClient().onReceivedError(web, null, null);
        // Progress 100 and onPageFinished arrive after the error. The checks below show that they
        // do not bring the WebView back.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_no_net_util).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
    }
}
