/*
 * Declares a move from one position to another, returning a boolean, and a dismiss at one
 * position.
 */
package com.cytetec.clear.memory.widget.ItemTouch;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

}
