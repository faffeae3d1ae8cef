/*
 * Callback with one Object argument, called by its name on a dismiss event.
 */
package com.velvaren.group.view.picker;

public interface OnDismissListener {
    public void onDismiss(Object obj);
}
