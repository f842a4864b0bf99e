/*
 * An expandable list adapter shows three groups of junk entries (cache, ad and other), each a
 * JunkGroupInfo whose children can be selected for removal. The constructor fills slots 0, 1 and 2
 * with empty titled groups. setData then swaps in a scanned group only when it is not smaller than
 * the one it replaces. Every notifyDataSetChanged first prunes zero-size children from the three
 * groups held in the fields. Two flags drive the rows: mLoading shows a progress bar instead of
 * group sizes and checkboxes, and mRemoving makes selected children slide out instead of new rows
 * sliding in. The group checkbox selects or clears a whole group and asks the activity to refresh
 * its header.
 */
package com.cytetec.clear.memory.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytetec.clear.R;
import com.cytetec.clear.activity.JunkClearActivity;
import com.cytetec.clear.memory.bean.JunkApkInfo;
import com.cytetec.clear.memory.bean.JunkCacheInfo;
import com.cytetec.clear.memory.bean.JunkChildInfo;
import com.cytetec.clear.memory.bean.JunkGroupInfo;
import com.cytetec.clear.memory.util.Util;
import com.cytetec.clear.widget.AnimatedExpandableListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class JunkListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private static final String TAG = "JunkListAdapter";
    /**
     * A child's animation lasts ANIM_DURATION plus ANIM_DURATION_APPEND per child position, so
     * rows cascade: child 0 takes 400 ms and child 3 takes 700 ms.
     */
    public static final int ANIM_DURATION = 400;
    public static final int ANIM_DURATION_APPEND = 100;
    /**
     * Held weakly so the adapter does not keep a finished activity alive. Every use checks for
     * null first.
     */
    private final WeakReference<JunkClearActivity> mActivity;
    private ArrayList<JunkGroupInfo> mList = new ArrayList<JunkGroupInfo>();
    private LayoutInflater mLayoutInflater;
    /**
     * Starts true, so groups show a spinner until changeProgressState(false) is called.
     */
    private boolean mLoading = true;
    private boolean mRemoving = false;
    private JunkGroupInfo junkCacheGruopInfo = null;
    private JunkGroupInfo junkAdGruopInfo = null;
    private JunkGroupInfo junkOtherGruopInfo = null;
    private AnimatedExpandableListView mListView = null;

    /**
     * Group order is fixed here; setData and setApkGroupInfo address the groups by slot 0, 1 and
     * 2.
     */
    public JunkListAdapter(final JunkClearActivity activity, AnimatedExpandableListView mListView) {
        mActivity = new WeakReference<JunkClearActivity>(activity);
        this.mListView = mListView;
        mLayoutInflater = LayoutInflater.from(activity);
        junkCacheGruopInfo = new JunkGroupInfo(JunkGroupInfo.TYPE_JUNK_CACHE);
        junkCacheGruopInfo.title = activity
                .getString(R.string.junk_list_item_title_junk_cache);
        mList.add(junkCacheGruopInfo);

        junkAdGruopInfo = new JunkGroupInfo(JunkGroupInfo.TYPE_JUNK_AD);
        junkAdGruopInfo.title = activity.getString(R.string.junk_list_item_title_junk_ad);
        mList.add(junkAdGruopInfo);

        junkOtherGruopInfo = new JunkGroupInfo(JunkGroupInfo.TYPE_JUNK_OTHER);
        junkOtherGruopInfo.title = activity.getString(R.string.junk_list_item_title_junk_apk);
        mList.add(junkOtherGruopInfo);
    }

    /**
     * Expects at least three groups in the list and non-null arguments. The fields always take the
     * new groups, so later pruning works on these objects even when a slot keeps its older group.
     */
    public void setData(Context context, JunkGroupInfo junkCacheGruopInfo,
            JunkGroupInfo junkAdGruopInfo, JunkGroupInfo junkOtherGruopInfo) {
        this.junkCacheGruopInfo = junkCacheGruopInfo;
        this.junkAdGruopInfo = junkAdGruopInfo;
        this.junkOtherGruopInfo = junkOtherGruopInfo;
        // The cache slot is replaced only if the new group has at least as many children, and its
        // system cache entry is not smaller when both groups have one. For example, 5 new children
        // against 3 old, with system cache sizes 10 against 12, keeps the old group.
        if (junkCacheGruopInfo.mList.size() >= mList.get(0).mList.size()) {
            JunkCacheInfo systemCache = getSystemCacheInfo(context, junkCacheGruopInfo);
            JunkCacheInfo systemCache2 = getSystemCacheInfo(context, mList.get(0));
            if (systemCache == null || systemCache2 == null || systemCache.size >= systemCache2.size) {
                mList.set(0, junkCacheGruopInfo);
            }
        }
        if (junkAdGruopInfo.mList.size() >= mList.get(1).mList.size()) {
            mList.set(1, junkAdGruopInfo);
        }
        if (junkOtherGruopInfo.mList.size() >= mList.get(2).mList.size()) {
            mList.set(2, junkOtherGruopInfo);
        }
        notifyDataSetChanged();
    }

    private JunkCacheInfo getSystemCacheInfo(Context context, JunkGroupInfo cacheGroupInfo) {
        // Returns the first matching JunkCacheInfo, or null when the group has none.
        JunkCacheInfo cacheInfo = null;
        // The system cache entry is recognised by the pkg JunkManager gives it: the localized
        // system cache title.
        String systemCachePkg = context.getString(R.string.junk_list_item_title_system_cache);
        for (JunkChildInfo junkChildInfo : cacheGroupInfo.mList) {
            if (junkChildInfo instanceof JunkCacheInfo) {
                if (systemCachePkg.equals(((JunkCacheInfo) junkChildInfo).pkg)) {
                    cacheInfo = (JunkCacheInfo) junkChildInfo;
                    break;
                }
            }
        }
        return cacheInfo;
    }

    @Override
    public void notifyDataSetChanged() {
        // The size check runs on every pass, so pruning stops with one child left and a group
        // never loses its last child. After a removal, i-- rechecks the element that shifted into
        // slot i. Sizes [0, 0, 5] end as [5]; sizes [0, 0] end as [0].
        for (int i = 0; junkCacheGruopInfo != null && junkCacheGruopInfo.mList != null
                && i < junkCacheGruopInfo.mList.size()
                && junkCacheGruopInfo.mList.size() >= 2; i++) {
            if (junkCacheGruopInfo.mList.get(i).size <= 0) {
                junkCacheGruopInfo.mList.remove(i--);
            }
        }

        for (int i = 0; junkAdGruopInfo != null && junkAdGruopInfo.mList != null
                && i < junkAdGruopInfo.mList.size() && junkAdGruopInfo.mList.size() >= 2; i++) {
            if (junkAdGruopInfo.mList.get(i).size <= 0) {
                junkAdGruopInfo.mList.remove(i--);
            }
        }

        for (int i = 0; junkOtherGruopInfo != null && junkOtherGruopInfo.mList != null
                && i < junkOtherGruopInfo.mList.size()
                && junkOtherGruopInfo.mList.size() >= 2; i++) {
            if (junkOtherGruopInfo.mList.get(i).size <= 0) {
                junkOtherGruopInfo.mList.remove(i--);
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Searches by type rather than slot, returning the first match or null when no group of that
     * type is listed.
     */
    public JunkGroupInfo getCacheGroupInfo() {
        for (JunkGroupInfo info : mList) {
            if (info.type == JunkGroupInfo.TYPE_JUNK_CACHE) {
                return info;
            }
        }
        return null;
    }

    public JunkGroupInfo getAdGroupInfo() {
        for (JunkGroupInfo info : mList) {
            if (info.type == JunkGroupInfo.TYPE_JUNK_AD) {
                return info;
            }
        }
        return null;

    }

    public JunkGroupInfo getOtherGroupInfo() {
        for (JunkGroupInfo info : mList) {
            if (info.type == JunkGroupInfo.TYPE_JUNK_OTHER) {
                return info;
            }
        }
        return null;
    }

    public void setApkGroupInfo(JunkGroupInfo info) {
        // Replaces slot 2 without notifying or updating junkOtherGruopInfo, so callers must
        // refresh the list themselves.
        mList.set(2, info);
    }

    public void startRemoveSelectedItems() {
        // Nothing in this class clears the flag, so every later bind animates selected rows out
        // and skips the slide-in.
        mRemoving = true;
        notifyDataSetChanged();
    }

    public void changeProgressState(boolean loading) {
        mLoading = loading;
        notifyDataSetChanged();
    }

    /**
     * Only the displayed groups change; the three group fields used for pruning keep their earlier
     * objects.
     */
    public void addList(ArrayList<JunkGroupInfo> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public ArrayList<JunkGroupInfo> getAllItems() {
        ArrayList<JunkGroupInfo> list = new ArrayList<JunkGroupInfo>();
        list.addAll(mList);
        return list;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public JunkGroupInfo getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public JunkChildInfo getChild(int groupPosition, int childPosition) {
        // An out-of-range position yields a new empty JunkCacheInfo rather than throwing.
        if (groupPosition < mList.size() && childPosition < mList.get(groupPosition).mList.size()) {
            return mList.get(groupPosition).mList.get(childPosition);
        } else {
            return new JunkCacheInfo();
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        final Activity activity = mActivity.get();
        GroupHolder holder;
        // A new row stores its holder as the view tag, and a recycled row reads it back.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_group_junk_clear, parent,
                    false);
            holder = new GroupHolder();
            holder.mBomLine = convertView.findViewById(R.id.bom_line);
            holder.mExpandLayout = (LinearLayout) convertView.findViewById(R.id.junk_expand_layout);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvSize = (TextView) convertView.findViewById(R.id.tv_cache_size);
            holder.mSelectedAll = (CheckBox) convertView.findViewById(R.id.junk_checkbox_group);
            holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        if (mLoading) {
            holder.tvSize.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.mSelectedAll.setVisibility(View.GONE);
        } else {
            holder.tvSize.setVisibility(View.VISIBLE);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.mSelectedAll.setVisibility(View.VISIBLE);
        }

        // The position travels in the tag because recycled views get rebound to other groups; the
        // listener reads it at click time.
        holder.mExpandLayout.setTag(groupPosition);
        holder.mExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int group_position = (Integer) v.getTag();
                ImageView ivArrow = (ImageView) v.findViewById(R.id.iv_arrow);
                // The arrow is flipped here at once because the view is not rebound until the list
                // redraws.
                if (mListView.isGroupExpanded(group_position)) {
                    mListView.collapseGroupWithAnimation(group_position);
                    ivArrow.setImageResource(R.drawable.ic_arrow_listgroup_collapse);
                } else {
                    mListView.expandGroupWithAnimation(group_position);
                    ivArrow.setImageResource(R.mipmap.ic_arrow_listgroup_expand);
                }
            }
        });

        if (isExpanded) {
            holder.ivArrow.setImageResource(R.mipmap.ic_arrow_listgroup_expand);
        } else {
            holder.ivArrow.setImageResource(R.drawable.ic_arrow_listgroup_collapse);
        }

        JunkGroupInfo info = getGroup(groupPosition);
        holder.tvTitle.setText(info.title);
        if (activity != null) {
            holder.tvSize.setText(Util.arabicToDecimal(activity, info.selectedSize));
        }
        holder.mSelectedAll.setTag(groupPosition);
        holder.mSelectedAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int groupPosition = (Integer) v.getTag();
                JunkGroupInfo groupInfo = getGroup(groupPosition);
                // Any selection clears the whole group; an empty selection selects every child.
                if (groupInfo.mSelectedCount > 0) {
                    groupInfo.mSelectedCount = 0;
                } else {
                    groupInfo.mSelectedCount = groupInfo.mList.size();
                }

                for (JunkChildInfo appInfo : groupInfo.mList) {
                    appInfo.selected = groupInfo.mSelectedCount == 0 ? false : true;
                    // When selecting all, each child's size is added onto the current
                    // selectedSize, so children of sizes 3 and 4 raise 0 to 7. Clearing resets it
                    // to 0.
                    groupInfo.selectedSize = groupInfo.mSelectedCount == 0 ? 0 : groupInfo.selectedSize
                            + appInfo.size;
                }
                notifyDataSetChanged();
                JunkClearActivity activity = mActivity.get();
                if (activity != null) {
                    activity.refreshHeaderInfo(true);
                }
            }
        });

        // When some but not all children are selected, the checked box shows the partial-check
        // drawable; the normal selector is restored otherwise, so recycled rows don't keep it.
        if (info.mSelectedCount > 0) {
            holder.mSelectedAll.setChecked(true);
            if (info.mSelectedCount < info.mList.size()) {
                holder.mSelectedAll.setButtonDrawable(R.mipmap.checkbox_partialchecked);
            } else {
                holder.mSelectedAll.setButtonDrawable(R.drawable.selector_checkbox);
            }
        } else {
            holder.mSelectedAll.setButtonDrawable(R.drawable.selector_checkbox);
            holder.mSelectedAll.setChecked(false);
        }

        // The bottom divider shows under empty or collapsed groups and hides under expanded groups
        // that have children.
        if (info.mList.size() == 0) {
            holder.mBomLine.setVisibility(View.VISIBLE);
        } else {
            holder.mBomLine.setVisibility(mListView.isGroupExpanded(groupPosition) ? View.GONE
                    : View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        final Activity activity = mActivity.get();
        ChildHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_child_junk_clear, parent,
                    false);
            holder = new ChildHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvSize = (TextView) convertView.findViewById(R.id.tv_cache_size);
            holder.mSelected = (CheckBox) convertView.findViewById(R.id.checkbox_child);
            convertView.setTag(holder);

            // The slide-in runs only for freshly inflated rows, so scrolling back over recycled
            // rows doesn't replay it.
            if (!mRemoving && activity != null && convertView != null) {
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
                anim.setDuration(ANIM_DURATION + childPosition * ANIM_DURATION_APPEND);
                convertView.startAnimation(anim);
            }
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Padding stays zero when the activity is gone, since the dimensions can't be read.
        int marginHorizontal = 0;
        int marginVertical_last = 0;
        int marginVertical_start = 0;
        if (activity != null) {
            marginHorizontal = activity.getResources().getDimensionPixelOffset(
                    R.dimen.view_default_margin);
            marginVertical_start = activity.getResources().getDimensionPixelOffset(
                    R.dimen.view_default_small_margin);
        }
        // The last child gets the larger bottom padding, the first child the larger top padding
        marginVertical_last = isLastChild ? marginHorizontal : marginVertical_start;
        marginVertical_start = childPosition == 0 ? marginHorizontal : marginVertical_start;
        convertView.setPadding(marginHorizontal, marginVertical_start, marginHorizontal,
                marginVertical_last);

        JunkChildInfo info = getChild(groupPosition, childPosition);
        // The folder icon is set first so a recycled row never keeps a previous entry's icon;
        // cache and APK entries with their own icon replace it below.
        holder.ivIcon.setImageResource(R.mipmap.ic_anim_folder);
        holder.tvTitle.setText(info.title);
        if (activity != null) {
            holder.tvSize.setText(Util.arabicToDecimal(activity, info.size));
        }
        holder.mSelected.setChecked(info.selected);

        if (info instanceof JunkCacheInfo) {
            JunkCacheInfo cacheInfo = (JunkCacheInfo) info;
            if (cacheInfo.icon != null) {
                holder.ivIcon.setImageDrawable(cacheInfo.icon);
            }
        } else if (info instanceof JunkApkInfo) {
            JunkApkInfo apkInfo = (JunkApkInfo) info;
            if (apkInfo.icon != null) {
                holder.ivIcon.setImageDrawable(apkInfo.icon);
            }
        }

        // Selected children slide out with the same staggered timing. Setting INVISIBLE at the end
        // keeps the row from reappearing once the animation finishes; each bind shows it again.
        convertView.setVisibility(View.VISIBLE);
        // The duration matches the slide-in formula, so the selected rows leave in the same
        // cascade.
        if (mRemoving && info.selected && activity != null && convertView != null) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right);
            animation.setDuration(ANIM_DURATION + childPosition * ANIM_DURATION_APPEND);
            // convertView is reassigned earlier, so Java needs this final copy before the listener
            // can capture it.
            final View finalConvertView = convertView;
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finalConvertView.setVisibility(View.INVISIBLE);
                }
            });
            convertView.startAnimation(animation);
        }
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Unlike getChild, this does no bounds check, so groupPosition must be a valid group
        // index.
        return mList.get(groupPosition).mList.size();
    }

    public void RecyleBitmap() {
        // Only asks the VM for a collection; the adapter frees no bitmaps of its own.
        System.gc();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    /**
     * Holds a group row's views and is kept as the row's tag; the row also carries the expand and
     * select-all click targets.
     */
    class GroupHolder {
        ImageView ivArrow;
        TextView tvTitle, tvSize;
        CheckBox mSelectedAll;
        View mBomLine;
        LinearLayout mExpandLayout;
        ProgressBar mProgressBar;
    }

    /**
     * Holds a child row's views and is kept as the row's tag.
     */
    class ChildHolder {
        ImageView ivIcon;
        TextView tvTitle, tvSize;
        CheckBox mSelected;
    }
}
