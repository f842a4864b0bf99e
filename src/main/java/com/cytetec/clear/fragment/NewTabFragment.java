/*
 * Shows a web page in an embedded WebView, and follows the same flow as DFTTFragment: the address
 * comes from the "name" argument or a fixed default, connectivity picks between web views and a
 * no-network panel, and WbTool callbacks update the views without reloading. It differs in two
 * ways. The spinner stays visible until the load finishes or fails. Exceptions thrown while
 * switching views are printed and swallowed instead of being checked for in advance.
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

public class NewTabFragment extends Fragment implements HandlerUtils.OnReceiveMessageListener {

    @BindView(R.id.baidu_pb_loading)
    ProgressBar mBaiduPbLoading;
    @BindView(R.id.wbe_baidu)
    WebView mWbeBaidu;
    @BindView(R.id.spinkitview_web)
    SpinKitView spinkitview_web;
    @BindView(R.id.view_not_net)
    View view_not_net;
    Unbinder unbinder;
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
     * loadUrl is false when called from the load callbacks, so a finished or failed load never
     * starts another load.
     */
    public void isNetWorkd(boolean isWorking, boolean loadUrl) {
        // If a callback arrives after onDestroyView, the bound fields are null; the resulting
        // exception is caught below and only printed.
        try {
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is reported under this page
        // name.
        MobclickAgent.onPageStart("NewTabFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewTabFragment");
    }

    /**
     * Unlike DFTTFragment, the spinner is not hidden here. It stays visible until one of the
     * callbacks below runs.
     */
    private void loadUrlOld(String getUrl) {
        WbTool wbTool = new WbTool();
        wbTool.startWebInActivity(
                getActivity(),
                false, mWbeBaidu, mBaiduPbLoading, getUrl, true, mHandler, new WbTool.WebLodaErroListener() {
                    @Override
                    public void webLoadError() {
                        isNetWorkd(false, false);
                        // The null check guards the spinner call after unbind, because isNetWorkd
                        // has already swallowed any failure of its own.
                        if (spinkitview_web != null)
                            spinkitview_web.setVisibility(View.GONE);
                    }

                    @Override
                    public void webLoadFinish() {
                        isNetWorkd(true, false);
                        if (spinkitview_web != null)
                            spinkitview_web.setVisibility(View.GONE);
                    }
                });
    }

    @OnClick({R.id.view_not_net})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_not_net:
                // Retry: connectivity is checked again, and the page is reloaded only if the
                // device is online.
                isNetWorkd(NetworkStatus.isNetWorking(getActivity()), true);
                break;
        }
    }

    /**
     * An instance method that builds a separate fragment. It stores the text under "name", the key
     * onCreateView reads as the address.
     */
    public NewTabFragment newInstance(String text) {
        NewTabFragment fragmentOne = new NewTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", text);
        fragmentOne.setArguments(bundle);
        return fragmentOne;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields. Later callbacks rely on the try block and the null checks above.
        unbinder.unbind();
    }

    @Override
    public void handlerMessage(Message msg) {

    }

}
