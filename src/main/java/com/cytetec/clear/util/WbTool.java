/*
 * Configures a WebView to load a starting URL, and decides where each later link goes: back into
 * the same view, or into a new WbUtilActivity when opening other activities is enabled and the URL
 * passes a set of length and fragment tests. The chrome client and the view client report success
 * or failure through WebLodaErroListener. The instance's loadError flag keeps a finish report from
 * following an error on the same page. The static temUrl holds the last finished URL and is shared
 * by every WbTool, so a page that has just finished is not reopened as a new activity.
 */
package com.cytetec.clear.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class WbTool {

    public static String TAG = "WbTool";
    /**
     * Shared by all instances and activities. onPageFinished writes the finished URL here, and a
     * link equal to it does not open a new activity. It is cleared 500 ms after each intercepted
     * link when a handler is given, and when WbUtilActivity is destroyed.
     */
    public static String temUrl = "";
    // Set when the page's error was shown; the progress and finish callbacks that follow keep it.
    private boolean loadError;


    public boolean openWithWevView(String s) {
        return s.startsWith("http:") || s.startsWith("https:");
    }

    /**
     * Turns on JavaScript and DOM storage, and from KitKat on a cache-first mode. It then installs
     * both clients and loads openUrl. webBack makes the back key walk the WebView history, and
     * openOtherActivity lets qualifying links open WbUtilActivity. handler, pb and listener may
     * each be null: this turns off the temUrl reset, the progress bar or the reports. With pb
     * null, errors are never reported, because onReceivedError checks the bar.
     */
    public void startWebInActivity(final Context context, final boolean webBack, final WebView webView, final ProgressBar pb, final String openUrl,
                                   final boolean openOtherActivity, final Handler handler, final WebLodaErroListener listener) {
        try {
            Log.i(TAG, "startWebInActivity url=" + openUrl);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Uses cached copies whenever present, even expired ones, and goes to the network
                // only when nothing is cached.
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView v, int progress) {
                    if (pb != null) {
                        pb.setProgress(progress);
                        // An update on a hidden bar shows it again, so an update of 100 after a
                        // hide makes the bar visible before the test below hides it in the same
                        // call.
                        if (pb.getVisibility() == View.GONE)
                            pb.setVisibility(View.VISIBLE);
                        // Any value above 60 counts as loaded: the bar hides and a finish is
                        // reported. Later updates such as 80 and then 100 also pass, and
                        // onPageFinished reports too, so the listener can get webLoadFinish
                        // several times for one page.
                        if (progress > 60) {
                            pb.setVisibility(View.GONE);
                            if (listener != null && !loadError)
                                listener.webLoadFinish();
                        }
                    }
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                // Returns true for every link, so the WebView never navigates by itself. Each
                // branch loads the URL here, starts a new activity, or does nothing when the URL
                // repeats temUrl.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    // The comparison below still sees the old temUrl, because this reset runs 500
                    // ms later. After it runs, the same URL can open a new activity again until
                    // another page finishes.
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                temUrl = "";
                            }
                        }, 500);

                    }
                    if (openOtherActivity) {
                        // A link opens a new activity only if it is http(s), does not contain the
                        // fallback page that WebViewNormalActivity uses, contains none of the
                        // listed fragments, and is more than six characters longer than every
                        // listed string. All length tests share url.length(), so only the longest
                        // string decides. A URL exactly six characters longer than it fails, since
                        // 6 > 6 is false, and loads in place.
                        if (
                                openWithWevView(url)
                                        && !url.contains("https://cpu.baidu.com/1081/APP_ID_X?query=军事,科技")
                                        && url.length() - "https://cpu.baidu.com/1059/APP_ID_X".length() > 6
                                        && url.length() - "https://cpu.baidu.com/1060/APP_ID_X".length() > 6
                                        && url.length() - "https://cpu.baidu.com/1024/APP_ID_X".length() > 6
                                        && url.length() - "https://cpu.baidu.com/1001/APP_ID_X".length() > 6
                                        && url.length() - "https://cpu.baidu.com/1021/APP_ID_X".length() > 6
                                        && url.length() - "https://toutiao.eastday.com/?qid=QIDX".length() > 6
                                        && url.length() - "http://mini.eastday.com/channels/index.html?type=toutiao&qid=QID_XXXX".length() > 6
                                        && url.length() - "http://mini.eastday.com/channels/index.html?type=shipin&qid=QID_XXXX".length() > 6
                                        && url.length() - "http://mini.eastday.com/channels/index.html?type=yule&qid=QID_XXXX".length() > 6
                                        && url.length() - "http://mini.eastday.com/channels/index.html?type=youxi&qid=QID_XXXX".length() > 6
                                        && !url.contains("&ck=")
                                        && !url.contains("&ca_term=")
                                        && !url.contains("&acid=")
                                        && !url.contains("=%E5")
                                ) {
                            //用webview打开新的
                            if (!url.equals(temUrl)) {
                                // Reached only when the URL differs from temUrl. A link equal to
                                // the last finished page is dropped: it is neither opened here nor
                                // in a new activity.
                                Log.i(TAG, "shouldOverrideUrlLoading url=" + url);
                                // WbUtilActivity reads the "Url" extra and loads it with its own
                                // WbTool, with openOtherActivity false, so links there stay in its
                                // view.
                                Intent intent = new Intent(context, WbUtilActivity.class);
                                intent.putExtra("Value", "");
                                intent.putExtra("Url", url);
                                context.startActivity(intent);
                            }
                        } else {
                            //当前webview打开
                            view.loadUrl(url);
                        }
                    } else {
                        //当前webview打开
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Reports only when both the listener and the bar exist and the bar is below
                    // 100. An error after full progress leaves loadError false, so finish reports
                    // continue.
                    if (listener != null)
                        if (pb != null && pb.getProgress() != 100) {
                            loadError = true;
                            listener.webLoadError();
                        }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Each new page starts without the error mark, so a failed page does not
                    // silence the reports for the next one.
                    loadError = false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.i(TAG, "onPageFinished url=" + url);
                    temUrl = url;

                    if (listener != null && !loadError)
                        listener.webLoadFinish();
                }
            });

            webView.loadUrl(openUrl);

            // Only with webBack: back steps through the history while there is one. On the first
            // page onKey returns false, so the key falls through to the activity.
            if (webBack)
                webView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                            webView.goBack();

                            return true;
                        } else
                            return false;
                    }
                });
        } catch (Exception e) {
            // A failure during setup is only printed, and the caller gets no signal. The view may
            // be left partly configured.
            e.printStackTrace();
        }


    }


    /**
     * Callbacks the caller uses to switch between its page and its error view. webLoadFinish may
     * arrive more than once per page, and is held back after webLoadError until the next page
     * starts.
     */
    public interface WebLodaErroListener {
        void webLoadError();

        void webLoadFinish();
    }

}
