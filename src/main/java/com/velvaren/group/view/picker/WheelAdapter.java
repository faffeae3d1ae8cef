/*
 * Typed item source that gives the item count, the item at an index and the index of an item.
 */
package com.velvaren.group.view.picker;

public interface WheelAdapter<T> {

	public int getItemsCount();
	
	public T getItem(int index);
	
	public int indexOf(T t);
}
