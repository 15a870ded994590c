/*
 * Lets a zoomable image and the page swiping share one touch stream, so the pages turn only when
 * the current image allows it. The finger's offset from where it first touched down is measured,
 * and both touch entry points send the event to the normal pager only in certain cases. The pager
 * gets the event when mCurrentView reports pagerCanScroll(), or when it is on a side and the
 * finger moved away from that side. With no current image, no event reaches the pager and nothing
 * is consumed.
 */
package com.torderex.mobile.happyvalley.sh.imageview.GalleryWidget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torderex.mobile.happyvalley.sh.imageview.TouchView.TouchImageView;

public class GalleryViewPager extends ViewPager {

    /**
     * Must be set by whoever shows the pages; while it is null, every touch event is dropped and
     * both handlers return false.
     */
    public TouchImageView mCurrentView;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Process MotionEvent
    // Returns a float[] of arity two if the action is a MOVE or UP action.
    PointF last;
    /**
     * The offset is measured from the finger-down point stored in last, not from the previous
     * move, so it grows over the whole gesture. Only pointer index 0 is read. Example: down at
     * x=300, then a move to x=250, gives difference[0] = -50.
     */
    private float[] handleMotionEvent( MotionEvent ev ){
        float[] output = null;
        // Masking off the pointer-index bits lets secondary-pointer down and up actions fall to
        // the default, so they return null.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                last = new PointF(ev.getX(0), ev.getY(0));
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                PointF curr = new PointF(ev.getX(0), ev.getY(0));
                output = new float[]{ curr.x - last.x, curr.y - last.y };
                break;
        }
        return output;
    }

    // Implement onTouchEvent
    // Returns whether event.getAction() has been consumed.
    @Override
    public boolean onTouchEvent( MotionEvent ev ){

        // Return value
        boolean consumed = false;

        // Current image
        if( mCurrentView != null ){

            // Always pass the up action to the pager
            if( (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP ){
                // The pager always sees the end of a gesture when an image is set, even if none of
                // the branches below forwards the event.
                super.onTouchEvent( ev );
            }

            // Flip page if we can
            float[] difference = handleMotionEvent( ev );
            // The branches are tried in order, and the first match decides whether the pager
            // handles the event. A negative x offset (a leftward drag) counts only when
            // onRightSide is set, and a positive one only when onLeftSide is set. With x moving
            // 300 to 250 and only onRightSide set, the third branch is taken.
            if( mCurrentView.pagerCanScroll() ){
                consumed = super.onTouchEvent(ev);
            }
            else
            if( difference != null && mCurrentView.onRightSide && difference[0] < 0 ){
                consumed = super.onTouchEvent( ev );
            }
            else
            if( difference != null && mCurrentView.onLeftSide && difference[0] > 0 ){
                consumed = super.onTouchEvent( ev );
            }
            else
            if( difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide) ){
                consumed = super.onTouchEvent( ev );
            }
        }

        return consumed;
    }

    @Override
    public boolean onInterceptTouchEvent( MotionEvent ev ){

        // Return value
        boolean consumed = false;

        // Current image
        if( mCurrentView != null ){

            // Always pass the up action to the pager
            if( (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP ){
                super.onInterceptTouchEvent( ev );
            }

            // Flip page if we can
            float[] difference = handleMotionEvent( ev );
            // Same decision order as onTouchEvent. Returning true here takes the rest of the
            // gesture away from the image.
            if( mCurrentView.pagerCanScroll() ){
                try {
                    // onInterceptTouchEvent throws IllegalArgumentException
                    consumed = super.onInterceptTouchEvent(ev);
                } catch( IllegalArgumentException e ){
                    // When the pager throws, the stack trace is printed and consumed stays false,
                    // so the image keeps the event.
                    e.printStackTrace();
                }
            }
            else
            if( difference != null && mCurrentView.onRightSide && difference[0] < 0 ){
                consumed = super.onInterceptTouchEvent( ev );
            }
            else
            if( difference != null && mCurrentView.onLeftSide && difference[0] > 0 ){
                consumed = super.onInterceptTouchEvent( ev );
            }
            else
            if( difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide) ){
                consumed = super.onInterceptTouchEvent( ev );
            }
        }

        return consumed;
    }
}
