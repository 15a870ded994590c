/*
 * Subclasses create page views in instantiateItem. This base removes them in destroyItem, sizes
 * the pager from the resource list, and uses each page's view as its key object. ViewPager calls
 * setPrimaryItem repeatedly, but the listener hears of a change only when the position differs
 * from the last one reported.
 */
package com.torderex.mobile.happyvalley.sh.imageview.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the picture preview, one per resource; tells its listener which page became current.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
	protected final List<String> mResources;
	protected final Context mContext;
	/**
	 * Starts at -1, so the first page shown is reported, even page 0.
	 */
	protected int mCurrentPosition = -1;
	protected OnItemChangeListener mOnItemChangeListener;

	public BasePagerAdapter(Context context, List<String> resources) {
		this.mContext = context;
		// A null list becomes an empty one, so getCount() returns 0 instead of throwing.
		this.mResources = resources != null ? resources : new ArrayList<String>();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (mCurrentPosition == position) {
			return;
		}
		mCurrentPosition = position;
		if (mOnItemChangeListener != null) {
			mOnItemChangeListener.onItemChange(position);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}
}
