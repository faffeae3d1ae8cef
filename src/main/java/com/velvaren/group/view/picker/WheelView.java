/*
 * Scrolls a list of adapter items with the selection in the middle row. currentItem plus a sub-row
 * offset give the scroll position: a drag moves offset and steps currentItem whenever offset
 * passes half a row, and a tap picks the row tapped. Only a touch that ends on a different item
 * calls the listener. toIndex maps any position to an item, wrapping when looping and giving -1
 * past the ends otherwise.
 */
package com.velvaren.group.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

/**
 * 滚轮：竖排显示适配器的条目，中间一行是选中项。上下拖动换选中项，点上下的某一行直接选中它；
 * 选中项变化时回调OnItemSelectedListener。循环时首尾相接
 */
class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int COLOR_CENTER = Color.rgb(33, 33, 33);
	private static final int COLOR_OUT = Color.rgb(170, 170, 170);

	private WheelAdapter<?> adapter;
	private boolean isLoop = false;
	private int currentItem = 0;
	/** 拖动时条目相对正常位置的偏移（像素），在正负半行之间 */
	private float offset = 0;
	private final float itemHeight;
	private float lastY, downY;
	/**
	 * Item selected at touch down, compared on lift to decide whether to notify.
	 */
	private int downItem;
	/**
	 * Finger travel below this counts as a tap.
	 */
	private final int touchSlop;
	private OnItemSelectedListener onItemSelectedListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	WheelView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = 36 * density;
		paint.setTextSize(16 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	void setAdapter(WheelAdapter<?> adapter) {
		this.adapter = adapter;
		// Keeps the selection inside the new list; an empty list leaves it at 0. The offset is not
		// reset.
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		invalidate();
	}

	void setCyclic(boolean cyclic) {
		isLoop = cyclic;
		invalidate();
	}

	/**
	 * Does not call the listener; only touches do.
	 */
	void setCurrentItem(int item) {
		currentItem = item;
		offset = 0;
		invalidate();
	}

	int getCurrentItem() {
		return currentItem;
	}

	Object getCurrentValue() {
		return adapter.getItem(currentItem);
	}

	void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default height is five rows, 180dp.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float centerY = getHeight() / 2f;
		paint.setColor(COLOR_OUT);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		// Seven rows, k from -3 to 3: one beyond each visible edge, so a row sliding in with the
		// offset is already drawn.
		for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
			int index = toIndex(currentItem + k);
			if (index < 0) {
				continue;
			}
			float y = centerY + k * itemHeight + offset;
			// The row within half a row of the centre is drawn dark as the selection.
			paint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? COLOR_CENTER : COLOR_OUT);
			// Shifting by the mean of ascent and descent centres the text vertically on y.
			canvas.drawText(getText(adapter.getItem(index)), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = y;
			downItem = currentItem;
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += y - lastY;
			lastY = y;
			// Dragging down (a positive offset) brings earlier items to the centre. With 72 px
			// rows, a 100 px downward drag selects the previous item and leaves an offset of 28.
			while (offset > itemHeight / 2 && moveTo(currentItem - 1)) {
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2 && moveTo(currentItem + 1)) {
				offset += itemHeight;
			}
			// At an end of a list that does not loop, the wheel stops.
			offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(y - downY) < touchSlop) {
				// Picks the row under the finger by its distance from the centre: in a 360 px view
				// with 72 px rows, a tap at y 300 gives round(1.67) = 2 rows down. Out of range on
				// a non-looping list, nothing changes.
				moveTo(currentItem + Math.round((y - getHeight() / 2f) / itemHeight));
			}
			offset = 0;
			if (currentItem != downItem && onItemSelectedListener != null) {
				onItemSelectedListener.onItemSelected(currentItem);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	private boolean moveTo(int item) {
		int index = toIndex(item);
		if (index < 0) {
			return false;
		}
		currentItem = index;
		return true;
	}

	/** 位置换成条目下标；不循环时超出范围返回-1 */
	private int toIndex(int item) {
		int count = adapter.getItemsCount();
		if (count == 0) {
			return -1;
		}
		if (isLoop) {
			// Adding count makes negative positions wrap too: -1 in a list of 12 becomes 11.
			return ((item % count) + count) % count;
		}
		return item >= 0 && item < count ? item : -1;
	}

	private static String getText(Object item) {
		return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
	}

	/**
	 * 用List作数据的适配器
	 */
	static class ListWheelAdapter<T> implements WheelAdapter<T> {
		private final List<T> items;

		ListWheelAdapter(List<T> items) {
			this.items = items;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public T getItem(int index) {
			return items.get(index);
		}

		@Override
		public int indexOf(T t) {
			return items.indexOf(t);
		}
	}
}
