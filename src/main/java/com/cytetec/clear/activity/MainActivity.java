/*
 * Hosts the two-page home screen, where a ViewPager shows the cleaning fragment at index 0 and the
 * news fragment at index 1. The user switches pages by swiping or by tapping the two bottom tabs.
 * Before building the pages, onCreate starts the background service, shows the notification tool
 * and fires the version and config requests. A page-change listener keeps the tab icons and text
 * colors in step with the current page. Leaving takes two back presses within two seconds: the
 * first sets a static flag, and a delayed handler message clears it.
 */
package com.cytetec.clear.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cytetec.clear.R;
import com.cytetec.clear.bean.NewsInfoBean;
import com.cytetec.clear.fragment.BaiDuNewsFragment;
import com.cytetec.clear.fragment.ClearMainFragment2;
import com.cytetec.clear.memory.activity.BaseActivity;
import com.cytetec.clear.memory.manager.NotificationManager;
import com.cytetec.clear.memory.service.BackService;
import com.cytetec.clear.memory.util.SettingInfo;
import com.cytetec.clear.net.HttpUtil;
import com.cytetec.clear.util.HandlerUtils;
import com.cytetec.clear.util.LogUtils;
import com.cytetec.clear.widget.MyTextView;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;

/**
 * Implements the handler callback so that the delayed message sent from exit() comes back to
 * handlerMessage and resets the exit flag.
 */
public class MainActivity extends BaseActivity implements HandlerUtils.OnReceiveMessageListener {

    @BindView(R.id.main_viewpager)
    ViewPager mMainViewpager;
    @BindView(R.id.home_iv_clean)
    ImageView mHomeIvClean;
    @BindView(R.id.home_iv_hot)
    ImageView mHomeIvHot;
    @BindView(R.id.home_mtv_clear)
    MyTextView home_mtv_clear;
    @BindView(R.id.home_mtv_hot)
    MyTextView home_mtv_hot;
    @BindView(R.id.home_iv_clear_ll)
    LinearLayout home_iv_clear_ll;
    @BindView(R.id.home_iv_news_ll)
    LinearLayout home_iv_news_ll;
    private String TAG = "MainActivity";
    /**
     * Page order matters: index 0 is cleaning and index 1 is news, and both the tab clicks and
     * onPageSelected rely on these indexes.
     */
    ArrayList<Fragment> fragments;
    Unbinder bind;
    /**
     * Created near the end of onCreate; exit() sends its delayed message through it.
     */
    private HandlerUtils.HandlerHolder mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BackService.StartBackService(getApplicationContext());

        NotificationManager.getInstance(this).showNotificationTool(this);

        // Binding must follow setContentView, because the annotated views are looked up in the
        // inflated layout, and it must come before mMainViewpager is used below.
        bind = ButterKnife.bind(this);

        fragments = new ArrayList<>();
        //清理工具fragment
        fragments.add(new ClearMainFragment2());
        // When a news setting is saved under the key INFO_TYPE, it is passed to the news fragment
        // through newInstance; otherwise the news page is created plainly.
        NewsInfoBean newsInfoBean = SettingInfo.getInstance(this).getObject("INFO_TYPE", NewsInfoBean.class);

        HttpUtil.getInstance(this).updateVersion(this);
        HttpUtil.getInstance(this).requestConfig(this);
        if (newsInfoBean == null)  //新闻fragment
        {
            fragments.add(new BaiDuNewsFragment());
        } else {
            LogUtils.d("SampleApplicationLike", "Main newsInfoBean = " + newsInfoBean.toString());
            LogUtils.d(TAG, "newsInfoBean.getType() = " + newsInfoBean.getType());
            fragments.add(new BaiDuNewsFragment().newInstance(newsInfoBean));
        }

        // Built with null, which setData turns into an empty list; the real pages arrive through
        // setData after the adapter is attached to the pager.
        MyHomePagerAdapter adapter = new MyHomePagerAdapter(getSupportFragmentManager(), null);
        mMainViewpager.setAdapter(adapter);
        adapter.setData(fragments);
        mMainViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "position = " + position);
                // Only positions 0 and 1 exist. Each case shows one tab as selected (selected
                // drawable, color_31c27c) and the other as normal (normal drawable, four_black).
                switch (position) {
                    case 0:
                        mHomeIvClean.setImageResource(R.drawable.home_clear_selected);
                        mHomeIvHot.setImageResource(R.drawable.home_hot_normal);

                        home_mtv_clear.setTextColor(getResources().getColor(R.color.color_31c27c));
                        home_mtv_hot.setTextColor(getResources().getColor(R.color.four_black));
                        break;
                    case 1:
                        mHomeIvClean.setImageResource(R.drawable.home_clear_normal);
                        mHomeIvHot.setImageResource(R.drawable.home_hot_selected);

                        home_mtv_hot.setTextColor(getResources().getColor(R.color.color_31c27c));
                        home_mtv_clear.setTextColor(getResources().getColor(R.color.four_black));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mHandler = new HandlerUtils.HandlerHolder(this);

        Beta.checkUpgrade(false, false);
    }

    /**
     * Both tab layouts share this handler, and the clicked view's id picks the page. Changing the
     * page then fires onPageSelected, which updates the tab look.
     */
    @OnClick({R.id.home_iv_clear_ll, R.id.home_iv_news_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home_iv_clear_ll:
                mMainViewpager.setCurrentItem(0);
                break;

            case R.id.home_iv_news_ll:
                mMainViewpager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Feeds the fragment list to the pager. As a state pager adapter, it may destroy off-screen
     * page fragments and keep only their saved state.
     */
    public class MyHomePagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Fragment> mFragments;

        public MyHomePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            setData(fragments);
        }

        /**
         * Null becomes an empty list, so getItem and getCount never see null. The given list is
         * stored as is, not copied, so the caller and the adapter share the same list object.
         */
        public void setData(ArrayList<Fragment> fragments) {
            if (fragments == null) {
                fragments = new ArrayList<>();
            }
            mFragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // Returns the list size, which is 0 for an empty list.
            return mFragments.isEmpty() ? 0 : mFragments.size();
        }
    }

    /**
     * Static, so the flag is shared by every MainActivity instance and outlives any single one. It
     * is true only during the two seconds after a first back press.
     */
    private static boolean isExit = false;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and never reaches the default handling, so a single press
        // does not finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            // After 2000 ms, message 0 reaches handlerMessage, which clears the flag. A second
            // press before then takes the exit branch.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // On the second press the activity finishes and then the whole process is ended.
            finish();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        // Any incoming message clears the flag; message 0 from exit() is the one this class sends.
        isExit = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view fields and click listeners set up by ButterKnife.bind; the binding
        // throws if it is released a second time.
        bind.unbind();
    }
}
