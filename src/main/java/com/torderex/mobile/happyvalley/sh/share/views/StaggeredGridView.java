package com.torderex.mobile.happyvalley.sh.share.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 瀑布流：适配器的各项依次放入两列，每列高度各自增长，整体可上下滚动
 */
public class StaggeredGridView extends ScrollView {

	private static final int COLUMNS = 2;

	private LinearLayout mColumnsLayout;
	private ListAdapter mAdapter;
	private List<View> mItemViews = new ArrayList<View>();
	private int mLeft, mTop, mRight, mBottom;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}
	};

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mColumnsLayout = new LinearLayout(context);
		for (int i = 0; i < COLUMNS; i++) {
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			mColumnsLayout.addView(column, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		addView(mColumnsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setItemMargin(int left, int top, int right, int bottom) {
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
	}

	public void setFastScrollEnabled(boolean enabled) {
		setVerticalScrollBarEnabled(enabled);
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		populate();
	}

	private void populate() {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < COLUMNS; i++) {
			((ViewGroup) mColumnsLayout.getChildAt(i)).removeAllViews();
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			ViewGroup column = (ViewGroup) mColumnsLayout.getChildAt(i % COLUMNS);
			View view = mAdapter.getView(i, i < mItemViews.size() ? mItemViews.get(i) : null, column);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(mLeft, mTop, mRight, mBottom);
			column.addView(view, params);
			views.add(view);
		}
		mItemViews = views;
	}
}
