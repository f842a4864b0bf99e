/*
 * Shows a web page chosen by the "Url" extra, or a fixed fallback page, after checking
 * connectivity. Online, it loads the page into its WebView and may also load a floating ad.
 * Offline, it shows a tappable no-network panel that repeats the check. Its own WebViewClient
 * keeps every link in the same view and only adjusts the spinner and progress bar. A download
 * whose URL ends in ".apk" steps back, shows a toast, downloads the file and opens it.
 */
package com.cytetec.clear.util;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.db.ta.sdk.TMAwView;
import com.db.ta.sdk.TmListener;
import com.github.ybq.android.spinkit.SpinKitView;
import com.cytetec.clear.R;
import com.cytetec.clear.memory.net.NetworkStatus;
import com.cytetec.clear.memory.util.DownloadUtil;
import com.cytetec.clear.memory.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class WebViewNormalActivity extends AppCompatActivity implements HandlerUtils.OnReceiveMessageListener {

    Unbinder bind;

    @BindView(R.id.wb_web_util)
    WebView mWbeBaidu;

    @BindView(R.id.mBaiduPbLoading_web_util)
    ProgressBar mBaiduPbLoading;

    String Url;

    @BindView(R.id.ll_no_net_web_util)
    View view_not_net;

    @BindView(R.id.spinkitview_web_show)
    SpinKitView spinkitview_web;

    @BindView(R.id.TMAw_fubiao)
    TMAwView TMAw_fubiao;

    private String TAG = "WebViewNormalActivity";

    /**
     * Used only to post the download toast. Messages sent to it would reach handlerMessage, which
     * does nothing.
     */
    private HandlerUtils.HandlerHolder mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_normal);

        bind = ButterKnife.bind(this);

        Url = getIntent().getStringExtra("Url");

        // An empty or missing extra falls back to the fixed query page, so a page is always
        // attempted.
        if (TextUtils.isEmpty(Url))
            Url = "https://cpu.baidu.com/1081/APP_ID_X?query=" + "军事,科技";

        isNetWorkd(NetworkStatus.isNetWorking(this));

        mHandler = new HandlerUtils.HandlerHolder(this);
    }

    @OnClick({R.id.ll_no_net_web_util})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_no_net_web_util:
                isNetWorkd(NetworkStatus.isNetWorking(this));
                break;
        }
    }

    /**
     * Switches the screen to match the connectivity result. Online shows the spinner and the
     * WebView and starts the load, while offline shows only the no-network panel. Any exception is
     * printed, and the screen stays as far as it got.
     */
    public void isNetWorkd(boolean isNetWorking) {
        try {
            if (isNetWorking) {
                view_not_net.setVisibility(View.GONE);
                spinkitview_web.setVisibility(View.VISIBLE);
                mWbeBaidu.setVisibility(View.VISIBLE);
                loadUrlOld(Url);

                // The floating ad is requested on every online pass, including each retry tap,
                // whenever Util.isADShow allows the AD_FLOAT type.
                if (Util.isADShow(this, Util.Enum_AD_type.AD_FLOAT))
                    setTuiAFuBiao();
            } else {
                view_not_net.setVisibility(View.VISIBLE);
                mWbeBaidu.setVisibility(View.GONE);
                mBaiduPbLoading.setVisibility(View.GONE);
                spinkitview_web.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers an ad listener that only logs, except that a click is also reported to analytics,
     * then asks the ad view to load.
     */
    private void setTuiAFuBiao() {

        TMAw_fubiao.setAdListener(new TmListener() {
            @Override
            public void onReceiveAd() {
                Log.d("========", "onReceiveAd");
            }

            @Override
            public void onFailedToReceiveAd() {
                Log.d("========", "onFailedToReceiveAd");
            }

            @Override
            public void onLoadFailed() {
                Log.d("========", "onLoadFailed");
            }

            @Override
            public void onCloseClick() {
                Log.d("========", "onCloseClick");
            }

            @Override
            public void onAdClick() {
                Log.d("========", "onAdClick");
                MobclickAgent.onEvent(WebViewNormalActivity.this,"TuiA_FuBiao");
            }

            @Override
            public void onAdExposure() {
                Log.d("========", "onAdExposure");
            }
        });

        int bid = 7671;    // 广告位ID
        TMAw_fubiao.loadAd(bid);

    }

    /**
     * Configures the WebView like WbTool, with JavaScript, DOM storage and cache-first loading
     * from KitKat, but with its own clients. It starts the load and then attaches the back-key and
     * download listeners. Unlike WbTool, it reports to no listener and always takes over the back
     * key.
     */
    private void loadUrlOld(String url) {
        try {
            mWbeBaidu.getSettings().setJavaScriptEnabled(true);
            mWbeBaidu.getSettings().setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWbeBaidu.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            mWbeBaidu.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView v, int progress) {
                    if (mBaiduPbLoading != null) {
                        mBaiduPbLoading.setProgress(progress);
                        // Trace with a hidden bar and updates 30 then 80: at 30 the bar appears
                        // and the spinner hides; at 80 the bar hides. A further 100 finds it
                        // hidden, shows it and hides it again in the same call.
                        if (mBaiduPbLoading.getVisibility() == View.GONE) {
                            mBaiduPbLoading.setVisibility(View.VISIBLE);
                            spinkitview_web.setVisibility(View.GONE);
                        }

                        if (progress > 60) {
                            mBaiduPbLoading.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // Every link loads in this same view; returning true stops the WebView from also
            // handling it.
            mWbeBaidu.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // On a load error the no-network panel stays hidden and the WebView stays on
                    // screen. Only the spinner and the bar are cleared.
                    view_not_net.setVisibility(View.GONE);
                    mBaiduPbLoading.setVisibility(View.GONE);
                    spinkitview_web.setVisibility(View.GONE);
                    mWbeBaidu.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    // Clears both loading indicators whether the page loaded or not.
                    mBaiduPbLoading.setVisibility(View.GONE);
                    spinkitview_web.setVisibility(View.GONE);
                }
            });

            mWbeBaidu.loadUrl(url);


            // Back walks the WebView history while there is one. On the first page onKey returns
            // false, so the activity handles the key.
            mWbeBaidu.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWbeBaidu.canGoBack()) {
                        mWbeBaidu.goBack();

                        return true;
                    } else
                        return false;
                }
            });

            mWbeBaidu.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    LogUtils.d(TAG, "url=" + url + " userAgent=" + userAgent + " contentDisposition=" + contentDisposition
                            + " mimetype=" + mimetype + " contentLength=" + contentLength);
                    // Only URLs ending in ".apk" (case-sensitive) are handled. Any other download
                    // is logged and ignored.
                    if (url.endsWith(".apk")) {
                        // Steps back off the page that started the download.
                        mWbeBaidu.goBack();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WebViewNormalActivity.this, "正下载请稍后", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Saves into the download cache directory. On success the file goes to
                        // Util.openFile. Progress and failures are only logged, so a failed
                        // download shows nothing beyond the earlier toast.
                        DownloadUtil.get().download(url, Environment.getDownloadCacheDirectory().getAbsolutePath(), false, new DownloadUtil.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess(File file) {
                                // 打开下载后的APK文件
                                Util.openFile(file, WebViewNormalActivity.this);
                            }

                            @Override
                            public void onDownloading(int progress) {
                                Log.d(TAG, "下载进度为 progress = " + progress);
                            }

                            @Override
                            public void onDownloadFailed(Exception e) {
                                Log.d(TAG, "下载失败了 " + e.getMessage());
                            }
                        });
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * This class only posts runnables to mHandler and never sends messages, so the method is left
     * empty.
     */
    @Override
    public void handlerMessage(Message msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad view is destroyed before unbind, because unbind sets this field to null and the
        // call would then be skipped.
        if (TMAw_fubiao!=null)
            TMAw_fubiao.destroy();
        bind.unbind();
    }
}
