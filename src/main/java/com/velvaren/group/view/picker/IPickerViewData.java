/*
 * Supplies the single text a picker view shows for one data item.
 */
package com.velvaren.group.view.picker;

public interface IPickerViewData {
    public String getPickerViewText();
}
