/*
 * Backs an expandable list with one or two groups: running apps at index 0 and, once
 * refreshCpuTemp has run, a recommend group at index 1 holding a single cool-down row. The owning
 * screen swaps in the scanned group with setRamBoostGroupInfo, toggles loading with
 * changeProgressState and feeds temperatures through refreshCpuTemp; each ends in
 * notifyDataSetChanged. Selection state lives on the data objects, each app's selected flag and
 * each group's mSelectedCount, which the header checkbox both reads and writes. Header and
 * cool-down clicks call back into the activity only while the weak reference still resolves.
 */
package com.cytetec.clear.memory.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.activity.MemoryMainActivity;
import com.cytetec.clear.memory.bean.MemoryBoostAppInfo;
import com.cytetec.clear.memory.bean.MemoryBoostGroupInfo;
import com.cytetec.clear.memory.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * List of MemoryMainActivity. Group 0 is always the running apps group (type 0). Group 1, the
 * recommend group (type 1) with a single CPU cool-down row, is added by the first refreshCpuTemp,
 * i.e. once the scan has finished. The activity is held weakly, like in JunkListAdapter.
 */
public class MemoryBoostListAdapter extends BaseExpandableListAdapter {
    /**
     * Every use calls get() and checks for null. When the activity is gone, the callback or group
     * creation is skipped.
     */
    private final WeakReference<MemoryMainActivity> mActivity;
    private LayoutInflater mLayoutInflater;
    /**
     * Index 0 is filled in the constructor before anything else, so setRamBoostGroupInfo can
     * always replace it with set(0, ...).
     */
    private ArrayList<MemoryBoostGroupInfo> mList = new ArrayList<MemoryBoostGroupInfo>();
    /**
     * Always the same object as mList.get(0); setRamBoostGroupInfo updates both together.
     */
    private MemoryBoostGroupInfo mRunningGroupInfo;
    /**
     * Stays null until the first successful refreshCpuTemp. Being non-null is how later calls know
     * the group is already in mList, so it is added only once.
     */
    private MemoryBoostGroupInfo mRecommendGroupInfo = null;
    /**
     * Starts true, so until changeProgressState(false) the running header shows the progress bar
     * and no select-all box.
     */
    private boolean mLoading = true;

    public MemoryBoostListAdapter(MemoryMainActivity activity) {
        mActivity = new WeakReference<MemoryMainActivity>(activity);
        // Created once from the activity's context and reused for every group and child row.
        mLayoutInflater = LayoutInflater.from(activity);
        mRunningGroupInfo = new MemoryBoostGroupInfo();
        mRunningGroupInfo.type = MemoryBoostGroupInfo.TYPE_GROUP_RUNNING_APPS;
        mRunningGroupInfo.title = activity.getString(R.string.title_list_group_running_apps);
        mList.add(mRunningGroupInfo);
    }

    /**
     * Replaces the running apps group (index 0) with the scan's group.
     */
    public void setRamBoostGroupInfo(MemoryBoostGroupInfo groupInfo) {
        mRunningGroupInfo = groupInfo;
        // Uses set rather than add, so a recommend group, if present, stays at index 1.
        mList.set(0, groupInfo);
        notifyDataSetChanged();
    }

    public MemoryBoostGroupInfo getRunningAppGroupInfo() {
        return mRunningGroupInfo;
    }

    public MemoryBoostGroupInfo getRunningAppGroup() {
        return mRunningGroupInfo;
    }

    /**
     * Shows the CPU temperature in the recommend group, adding the group on the first call.
     */
    public void refreshCpuTemp(int temp) {
        if (mRecommendGroupInfo == null) {
            MemoryMainActivity activity = mActivity.get();
            // If the activity is gone on the first call, returns without creating the group; a
            // later call will try again.
            if (activity == null) {
                return;
            }
            mRecommendGroupInfo = new MemoryBoostGroupInfo();
            mRecommendGroupInfo.type = MemoryBoostGroupInfo.TYPE_GROUP_RECOMMEND;
            mRecommendGroupInfo.title = activity.getString(R.string.memory_group_recommend);
            MemoryBoostAppInfo coolDownInfo = new MemoryBoostAppInfo();
            coolDownInfo.type = MemoryBoostAppInfo.TYPE_RECOMMEND;
            coolDownInfo.selected = false;
            coolDownInfo.title = activity.getString(R.string.memory_recommend_cpu_temp);
            // The recommend group always holds exactly this one child, which is why the
            // temperature update reads index 0.
            mRecommendGroupInfo.mList.add(coolDownInfo);
            // Appended after the running group, so it becomes group 1.
            mList.add(mRecommendGroupInfo);
        }
        // On every later call, only this row's temperature changes.
        mRecommendGroupInfo.mList.get(0).temp = temp;
        notifyDataSetChanged();
    }

