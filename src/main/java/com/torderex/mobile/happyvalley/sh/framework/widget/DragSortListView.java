/*
 * Each gesture is tracked per row. onInterceptTouchEvent records the touched data row, whether the
 * touch began on its handle, and the start x. onTouchEvent ends the gesture on UP or CANCEL. On
 * UP, a handle press reports drop(from, to); otherwise a wide horizontal move reports
 * remove(from). The list never reorders or removes rows itself, so the listeners must change the
 * adapter.
 */
package com.torderex.mobile.happyvalley.sh.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.torderex.mobile.happyvalley.sh.R;

/**
 * 可拖动排序、横向滑动删除的列表。按住拖动把手（drag_handle_id）上下拖动后松开，
 * 回调 DropListener.drop(from, to)；横向滑出超过三分之一宽度，回调 RemoveListener.remove(which)。
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener dropListener;
	private RemoveListener removeListener;
	private int dragHandleId;
	private boolean dragEnabled = true;
	private boolean removeEnabled = false;
	/** 拖动中的行，-1 为未拖动 */
	private int fromPosition = -1;
	private boolean onHandle;
	private float downX;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragSortListView);
		// A value of 0 means no handle id was given, which makes isOnHandle always false and so
		// turns dragging off.
		dragHandleId = a.getResourceId(R.styleable.DragSortListView_drag_handle_id, 0);
		dragEnabled = a.getBoolean(R.styleable.DragSortListView_drag_enabled, true);
		removeEnabled = a.getBoolean(R.styleable.DragSortListView_remove_enabled, false);
		a.recycle();
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		removeListener = l;
	}

	/** 数据行数（不含页脚） */
	private int itemCount() {
		// Keeps positions in data-row terms. For example, count 12 with 1 header and 1 footer
		// gives 10 rows, numbered 0 to 9.
		return getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount();
			fromPosition = position >= 0 && position < itemCount() ? position : -1;
			// getChildAt takes an index among visible children, hence the shift by the first
			// visible position. Data row 5 with 1 header and first visible position 3 is child 3.
			onHandle = fromPosition >= 0 && isOnHandle(getChildAt(position + getHeaderViewsCount()
					- getFirstVisiblePosition()), ev);
			downX = ev.getX();
			if (onHandle && dragEnabled) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean isOnHandle(View row, MotionEvent ev) {
		if (row == null || dragHandleId == 0) {
			return false;
		}
		View handle = row.findViewById(dragHandleId);
		if (handle == null) {
			return false;
		}
		// Converts list coordinates into the row's own, so the handle's bounds only match when the
		// handle is a direct child of the row.
		int x = (int) ev.getX() - row.getLeft();
		int y = (int) ev.getY() - row.getTop();
		return x >= handle.getLeft() && x < handle.getRight() && y >= handle.getTop() && y < handle.getBottom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (fromPosition >= 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			int from = fromPosition;
			fromPosition = -1;
			if (action == MotionEvent.ACTION_UP) {
				if (onHandle && dragEnabled && dropListener != null) {
					int to = pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount();
					if (to < 0 || to >= itemCount()) {
						// A release outside every row is clamped: above the list (y < 0) goes to
						// row 0, anywhere else to the last row.
						to = ev.getY() < 0 ? 0 : itemCount() - 1;
					}
					dropListener.drop(from, to);
					return true;
				}
				// Reached only when no drop was reported. The threshold uses integer division, so
				// a width of 900 needs more than 300 px of horizontal travel.
				if (removeEnabled && removeListener != null && Math.abs(ev.getX() - downX) > getWidth() / 3) {
					removeListener.remove(from);
					return true;
				}
			}
		}
		if (onHandle && dragEnabled && fromPosition >= 0) {
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
