/*
 * A RecyclerView adapter lists ignorable apps sorted case-insensitively by title, with an
 * uppercase letter header above the first app of each initial and a checkbox per row. addItems
 * replaces and sorts the list; removeItem drops one row. Each row click is forwarded, with the
 * row's checkbox and current adapter position, to whichever of the two list activities hosts the
 * adapter, and that activity decides what the click changes.
 */
package com.cytetec.clear.memory.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.activity.IgnoreListActivity;
import com.cytetec.clear.memory.activity.IgnoreListAddActivity;
import com.cytetec.clear.memory.bean.IgnoreAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class IgnoreListAdapter extends RecyclerView.Adapter<IgnoreListAdapter.ViewHolder>
        implements View.OnClickListener {
    /**
     * Replaced wholesale by addItems, so the adapter never sorts or keeps the caller's own list
     * object.
     */
    private ArrayList<IgnoreAppInfo> mList = new ArrayList<IgnoreAppInfo>();
    private Activity mContext;
    private LayoutInflater mLayoutInflater;
    private HashMap<Integer, ViewHolder> holderCache = new HashMap<Integer, ViewHolder>();

    public IgnoreListAdapter(Activity context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * The list is shallow-copied with ArrayList.clone before sorting, so the caller's order is
     * untouched. Items with a null title throw NullPointerException during the sort.
     */
    public void addItems(ArrayList<IgnoreAppInfo> list) {
        mList.clear();
        mList = (ArrayList<IgnoreAppInfo>) list.clone();
        Collections.sort(mList, new Comparator<IgnoreAppInfo>() {

            @Override
            public int compare(IgnoreAppInfo o1, IgnoreAppInfo o2) {
                // Uppercasing both titles makes "apple" sort before "Banana".
                return o1.title.toUpperCase().compareTo(o2.title.toUpperCase());
            }
        });
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        mList.remove(position);
        // Every remaining row is rebound because the checkbox tags hold positions, which shift by
        // one after the removed index.
        notifyItemRemoved(position);
        notifyItemRangeChanged(0, mList.size());
    }

    /**
     * Returns a new list, so callers can modify it without changing the adapter's rows.
     */
    public ArrayList<IgnoreAppInfo> getAllItems() {
        final ArrayList<IgnoreAppInfo> tempList = new ArrayList<IgnoreAppInfo>();
        tempList.addAll(mList);
        return tempList;
    }

    public IgnoreAppInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.list_item_ignore, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        IgnoreAppInfo info = getItem(position);
        viewHolder.ivIcon.setImageDrawable(info.icon);
        viewHolder.tvTitle.setText(info.title);
        // The holder is the click listener's tag, and onClick uses getAdapterPosition, so clicks
        // still resolve to the right item after removals.
        viewHolder.mCheckbox.setTag(position);
        viewHolder.mCheckbox.setChecked(info.checked);
        viewHolder.mContent.setTag(viewHolder);
        viewHolder.mContent.setOnClickListener(this);

        String previousInitial = "1";
        String initial = "2";
        // Titles must be non-empty: charAt(0) throws on an empty title. For "apple", "Banana",
        // "bee", the A header shows on row 0 and the B header on row 1, and row 2 has none.
        if (position > 0) {
            previousInitial = String.valueOf(getItem(position - 1).title.charAt(0));
            initial = String.valueOf(info.title.charAt(0));
        }
        if (position == 0 || !previousInitial.toUpperCase().equals(initial.toUpperCase())) {
            viewHolder.mIndex.setText(("" + info.title.charAt(0)).toUpperCase());
            viewHolder.mIndex.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIndex.setVisibility(View.GONE);
        }
        if (!holderCache.containsValue(viewHolder)) {
            holderCache.put(position, viewHolder);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onClick(View v) {
        if (mContext instanceof IgnoreListActivity) {
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            ((IgnoreListActivity) mContext).onItemClick(viewHolder.mCheckbox,
                    viewHolder.getAdapterPosition());
        } else if (mContext instanceof IgnoreListAddActivity) {
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            ((IgnoreListAddActivity) mContext).onItemClick(viewHolder.mCheckbox,
                    viewHolder.getAdapterPosition());
        }
    }

    /**
     * Caches the row's views once per inflated layout so binding skips repeated findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
        public TextView tvTitle;
        public CheckBox mCheckbox;
        public View mContent;
        public TextView mIndex;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mCheckbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            mContent = itemView.findViewById(R.id.content);
            mIndex = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }
}
