/*
 * Forwards each size change to the registered listener after RelativeLayout has handled it. With
 * adjustResize, a soft keyboard opening or closing shows up as a height change.
 */
package com.torderex.mobile.happyvalley.sh.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 尺寸变化时通知监听者的布局，用于监听输入法弹出和收起
 */
public class ResizeLayout extends RelativeLayout {

	private OnResizeListener mListener;

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Runs after super, so the listener sees the new size already applied.
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
