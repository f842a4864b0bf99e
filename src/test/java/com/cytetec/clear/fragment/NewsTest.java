/*
 * Checks the news tab of MainActivity: the channel tabs and pages it builds with and without a
 * server config, the offline placeholder, and how its WebView client routes links. config builds
 * the server's JSON and openNews clicks the tab and finds the news fragment. titles, channel and
 * loaded read the tab labels, a channel page and the URL that page's WebView last loaded. Server
 * tests first wait until the config is stored, and only then open the tab, so the tab is built
 * from it.
 */
package com.cytetec.clear.fragment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.cytetec.clear.AppServer;
import com.cytetec.clear.R;
import com.cytetec.clear.activity.MainActivity;
import com.cytetec.clear.memory.util.SettingInfo;
import com.cytetec.clear.memory.util.Util;
import com.cytetec.clear.util.WbUtilActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tab and the server's config that drives it. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The JSON always lists two channels but sets url_count to the argument. config(1) thus checks
     * that only the first url_count entries are used.
     */
    private static String config(int channels) {
        return "{\"SHOW_TUI_A\":true,\"SPLASH_TYPE\":2,\"CLEAR_RESLUT_AD\":3,\"CLEAR_RESULT_URL\":\"https://feed.example/r\","
                + "\"INFO_TYPE\":{\"type\":1,\"url_count\":" + channels + ",\"urls\":["
                + "{\"title\":\"科技\",\"url\":\"https://news.example/tech\"},{\"title\":\"体育\",\"url\":\"https://news.example/sport\"}]}}";
    }

    /** MainActivity, news tab: its page. */
    private View openNews() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click switches pages, and idle runs the posted work so the fragment exists before
        // the search.
        main.findViewById(R.id.home_iv_news_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Scans every fragment of the activity and ends in AssertionError when no
        // BaiDuNewsFragment is attached.
        for (android.support.v4.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof BaiDuNewsFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no news page");
    }

    private static List<String> titles(View news) {
        TabLayout tabs = news.findViewById(R.id.table_news);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** The channel page at position i. */
    private static View channel(View news, int i) {
        ViewPager pager = news.findViewById(R.id.viewpage_news);
        return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
    }

    private static String loaded(View channel) {
        // Returns null when the WebView has loaded nothing, which the offline test relies on.
        return shadowOf((WebView) channel.findViewById(R.id.wbe_baidu)).getLastLoadedUrl();
    }

    @Test
    public void withoutConfigFiveDefaultChannelsShow() throws Exception {
        AppServer.fresh();
        View news = openNews();
        assertEquals(Arrays.asList("热点", "娱乐", "美女", "影视", "搞笑"), titles(news));
        // The first and last of the five default channels each load their own URL.
        assertEquals("https://cpu.baidu.com/1021/e3b35d46", loaded(channel(news, 0)));
        assertEquals("https://cpu.baidu.com/1059/e3b35d46", loaded(channel(news, 4)));
    }

    @Test
    public void serverConfigIsStoredAndDrivesNewsTabs() throws Exception {
        // Try-with-resources closes the server when the test ends.
        try (AppServer server = new AppServer(config(2))) {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Polls until the result URL from the config is stored, so the other settings from the
            // same JSON can be asserted.
            AppServer.waitFor(() -> Util.getClearResultUrl(app).equals("https://feed.example/r"));
            // SPLASH_TYPE 2 and CLEAR_RESLUT_AD 3 reach Util's getters unchanged.
            assertEquals(2, Util.getSplashAdType(app));
            assertEquals(3, Util.getResultAdType(app));
            assertTrue(SettingInfo.getInstance(app).getBoolean("SHOW_TUI_A", false));
            View news = openNews();
            assertEquals(Arrays.asList("科技", "体育"), titles(news));
            // Two channels keep the tab strip visible, and the second page loads the second URL
            // from the config.
            assertEquals(View.VISIBLE, news.findViewById(R.id.table_news).getVisibility());
            assertEquals("https://news.example/sport", loaded(channel(news, 1)));
        }
    }

    @Test
    public void oneChannelHidesTabStrip() throws Exception {
        try (AppServer server = new AppServer(config(1))) {
            Robolectric.buildActivity(MainActivity.class).setup();
            AppServer.waitFor(() -> SettingInfo.getInstance(app).getString("CLEAR_RESULT_URL", null) != null);
            View news = openNews();
            // With one channel the tab strip is gone, and the pager holds a single page showing
            // the first config entry.
            assertEquals(View.GONE, news.findViewById(R.id.table_news).getVisibility());
            assertEquals(1, ((ViewPager) news.findViewById(R.id.viewpage_news)).getAdapter().getCount());
            assertEquals("https://news.example/tech", loaded(channel(news, 0)));
        }
    }

    @Test
    public void offlineChannelShowsPlaceholderAndRetries() throws Exception {
        AppServer.fresh();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored for the retry.
        NetworkInfo up = cm.getActiveNetworkInfo();
        // With no active network the channel shows its placeholder, keeps the WebView hidden and
        // loads nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        View page = channel(openNews(), 0);
        View placeholder = page.findViewById(R.id.view_not_net);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.wbe_baidu).getVisibility());
        assertNull(loaded(page));
        shadowOf(cm).setActiveNetworkInfo(up);
        // Once the network is back, a click on the placeholder retries. The placeholder hides and
        // the first default channel loads.
        placeholder.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, placeholder.getVisibility());
        assertEquals("https://cpu.baidu.com/1021/e3b35d46", loaded(page));
    }

    @Test
    public void articleLinkOpensWbUtilActivityAndChannelLinkStays() throws Exception {
        AppServer.fresh();
        WebView web = channel(openNews(), 0).findViewById(R.id.wbe_baidu);
        // This channel URL differs from channel 0's own. The equality below therefore shows the
        // client loaded it in the same WebView and started no activity.
        String home = "https://cpu.baidu.com/1001/e3b35d46";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, home);
        assertEquals(home, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(app).getNextStartedActivity());
        // An article detail URL leaves the list instead. The client starts WbUtilActivity, which
        // loads the same URL in its own WebView.
        String article = "https://cpu.baidu.com/api/1022/e3b35d46/detail/29183746501928374/news?from=list&scene=0";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, article);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WbUtilActivity.class.getName(), next.getComponent().getClassName());
        WbUtilActivity detail = Robolectric.buildActivity(WbUtilActivity.class, next).setup().get();
        assertEquals(article, shadowOf((WebView) detail.findViewById(R.id.wb_detail_util)).getLastLoadedUrl());
    }
}
