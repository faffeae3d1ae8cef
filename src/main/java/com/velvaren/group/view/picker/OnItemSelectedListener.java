/*
 * Callback that receives the integer index of the item that was selected.
 */
package com.velvaren.group.view.picker;

public interface OnItemSelectedListener{
    void onItemSelected(int index);
}
