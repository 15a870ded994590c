package com.torderex.mobile.happyvalley.sh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 好友列表右侧的字母索引条：按下或滑过一个字母时通知监听者
 */
public class FriendsView extends View {

	private static final String[] ALPHAS = { "#", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };

	private OnAlphaChangedListener onAlphaChangedListener;
	private Paint paint = new Paint();
	// 当前选中的字母序号，-1为无
	private int choose = -1;

	public FriendsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnAlphaChangedListener(OnAlphaChangedListener listener) {
		this.onAlphaChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / ALPHAS.length;
		paint.setTextSize(itemHeight * 0.7f);
		for (int i = 0; i < ALPHAS.length; i++) {
			paint.setColor(i == choose ? Color.rgb(30, 136, 229) : Color.rgb(84, 110, 122));
			canvas.drawText(ALPHAS[i], getWidth() / 2f, itemHeight * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = (int) (event.getY() / getHeight() * ALPHAS.length);
		index = Math.max(0, Math.min(ALPHAS.length - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != choose) {
				choose = index;
				if (onAlphaChangedListener != null) {
					onAlphaChangedListener.OnAlphaChanged(ALPHAS[index], index);
				}
				invalidate();
			}
			break;
		default:
			choose = -1;
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * 选中字母改变
	 */
	public interface OnAlphaChangedListener {
		void OnAlphaChanged(String letter, int index);
	}
}