    /**
     * While loading, group headers show the progress bar instead of the select-all box.
     */
    public void changeProgressState(boolean loading) {
        mLoading = loading;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // For the recommend group this is always 1.
        return mList.get(groupPosition).mList.size();
    }

    @Override
    public MemoryBoostGroupInfo getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public MemoryBoostAppInfo getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).mList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupHolder holder;
        // Inflates only when there is no recycled header; the holder caches view lookups on the
        // view's tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_group_memory_boost, parent,
                    false);
            holder = new GroupHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mSelectedAll = (CheckBox) convertView.findViewById(R.id.checkbox_group);
            holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        MemoryBoostGroupInfo info = getGroup(groupPosition);
        holder.tvTitle.setText(info.title);
        boolean isRunning = info.type == MemoryBoostGroupInfo.TYPE_GROUP_RUNNING_APPS;
        // Running group while loading shows the bar and hides the box; after
        // changeProgressState(false) it is the other way round. The recommend group hides both in
        // every state.
        holder.mProgressBar.setVisibility(isRunning && mLoading ? View.VISIBLE : View.GONE);
        holder.mSelectedAll.setVisibility(isRunning && !mLoading ? View.VISIBLE : View.GONE);

        // The listener is replaced on each bind and reads the position from the tag at click time,
        // so a recycled header acts on the group it currently shows.
        holder.mSelectedAll.setTag(groupPosition);
        holder.mSelectedAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemoryBoostGroupInfo groupInfo = getGroup((Integer) v.getTag());
                // Any selection clears all children, no selection selects them all.
                groupInfo.mSelectedCount = groupInfo.mSelectedCount > 0 ? 0 : groupInfo.mList.size();
                // With 2 of 5 selected, the count becomes 0 and all five are cleared; with 0 of 5,
                // the count becomes 5 and all five are selected.
                for (MemoryBoostAppInfo appInfo : groupInfo.mList) {
                    appInfo.selected = groupInfo.mSelectedCount > 0;
                }
                // Redraws the rows first, then lets the activity recompute its header totals from
                // the updated flags.
                notifyDataSetChanged();
                MemoryMainActivity activity = mActivity.get();
                if (activity != null) {
                    activity.refreshHeaderInfo();
                }
            }
        });

        // Checked with the partial icon when only some children are selected.
        if (info.mSelectedCount > 0) {
            // With 3 of 5 selected the box is checked with the partial icon; with 5 of 5 it is
            // checked with the normal selector.
            holder.mSelectedAll.setChecked(true);
            if (info.mSelectedCount < info.mList.size()) {
                holder.mSelectedAll.setButtonDrawable(R.mipmap.checkbox_partialchecked);
            } else {
                holder.mSelectedAll.setButtonDrawable(R.drawable.selector_checkbox);
            }
        } else {
            // Every branch sets the drawable, because a recycled box may still carry the partial
            // icon from another group.
            holder.mSelectedAll.setButtonDrawable(R.drawable.selector_checkbox);
            holder.mSelectedAll.setChecked(false);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_child_memory_boost, parent,
                    false);
            holder = new ChildHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvSize = (TextView) convertView.findViewById(R.id.tv_ram_size);
            holder.mSelected = (CheckBox) convertView.findViewById(R.id.checkbox_child);
            holder.btCoolDown = (Button) convertView.findViewById(R.id.bt_cool_down);
            // Set once at inflation, since the action does not depend on the row; it only asks the
            // activity to start cooling down.
            holder.btCoolDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemoryMainActivity activity = mActivity.get();
                    if (activity != null) {
                        activity.startCoolDown();
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        MemoryBoostAppInfo info = getChild(groupPosition, childPosition);
        holder.tvTitle.setText(info.title);
        // Row type decides the layout. A recommend row with temp 45 shows "45" followed by the
        // celsius string, hides the checkbox and shows the button.
        if (info.type == MemoryBoostAppInfo.TYPE_RECOMMEND) {
            holder.ivIcon.setImageResource(R.mipmap.ic_anim_snow);
            holder.tvSize.setText(info.temp + parent.getContext().getString(
                    R.string.temperature_celsius));
            holder.mSelected.setVisibility(View.GONE);
            holder.btCoolDown.setVisibility(View.VISIBLE);
        } else {
            // Both branches set every view's visibility, because a recycled view may come from a
            // row of the other type.
            holder.ivIcon.setImageDrawable(info.icon);
            holder.tvSize.setText(Util.readableFileSize(info.ramSize));
            holder.mSelected.setVisibility(View.VISIBLE);
            holder.mSelected.setChecked(info.selected);
            holder.btCoolDown.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returns true so clicks on any child row reach the list's child click handling.
        return true;
    }

    class GroupHolder {
        TextView tvTitle;
        CheckBox mSelectedAll;
        ProgressBar mProgressBar;
    }

    class ChildHolder {
        ImageView ivIcon;
        TextView tvTitle, tvSize;
        CheckBox mSelected;
        Button btCoolDown;
    }
}
