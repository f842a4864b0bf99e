/*
 * Shows a checkable list of apps sorted by the mode given at construction. Its button opens the
 * system uninstall screen for each checked app that is still installed. The list arrives through
 * the constructor or updata, and both onCreate and updata sort it with sortByState and reset
 * choiceMap so every position starts unchecked. HomeAdapter and softUninstall both index applist
 * and choiceMap by the same position, so the two must always describe the same list.
 */
package com.cytetec.clear.soft;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.bean.AppBean;
import com.cytetec.clear.memory.util.PackageUtil;
import com.cytetec.clear.memory.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SoftManagerFragment extends Fragment implements View.OnClickListener {

    /**
     * Starts empty so that a fragment made with the no-argument constructor still has a list for
     * the adapter to size.
     */
    private List<AppBean> applist = new ArrayList<>();
    private Context mContext;
    private HomeAdapter mAdapter;
    /**
     * Checked state keyed by list position, not by package. It must hold an entry for every index,
     * because softUninstall and onBindViewHolder unbox the value, and a missing key would throw.
     */
    private HashMap<Integer, Boolean> choiceMap = new HashMap<Integer, Boolean>();
    private Button mSoftUninstall;
    private RecyclerView mRecyclerView;
    /**
     * Sort mode 1, 2 or 3, or 0 after the no-argument constructor, which sorts nothing.
     */
    private int state;

    public SoftManagerFragment() {

    }

    /**
     * Keeps the caller's list by reference. The framework re-creates fragments through the
     * no-argument constructor, which leaves state at 0 and applist empty.
     */
    @SuppressLint("ValidFragment")
    public SoftManagerFragment(int state, List<AppBean> applist) {
        this.state = state;
        this.applist = applist;
        Log.d("dbg", "SoftManagerFragment:" + state);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for item inflation, the layout manager and the
        // installed-package checks.
        mContext = getActivity().getApplicationContext();
        Log.d("dbg", "SoftManagerFragment: onCreate:");
        applist = sortByState(applist);

        // One false entry per index, so every position the adapter binds has a key.
        for (int i = 0; i < applist.size(); i++)
            choiceMap.put(i, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_softmanager, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);
        mSoftUninstall = (Button) view.findViewById(R.id.bt_soft_uninstall);
        mSoftUninstall.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Kept in mAdapter so updata can notify it. The field is still null if updata runs before
        // onCreateView.
        mRecyclerView.setAdapter(mAdapter = new HomeAdapter());

        return view;
    }

    /**
     * Walks the positions in list order. Each checked app that is still installed gets its own
     * ACTION_DELETE intent with a package: URI, so three checked apps open three uninstall
     * screens.
     */
    private void softUninstall() {
        for (int i = 0; i < applist.size(); i++) {
            Boolean check = choiceMap.get(i);
            if (check) {
                Log.d("dbg", "softUninstall:" + applist.get(i).getAppName());
                if (PackageUtil.isInstalledApk(mContext, applist.get(i).getAppPackageName())) {
                    Intent uninstall_intent = new Intent();
                    uninstall_intent.setAction(Intent.ACTION_DELETE);
                    uninstall_intent.setData(Uri.parse("package:" + applist.get(i).getAppPackageName()));
                    startActivity(uninstall_intent);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("dbg", "SoftManagerFragment: onDestroy:");
    }

    /**
     * Sorts the given list in place and returns it: case 1 by package name, case 2 by app name
     * (both with String.compareTo), case 3 by size ascending. A null or empty input is replaced by
     * a new empty list, which is also stored in applist.
     */
    private List<AppBean> sortByState(List<AppBean> applist) {
        if (applist == null || applist.size() == 0) {
            applist = new ArrayList<AppBean>();
            this.applist = applist;
            return  applist;
        }
        switch (state) {
            //排序
            case 1:
                Collections.sort(applist, new Comparator<AppBean>() {
                    @Override
                    public int compare(AppBean o1, AppBean o2) {
                        return o1.getAppPackageName().compareTo(o2.getAppPackageName());
                    }
                });
                break;
            case 2:
                Collections.sort(applist, new Comparator<AppBean>() {
                    @Override
                    public int compare(AppBean o1, AppBean o2) {
                        return o1.getAppName().compareTo(o2.getAppName());
                    }
                });
                break;
            case 3:
                Collections.sort(applist, new Comparator<AppBean>() {
                    @Override
                    public int compare(AppBean o1, AppBean o2) {
                        // Long.signum reduces the long difference to -1, 0 or 1. For sizes 5000
                        // and 2000 the difference is 3000, giving 1, so the larger app sorts after
                        // the smaller.
                        return Long.signum(o1.getAppSize() - o2.getAppSize());
                    }
                });
                break;
        }
        return applist;
    }
    /**
     * 展示出来
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_iteam_softmanager, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            AppBean appBean = applist.get(position);

            holder.tv_title.setText(appBean.getAppName());//名字
            holder.iv_icon.setImageDrawable(appBean.getAppIcon());//图标
            holder.tv_cache_size.setText(formatterText(mContext, appBean.getAppSize()));//软件大小
            // The listener is replaced before the setChecked below, so a recycled holder writes to
            // its new position, not the one it last showed. setChecked then fires this listener,
            // which stores the same value again.
            holder.checkbox_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        holder.checkbox_child.setChecked(true);
                    } else {
                        holder.checkbox_child.setChecked(false);
                    }
                    choiceMap.put(position, isChecked);
                }
            });
            //----------通过map集合来判断复选框的选择情况，进入 hashMap 里面拿到当前项的选择状态，根据状态再设置check状态
            Log.d("", "onBindViewHolder:" + choiceMap.get(position));
            holder.checkbox_child.setChecked(choiceMap.get(position));
        }

        @Override
        public int getItemCount() {
            return applist.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView iv_icon;
            TextView tv_title;
            TextView tv_cache_size;
            CheckBox checkbox_child;

            public MyViewHolder(View view) {
                super(view);
                iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_cache_size = (TextView) view.findViewById(R.id.tv_cache_size);
                checkbox_child = (CheckBox) view.findViewById(R.id.checkbox_child);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the uninstall button registers this listener; any other id falls through unhandled.
        switch (view.getId()) {
            case R.id.bt_soft_uninstall:
                //根据选中的软件集合来卸载
                softUninstall();
                break;
        }
    }

    /**
     * Ignores null or empty input and keeps the current list. Otherwise it re-sorts with the
     * stored state, unchecks every new index and redraws if the view exists.
     */
    public void updata(List<AppBean> applist) {
        Log.d("dbg","updata:XXXXXXXXXXXXXXXXXXX");
        if (applist == null || applist.size() <= 0) {
            return;
        }
        this.applist = sortByState(applist);
        // Keys at or beyond the new size keep their old values but are never read, since binding
        // and uninstalling stop at applist.size().
        for (int i = 0; i < applist.size(); i++)
            choiceMap.put(i, false);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 格式化整个文本在展示
     */
    private String formatterText(Context context, long usedTotal) {
        // Takes Util.readableFileSize's text, removes its last two characters for 1024 bytes and
        // above or its last one below, and appends a unit chosen by the same byte thresholds. The
        // number then passes through Util.arabicToDecimal.
        String unit;
        // (1)把文件大小转换为人可读的格式
        String strUsedTotal = Util.readableFileSize(usedTotal);
        // This threshold needs a long literal because 1024 to the fourth power exceeds the int
        // range; the smaller powers fit in int.
        if (usedTotal >= 1024L * 1024 * 1024 * 1024) {
            // (2)去掉单位
            strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 2);
            unit = "TB";
        } else if (usedTotal >= 1024 * 1024 * 1024) {
            strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 2);
            unit = "GB";
        } else if (usedTotal >= 1024 * 1024) {
            // For 3,000,000 bytes, the TB and GB tests fail and 3,000,000 ≥ 1,048,576, so this
            // branch applies and the unit is MB.
            strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 2);
            unit = "MB";
        } else if (usedTotal >= 1024) {
            strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 2);
            unit = "KB";
        } else {
            strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 1);
            unit = "B";
        }
        return Util.arabicToDecimal(strUsedTotal) + unit;
    }

}
