/*
 * Pager adapter that serves fragments from a fixed list and names tabs from a supplied list of
 * beans. When that list is null or empty, it uses five built-in titles instead. The page count
 * comes from the fragment list alone, independent of how many beans there are.
 */
package com.cytetec.clear.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cytetec.clear.bean.NewBean;
import com.cytetec.clear.util.LogUtils;

import java.util.ArrayList;

public class BaiDuViewAdpater extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> datas;
    private ArrayList<NewBean> NewBeans = null;
    /**
     * Keeps both lists by reference; getPageTitle reads the beans again on each call.
     */
    public BaiDuViewAdpater(FragmentManager fm,ArrayList<Fragment> datas,ArrayList<NewBean> NewBeans) {
        super(fm);
        this.datas=datas;
        this.NewBeans = NewBeans;
    }

    @Override
    public Fragment getItem(int position) {
        // Precondition: position is below datas.size(), the count getCount reports.
        return datas.get(position);
    }



    @Override
    public int getCount() {

        return datas.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        String mTitle;
        // Positions 0 to 4 read the bean at the same index, so the list needs at least position +
        // 1 entries; any other position reuses the first bean's title. Example: position 2 returns
        // NewBeans.get(2).getTitle().
        if (NewBeans != null && NewBeans.size() > 0) {
            LogUtils.d("SampleApplicationLike","进入了push方法");
            switch (position) {
                case 0:
                    mTitle = NewBeans.get(0).getTitle();
                    break;
                case 1:
                    mTitle = NewBeans.get(1).getTitle();
                    break;
                case 2:
                    mTitle = NewBeans.get(2).getTitle();
                    break;
                case 3:
                    mTitle = NewBeans.get(3).getTitle();
                    break;
                case 4:
                    mTitle = NewBeans.get(4).getTitle();
                    break;
                default:
                    mTitle = NewBeans.get(0).getTitle();
                    break;
            }
        } else {
            LogUtils.d("SampleApplicationLike","进入了普通方法");
            // Same mapping with fixed strings; positions past 4 fall back to the first title.
            switch (position) {
                case 0:
                    mTitle = "热点";
                    break;
                case 1:
                    mTitle = "娱乐";
                    break;
                case 2:
                    mTitle = "美女";
                    break;
                case 3:
                    mTitle = "影视";
                    break;
                case 4:
                    mTitle = "搞笑";
                    break;
                default:
                    mTitle = "热点";
                    break;
            }
        }
        return mTitle;
    }
}
