/*
 * Adds drag-to-reorder to a fully expanded grid. A touch held on a cell for the long-press
 * timeout, without moving past the touch slop, starts a drag: the cell is hidden, and a
 * semi-transparent snapshot follows the finger. Each cell the finger enters is swapped with the
 * dragged one through the adapter chosen by flag. Release or cancel shows the cell at its final
 * position and refreshes the adapter.
 */
package com.velvaren.group.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;

import com.velvaren.group.adapter.PlateDragGridViewAdapter;
import com.velvaren.group.adapter.VarietyDragGridViewAdapter;

/**
 * 可拖动排序的GridView（展开全部行）：长按一个格子后它的图像跟着手指走，经过别的格子时
 * 适配器把两者换位（exchange），松手后落下的格子重新显示。
 * flag 1 用VarietyDragGridViewAdapter（自选品种），其它值用PlateDragGridViewAdapter（板块）
 */
public class DragGridView extends MyGridView {

	/**
	 * Decides which adapter type onDrag and setShowDropItem cast to, so it must match the adapter
	 * actually set, or the cast throws.
	 */
	private int flag = 0;
	private int dragPosition = INVALID_POSITION;
	private boolean isDrag = false;
	private Bitmap dragBitmap;
	private float downX, downY, dragX, dragY;
	/** 手指相对被拖格子左上角的位置，拖动时图像保持这个偏移 */
	private float offsetX, offsetY;
	private final int touchSlop;
	private final Paint dragPaint = new Paint();

	/**
	 * Posted on down over a cell; moving past the slop, or any action other than down or move,
	 * removes it before it fires.
	 */
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		dragPaint.setAlpha(180);
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragPosition = pointToPosition((int) downX, (int) downY);
			if (dragPosition != INVALID_POSITION) {
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isDrag && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
				removeCallbacks(longPress);
			}
			break;
		default:
			removeCallbacks(longPress);
			break;
		}
		if (isDrag) {
			onDrag(ev);
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag() {
		// Children are only the visible cells, so the adapter position is shifted by the first
		// visible one; a cell that has scrolled away gives null, and no drag starts.
		View cell = getChildAt(dragPosition - getFirstVisiblePosition());
		if (cell == null) {
			return;
		}
		isDrag = true;
		getParent().requestDisallowInterceptTouchEvent(true);
		// The list's own touch (pending click, pressed state) ends here; the drag owns the gesture.
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, downX, downY, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		cell.setDrawingCacheEnabled(true);
		Bitmap cache = cell.getDrawingCache();
		// Copied because the drawing cache is thrown away when caching is switched off on the next
		// line.
		dragBitmap = cache == null ? null : Bitmap.createBitmap(cache);
		cell.setDrawingCacheEnabled(false);
		cell.setVisibility(View.INVISIBLE);
		// Example: a press at (130, 90) on a cell whose top-left is (100, 60) gives an offset of
		// (30, 30), so the snapshot does not jump under the finger.
		offsetX = downX - cell.getLeft();
		offsetY = downY - cell.getTop();
		dragX = downX;
		dragY = downY;
		setShowDropItem(false);
		invalidate();
	}

	private void onDrag(MotionEvent ev) {
		dragX = ev.getX();
		dragY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) dragX, (int) dragY);
			// Only a move onto a different real cell swaps; dragPosition then follows the dragged
			// item to the new index.
			if (position != INVALID_POSITION && position != dragPosition) {
				if (flag == 1) {
					((VarietyDragGridViewAdapter) getAdapter()).exchange(dragPosition, position);
				} else {
					((PlateDragGridViewAdapter) getAdapter()).exchange(dragPosition, position);
				}
				dragPosition = position;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDrag = false;
			dragBitmap = null;
			View cell = getChildAt(dragPosition - getFirstVisiblePosition());
			if (cell != null) {
				cell.setVisibility(View.VISIBLE);
			}
			setShowDropItem(true);
			break;
		default:
			break;
		}
		invalidate();
	}

	/**
	 * While dragging, the adapter draws the cell at the drop position empty; the drop shows it
	 * again.
	 */
	private void setShowDropItem(boolean show) {
		if (flag == 1) {
			((VarietyDragGridViewAdapter) getAdapter()).setShowDropItem(show);
		} else {
			((PlateDragGridViewAdapter) getAdapter()).setShowDropItem(show);
		}
		if (show) {
			((BaseAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isDrag && dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, dragX - offsetX, dragY - offsetY, dragPaint);
		}
	}
}
