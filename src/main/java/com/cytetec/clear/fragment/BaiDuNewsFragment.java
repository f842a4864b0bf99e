/*
 * Shows a row of news tabs in a ViewPager, each tab a NewTabFragment loading one URL, with a
 * floating ad view on top. onCreateView reads an optional NewsInfoBean stored under "INFO_TYPE".
 * With a bean, it builds one tab per listed URL and logs an analytics event chosen by the bean's
 * type. Without one, it falls back to five fixed URLs. In both cases the tab strip is then tied to
 * the pager, and the ad loads only when Util.isADShow allows the float type. ButterKnife binds the
 * views in onCreateView, and onDestroyView releases the ad view before unbinding them.
 */
package com.cytetec.clear.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.db.ta.sdk.TMAwView;
import com.db.ta.sdk.TmListener;
import com.cytetec.clear.R;
import com.cytetec.clear.adapter.BaiDuViewAdpater;
import com.cytetec.clear.bean.NewsInfoBean;
import com.cytetec.clear.memory.net.NetworkStatus;
import com.cytetec.clear.memory.util.Util;
import com.cytetec.clear.util.LogUtils;
import com.cytetec.clear.util.PackageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BaiDuNewsFragment extends Fragment {  //extend Fragment


    /**
     * Builds and returns a new fragment and leaves this one untouched; the bean is stored as a
     * Serializable argument under "INFO_TYPE", the key onCreateView reads back.
     */
    public BaiDuNewsFragment newInstance(NewsInfoBean bean) {
        BaiDuNewsFragment fragmentOne = new BaiDuNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("INFO_TYPE", bean);
        fragmentOne.setArguments(bundle);
        return fragmentOne;
    }

    private String TAG = "BaiDuNewsFragment";
    @BindView(R.id.table_news)
    TabLayout mTableNews;
    Unbinder unbinder;
    @BindView(R.id.viewpage_news)
    ViewPager mViewpageNews;
    @BindView(R.id.TMAw_fubiao)
    TMAwView TMAw_fubiao;

    /**
     * Pages for the ViewPager, rebuilt from scratch on every onCreateView.
     */
    ArrayList<Fragment> fragments ;
    /**
     * Stays null unless onCreateView finds a bean in the arguments; null selects the fixed URL
     * list.
     */
    private NewsInfoBean mNewsInfoBean = null;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }



    @Nullable
    @Override  //重写方法
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_news, null);
        unbinder = ButterKnife.bind(this, view);  //绑定控件

        try {
            // Missing arguments, a value of another type or a null bean (through toString) all
            // throw here. The exception is caught, so mNewsInfoBean stays null and the fixed tab
            // list is used.
            mNewsInfoBean = (NewsInfoBean) getArguments().getSerializable("INFO_TYPE");
            LogUtils.d("SampleApplicationLike", "BaiDuFragment newsInfoBean = " + mNewsInfoBean.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        fragments = new ArrayList<>();
        if (mNewsInfoBean != null) {
            int url_count = mNewsInfoBean.getUrl_count();
            int type = mNewsInfoBean.getType();
            if (type == 1) {
                // Events are sent only while a network is connected; a type other than 1 or 2
                // sends none.
                if (NetworkStatus.isNetWorking(getActivity())) {
                    MobclickAgent.onEvent(getActivity(), "Baidu_News");
                }
            } else if (type == 2) {
                if (NetworkStatus.isNetWorking(getActivity())) {
                    MobclickAgent.onEvent(getActivity(), "Dftt_News");
                }
            }
            // url_count must not exceed the size of getUrls(), since every index from 0 to
            // url_count - 1 is read.
            for (int i = 0; i < url_count; i++) {
                fragments.add(new NewTabFragment().newInstance(mNewsInfoBean.getUrls().get(i).getUrl()));
            }

            // With one tab or none there is nothing to switch between, so the tab strip is hidden.
            if (url_count < 2) {
                mTableNews.setVisibility(View.GONE);
            }

            // The URL list is handed to the adapter along with the pages; the fixed branch passes
            // null instead.
            mViewpageNews.setAdapter(new BaiDuViewAdpater(getChildFragmentManager(), fragments, mNewsInfoBean.getUrls()));
            // Keeps every page alive: five pages give a limit of 4, so no tab is torn down while
            // swiping. With zero or one page the value falls below one, and ViewPager raises it to
            // its default.
            mViewpageNews.setOffscreenPageLimit(fragments.size() - 1);

            LogUtils.d("SampleApplicationLike", "进入了push方法");

        } else {

            fragments.add(new NewTabFragment().newInstance("https://cpu.baidu.com/1021/e3b35d46"));
            fragments.add(new NewTabFragment().newInstance("https://cpu.baidu.com/1001/e3b35d46"));
            fragments.add(new NewTabFragment().newInstance("https://cpu.baidu.com/1024/e3b35d46"));
            fragments.add(new NewTabFragment().newInstance("https://cpu.baidu.com/1060/e3b35d46"));
            fragments.add(new NewTabFragment().newInstance("https://cpu.baidu.com/1059/e3b35d46"));

            mViewpageNews.setAdapter(new BaiDuViewAdpater(getChildFragmentManager(), fragments, null));
            mViewpageNews.setOffscreenPageLimit(fragments.size() - 1);
            LogUtils.d("SampleApplicationLike", "进入了普通方法");



        }

        // Runs after the adapter is set in either branch, so the tabs are built from the adapter's
        // pages.
        mTableNews.setupWithViewPager(mViewpageNews);
        if (Util.isADShow(getActivity(), Util.Enum_AD_type.AD_FLOAT)) {
            setTuiAFuBiao();
        }

        if (LogUtils.debug) {
            String deviceInfo = PackageUtils.getDeviceInfo(getActivity());
            Log.d(TAG, "deviceInfo = " + deviceInfo);

        }

        return view;
    }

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
                // Of all the ad callbacks, only a click is reported to analytics; the others only
                // log.
                MobclickAgent.onEvent(getActivity(), "TuiA_FuBiao");
            }

            @Override
            public void onAdExposure() {
                Log.d("========", "onAdExposure");
            }
        });
        // The listener is attached before loadAd, so callbacks from this load reach it.
        TMAw_fubiao.loadAd(6110);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroy must run before unbind, because unbind sets TMAw_fubiao to null and this call
        // would then be skipped.
        if (TMAw_fubiao != null) {
            TMAw_fubiao.destroy();
        }
        unbinder.unbind();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is counted once.
        MobclickAgent.onPageStart("BaiDuNewsFragment"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BaiDuNewsFragment");
    }


}
