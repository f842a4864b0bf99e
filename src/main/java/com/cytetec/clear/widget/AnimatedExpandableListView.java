/*
 * Adds faded expand and collapse to the platform ExpandableListView without changing the adapter
 * contract for the rest of the list. Expanding marks the group on the adapter, so getChildView
 * fades in each child row it builds until a posted runnable clears the mark. Collapsing fades out
 * the rows already on screen, records the group in mCollapsingGroups and collapses it from a
 * delayed runnable. The set and the adapter's mark are the only shared state, and both are touched
 * on the UI thread.
 */
package com.cytetec.clear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ExpandableListView whose groups can be opened and closed with a short fade of their child rows.
 * Children of a group being expanded fade in as they are first laid out; on collapse the visible
 * children fade out and the group closes when the fade ends.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    /**
     * Length in milliseconds of both fades and of the delay before the real collapse, so the group
     * closes as the fade-out ends.
     */
    private static final int ANIM_DURATION = 200;

    /**
     * Null when the adapter set is not an AnimatedExpandableListAdapter; every use checks for
     * that.
     */
    private AnimatedExpandableListAdapter mAdapter;
    /**
     * Groups whose collapse fade is running; a second toggle during the fade is ignored.
     */
    private final Set<Integer> mCollapsingGroups = new HashSet<Integer>();

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any adapter is accepted; only an AnimatedExpandableListAdapter gets the expand fade.
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Kept apart from the superclass's adapter so the list can write mFadeInGroup, which is
        // private to the nested class but reachable from the enclosing one.
        mAdapter = adapter instanceof AnimatedExpandableListAdapter
                ? (AnimatedExpandableListAdapter) adapter : null;
    }

    /**
     * Expands the group and fades in the child rows built by the layout pass that follows. Returns
     * false if the group was already expanded.
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        // Also refused during a collapse fade, because the pending runnable would close the group
        // again right after it reopened.
        if (isGroupExpanded(groupPos) || mCollapsingGroups.contains(groupPos)) {
            return false;
        }
        if (mAdapter != null) {
            // Must be set before expandGroup, because the group's rows are built through
            // getChildView during the layout that expandGroup triggers.
            mAdapter.mFadeInGroup = groupPos;
        }
        boolean expanded = expandGroup(groupPos);
        // Runs after the layout pass queued by expandGroup, so only that pass fades rows in.
        post(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.mFadeInGroup = -1;
                }
            }
        });
        return expanded;
    }

    /**
     * Fades out the group's visible children and collapses it afterwards. Returns false if the
     * group is not expanded or is already collapsing.
     */
    public boolean collapseGroupWithAnimation(final int groupPos) {
        if (!isGroupExpanded(groupPos) || mCollapsingGroups.contains(groupPos)) {
            return false;
        }
        // Only rows currently attached as children of the list can be animated; off-screen
        // children of the group are simply collapsed.
        final List<View> faded = new ArrayList<View>();
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            // Child index i maps to flat position first + i, which is decoded into a packed group
            // and child position. Example: with first at 5 and i at 2, flat position 7 is looked
            // up, and if it is a child of groupPos that row fades.
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPos) {
                Animation fade = new AlphaAnimation(1f, 0f);
                fade.setDuration(ANIM_DURATION);
                // fillAfter keeps the row at alpha 0 after the fade until clearAnimation, so it
                // does not flash back before the collapse.
                fade.setFillAfter(true);
                View row = getChildAt(i);
                row.startAnimation(fade);
                faded.add(row);
            }
        }
        // With no visible child, for example when all of the group's children are scrolled off,
        // there is nothing to wait for and the group collapses at once.
        if (faded.isEmpty()) {
            return collapseGroup(groupPos);
        }
        // Added only on the animated path; the delayed runnable is the one place it is removed.
        mCollapsingGroups.add(groupPos);
        // A delayed post rather than an animation listener, so the collapse also happens when
        // the faded rows are scrolled away and never finish drawing their animation.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mCollapsingGroups.remove(groupPos);
                // The fade keeps the rows transparent until cleared, and they get recycled.
                for (View row : faded) {
                    row.clearAnimation();
                }
                // Called after the set entry is removed, so a later expand request is no longer
                // refused.
                collapseGroup(groupPos);
            }
        }, ANIM_DURATION);
        return true;
    }

    /**
     * Adapter base for this list: subclasses supply their rows through getRealChildView and
     * getRealChildrenCount, and the list adds the expand fade on top.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * Group whose newly laid out children fade in, or -1. Set and cleared by the list.
         */
        private int mFadeInGroup = -1;

        /**
         * Subclasses build their child rows here, because getChildView is final and wraps this
         * call.
         */
        public abstract View getRealChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent);

        /**
         * Subclasses report their child count here, because getChildrenCount is final and forwards
         * to this.
         */
        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView,
                    parent);
            // Only children of the marked group fade; rows of other groups built in the same
            // layout pass are returned untouched.
            if (groupPosition == mFadeInGroup && view != null) {
                // An animation the subclass already started on the row is left to run.
                Animation current = view.getAnimation();
                if (current == null || current.hasEnded()) {
                    // Goes from alpha 0 to 1 over ANIM_DURATION, without fillAfter, since the end
                    // state is fully visible.
                    Animation fade = new AlphaAnimation(0f, 1f);
                    fade.setDuration(ANIM_DURATION);
                    view.startAnimation(fade);
                }
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
