package com.torderex.mobile.happyvalley.sh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 顶部固定头部的列表：头部显示第一个可见行的内容，由适配器填写
 */
public class PinnedHeaderListView extends ListView {

	/** 适配器按行填写固定头部 */
	public interface PinnedHeaderAdapter {
		void configurePinnedHeader(View header, int position);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	/**
	 * 按第一个可见行更新固定头部
	 */
	public void configureHeaderView(int position) {
		ListAdapter adapter = getAdapter();
		mHeaderVisible = mHeaderView != null && adapter instanceof PinnedHeaderAdapter
				&& position >= 0 && position < adapter.getCount();
		if (mHeaderVisible) {
			((PinnedHeaderAdapter) adapter).configurePinnedHeader(mHeaderView, position);
			measureChild(mHeaderView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeaderView.layout(0, 0, getWidth(), mHeaderView.getMeasuredHeight());
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeaderView(getFirstVisiblePosition());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
