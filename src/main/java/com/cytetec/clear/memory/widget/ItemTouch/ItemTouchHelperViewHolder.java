/*
 * Declares two no-argument callbacks, one for an item becoming selected and one for it being
 * cleared.
 */
package com.cytetec.clear.memory.widget.ItemTouch;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();


    void onItemClear();

}
