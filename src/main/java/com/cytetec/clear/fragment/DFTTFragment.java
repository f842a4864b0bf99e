/*
 * Shows a web page in an embedded WebView, with a spinner and a tappable no-network panel.
 * onCreateView takes the page address from the "name" argument, or falls back to a fixed address,
 * and calls isNetWorkd. Based on connectivity, isNetWorkd switches between the web views and the
 * panel and can start a load through WbTool. The load's finish and error callbacks call isNetWorkd
 * again without reloading, after checking that the view still exists. Resume and pause report page
 * start and end to the analytics agent.
 */
package com.cytetec.clear.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;
import com.cytetec.clear.R;
import com.cytetec.clear.memory.net.NetworkStatus;
import com.cytetec.clear.util.HandlerUtils;
import com.cytetec.clear.util.WbTool;
import com.umeng.analytics.MobclickAgent;

public class DFTTFragment extends Fragment implements HandlerUtils.OnReceiveMessageListener {

    @BindView(R.id.baidu_pb_loading)
    ProgressBar mBaiduPbLoading;
    @BindView(R.id.wbe_baidu)
    WebView mWbeBaidu;
    @BindView(R.id.spinkitview_web)
    SpinKitView spinkitview_web;
    @BindView(R.id.view_not_net)
    View view_not_net;
    Unbinder unbinder;
    /**
     * Address to load. Set once in onCreateView and reused by every retry.
     */
    String url;

    private HandlerUtils.HandlerHolder mHandler;


    private String TAG = "NewTabFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the layout's root are not applied.
        View view = inflater.inflate(R.layout.news_tab_lay, null);
        // The returned unbinder is kept so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);
        mHandler = new HandlerUtils.HandlerHolder(this);
        if (getArguments() != null) {
            url = getArguments().getString("name");
        }
        // Covers both a missing arguments bundle and an empty "name" value.
        if (TextUtils.isEmpty(url)) {
            url = "https://cpu.baidu.com/1021/YOUR_APP_ID";
        }
        isNetWorkd(NetworkStatus.isNetWorking(getActivity()), true);
        return view;
    }

    /**
     * isWorking chooses between the web views and the no-network panel. loadUrl controls whether
     * the page is fetched again. The load callbacks pass false, so a finished or failed load never
     * starts another load.
     */
    public void isNetWorkd(boolean isWorking, boolean loadUrl) {
        if (isWorking) {
            view_not_net.setVisibility(View.GONE);
            spinkitview_web.setVisibility(View.VISIBLE);
            mWbeBaidu.setVisibility(View.VISIBLE);
            if (loadUrl) {
                loadUrlOld(url);
            }
        } else {
            view_not_net.setVisibility(View.VISIBLE);
            mWbeBaidu.setVisibility(View.GONE);
            mBaiduPbLoading.setVisibility(View.GONE);
            spinkitview_web.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the spinner that isNetWorkd just showed, then passes the WebView, progress bar,
     * handler and address to WbTool along with callbacks for the result.
     */
    private void loadUrlOld(String getUrl) {
        spinkitview_web.setVisibility(View.GONE);
        WbTool wbTool = new WbTool();
        wbTool.startWebInActivity(
                getActivity(),
                false, mWbeBaidu, mBaiduPbLoading, getUrl, true, mHandler, new WbTool.WebLodaErroListener() {
                    @Override
                    public void webLoadError() {
                        // The load may end after onDestroyView has unbound the views.
                        if (getView() == null) {
                            return;
                        }
                        isNetWorkd(false, false);
                        spinkitview_web.setVisibility(View.GONE);
                    }

                    @Override
                    public void webLoadFinish() {
                        // Same guard as on error: once onDestroyView has unbound the views, the
                        // fields are null.
                        if (getView() == null) {
                            return;
                        }
                        isNetWorkd(true, false);
                        spinkitview_web.setVisibility(View.GONE);
                    }
                });
    }

    @OnClick({R.id.view_not_net})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_not_net:
                // Retry: connectivity is checked again, and the page is reloaded only if the
                // device is online; otherwise the panel stays.
                isNetWorkd(NetworkStatus.isNetWorking(getActivity()), true);
                break;
        }
    }

    /**
     * An instance method that builds a separate fragment. It stores the text under "name", the key
     * onCreateView reads as the address.
     */
    public DFTTFragment newInstance(String text) {
        DFTTFragment fragmentOne = new DFTTFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", text);
        fragmentOne.setArguments(bundle);
        return fragmentOne;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields. The load callbacks above check getView for this reason.
        unbinder.unbind();
    }

    @Override
    public void handlerMessage(Message msg) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is reported under this page
        // name.
        MobclickAgent.onPageStart("DFTTFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DFTTFragment");
    }
}
