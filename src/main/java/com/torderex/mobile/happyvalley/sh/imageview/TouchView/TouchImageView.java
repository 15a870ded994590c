/*
 * Draws its picture through one Matrix. fit() resets it to a centred whole picture whenever the
 * size or drawable changes. Pinches scale it between 1 and MAX_SCALE about the pinch centre, and
 * one-finger drags translate it while zoomed. Every change passes through apply(), which centres a
 * picture smaller than the view, pulls a larger one's edges back to the view's sides, and updates
 * onLeftSide and onRightSide.
 */
package com.torderex.mobile.happyvalley.sh.imageview.TouchView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that pinching zooms and dragging pans; GalleryViewPager pages while it is not zoomed,
 * or while it shows its left or right edge.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 3f;

	/**
	 * Both start true, so before any layout the pager may page in either direction.
	 */
	public boolean onLeftSide = true;
	public boolean onRightSide = true;

	private final Matrix matrix = new Matrix();
	private final PointF last = new PointF();
	private final ScaleGestureDetector scaleDetector;
	/**
	 * Relative to the fitted size rather than pixels; 1 means the whole picture is shown.
	 */
	private float scale = 1f;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Clamps each step so the total stays within 1 to 3. At scale 2.5, a
						// detector factor of 1.5 becomes 3 / 2.5 = 1.2.
						float factor = Math.max(1f / scale,
								Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
						scale *= factor;
						matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						apply();
						return true;
					}
				});
	}

	/** True while the picture is shown whole, so a swipe belongs to the pager. */
	public boolean pagerCanScroll() {
		return scale <= 1f;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	/** Centres the whole picture in the view at scale 1. */
	private void fit() {
		Drawable d = getDrawable();
		scale = 1f;
		matrix.reset();
		if (d != null && getWidth() > 0 && getHeight() > 0) {
			matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	/** Keeps the zoomed picture over the view and records which edges are showing. */
	private void apply() {
		Drawable d = getDrawable();
		if (d != null) {
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(r);
			// Smaller than the view: centre it. Larger: shift only enough to close a gap. For
			// example, width 1000 in a 600 view with left at 50 moves by -50.
			float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
					: Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
			float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
					: Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
			matrix.postTranslate(dx, dy);
			// One pixel of slack absorbs float rounding, so an edge lying flush with the view
			// still counts as showing.
			onLeftSide = r.left + dx >= -1;
			onRightSide = r.right + dx <= getWidth() + 1;
		}
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning is skipped during a pinch and at scale 1, where apply() would re-centre the
			// picture anyway.
			if (!scaleDetector.isInProgress() && scale > 1f) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				apply();
			}
			last.set(event.getX(), event.getY());
			break;
		}
		return true;
	}
}
