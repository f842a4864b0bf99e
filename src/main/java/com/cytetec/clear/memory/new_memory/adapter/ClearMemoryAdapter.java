/*
 * Shows one row per app of a MemoryBoostGroupInfo in a RecyclerView, and keeps the rows' check
 * state in mMap rather than on the app objects. setData copies each app's selected flag into the
 * map. A row click flips the map entry and the checkbox in place, then broadcasts the map. Binding
 * reads the checkbox from the map. The group and the map are exposed through getters so the owner
 * can act on the current selection.
 */
package com.cytetec.clear.memory.new_memory.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.bean.MemoryBoostAppInfo;
import com.cytetec.clear.memory.bean.MemoryBoostGroupInfo;
import com.cytetec.clear.memory.datacenter.DataCenter;
import com.cytetec.clear.memory.datacenter.DataConst;
import com.cytetec.clear.memory.util.Util;

import java.util.HashMap;

/**
 * Running-app list of ClearMemoryActivity. The check state lives in a map keyed by row index,
 * with an entry for every index from 0 to size-1. Each toggle sends event 35
 * (EVENT_MEMORY_BOOSTAPPINFO_SELECT) with the map so the activity can recompute its header.
 */
public class ClearMemoryAdapter extends RecyclerView.Adapter<ClearMemoryAdapter.ViewHolder> {
    private MemoryBoostGroupInfo mMemoryBoostGroupInfo;
    /**
     * Used only to inflate row views.
     */
    private Context mContext;
    private HashMap<Integer, Boolean> mMap = new HashMap<Integer, Boolean>();

    public ClearMemoryAdapter(MemoryBoostGroupInfo memoryBoostGroupInfo, Context context) {
        mContext = context;
        setData(memoryBoostGroupInfo);
    }

    /**
     * Takes the group and seeds the map from each app's selected flag. A null group empties the
     * list.
     */
    public void setData(MemoryBoostGroupInfo memoryBoostGroupInfo) {
        mMemoryBoostGroupInfo = memoryBoostGroupInfo;
        // Cleared first, so keys left from a longer earlier list are dropped; going from 8 rows to
        // 5 removes keys 5 to 7.
        mMap.clear();
        for (int i = 0; i < getItemCount(); i++) {
            mMap.put(i, memoryBoostGroupInfo.mList.get(i).selected);
        }
        notifyDataSetChanged();
    }

    public MemoryBoostGroupInfo getMemoryBoostGroupInfo() {
        return mMemoryBoostGroupInfo;
    }

    public HashMap<Integer, Boolean> getMap() {
        return mMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_clear_memory, parent,
                false);
        // One listener per holder. It reads the position at click time, because the holder may
        // since have been rebound to another row.
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // The flipped value goes to the map and straight onto the checkbox, with no rebind
                // of the row.
                boolean checked = !mMap.get(position);
                mMap.put(position, checked);
                holder.mCheckbox.setChecked(checked);
                // The map object itself is sent, not a copy, so receivers holding it also see
                // later toggles.
                DataCenter.notifyObservers(DataConst.eEventMsgType.EVENT_MEMORY_BOOSTAPPINFO_SELECT, 0, mMap);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MemoryBoostAppInfo info = mMemoryBoostGroupInfo.mList.get(position);
        holder.ivIcon.setImageDrawable(info.icon);
        holder.tvTitle.setText(info.title);
        holder.tvSize.setText(Util.readableFileSize(info.ramSize));
        // The check state comes from the map, not from info.selected, so toggles survive
        // recycling; clicks never change the app's own flag.
        holder.mCheckbox.setChecked(mMap.get(position));
    }

    @Override
    public int getItemCount() {
        // A null group or list gives zero rows, which also makes setData's seeding loop do
        // nothing.
        if (mMemoryBoostGroupInfo == null || mMemoryBoostGroupInfo.mList == null) {
            return 0;
        }
        return mMemoryBoostGroupInfo.mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvSize;
        CheckBox mCheckbox;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvSize = (TextView) itemView.findViewById(R.id.tv_ram_size);
            mCheckbox = (CheckBox) itemView.findViewById(R.id.checkbox_child);
        }
    }
}
