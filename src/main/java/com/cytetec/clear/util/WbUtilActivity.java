/*
 * Shows one web page full screen, taken from the "Url" extra, by handing its WebView, progress bar
 * and handler to WbTool. The listener it passes swaps between the page and a no-network panel, and
 * a tap on that panel repeats the same load. ButterKnife fills the view fields in onCreate, and
 * they are cleared in onDestroy, where the shared WbTool.temUrl is also reset. Page start and end
 * go to the analytics agent in onResume and onPause.
 */
package com.cytetec.clear.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;
import com.cytetec.clear.R;
import com.cytetec.clear.memory.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Set;

public class WbUtilActivity extends BaseActivity {

    /**
     * Kept so onDestroy can clear the view fields. It is set only after the layout is inflated.
     */
    Unbinder bind;

    private static final String TAG = "WebviewActivity";

    @BindView(R.id.wb_detail_util)
    WebView webView;
    @BindView(R.id.pb_loading_util)
    ProgressBar pbLoading;
    private Context mContext = null;
    @BindView(R.id.spinkitview_web_detail)
    SpinKitView spinkitview_web_detail;

    /**
     * Created with the activity on the main thread, so the delayed temUrl reset that WbTool posts
     * through it runs there as well.
     */
    private Handler handler = new Handler();

    /**
     * Page address from the intent, reused by the retry tap. It stays null when the intent has no
     * extras.
     */
    String Url;

    @BindView(R.id.ll_no_net_util)
    View ll_no_net;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because ButterKnife looks every view up by ID and
        // fails on a missing one.
        setContentView(R.layout.web_lay);

        bind = ButterKnife.bind(this);

        mContext = this;
        //取值
        Intent intent = getIntent();
        Url = null;
        // Without extras nothing is loaded here. Each key in the loop assigns the same "Url"
        // value, so the result equals a single getStringExtra call.
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            Set<String> set = bun.keySet();
            for (String key : set) {
                Url = intent.getStringExtra("Url");
            }
            WebviewInit(Url);
        }

        // Retry runs a fresh WbTool setup with the stored Url, with back-key handling and
        // new-activity links off, and the same view switching as WebviewInit.
        ll_no_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WbTool().startWebInActivity(WbUtilActivity.this,
                        false,
                        webView,
                        pbLoading,
                        Url,
                        false,
                        handler,
                        new WbTool.WebLodaErroListener() {
                            @Override
                            public void webLoadError() {
                                try {
                                    webView.setVisibility(View.GONE);
                                    ll_no_net.setVisibility(View.VISIBLE);
                                    spinkitview_web_detail.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void webLoadFinish() {
                                try {
                                    webView.setVisibility(View.VISIBLE);
                                    ll_no_net.setVisibility(View.GONE);
                                    spinkitview_web_detail.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
            }
        });

    }


    /**
     * Builds a new WbTool on every call, so each setup has its own loadError flag. Links stay in
     * this view, and because webBack is false the back key is not routed into the WebView history.
     */
    public void WebviewInit(String url) {
        new WbTool().startWebInActivity(this,
                false,
                webView,
                pbLoading,
                url,
                false,
                handler,
                new WbTool.WebLodaErroListener() {
                    @Override
                    public void webLoadError() {
                        // On error, hides the page and the spinner and shows the no-network panel.
                        // A callback arriving after unbind has nulled the fields throws, and the
                        // exception is caught and printed.
                        try {
                            webView.setVisibility(View.GONE);
                            ll_no_net.setVisibility(View.VISIBLE);
                            spinkitview_web_detail.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void webLoadFinish() {
                        try {
                            // The reverse swap. WbTool can call this several times per page, and
                            // repeating it only resets the same visibilities.
                            webView.setVisibility(View.VISIBLE);
                            ll_no_net.setVisibility(View.GONE);
                            spinkitview_web_detail.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Start and end are paired in onResume and onPause, so each stretch on screen is counted
        // once under TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // If unbind throws because the bindings were already cleared, the catch also skips the
            // temUrl reset on the next line.
            bind.unbind();
            WbTool.temUrl = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
