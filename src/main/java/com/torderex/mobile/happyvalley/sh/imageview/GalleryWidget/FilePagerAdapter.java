/*
 * Each page decodes its file path into a full-size bitmap in a new TouchImageView and adds that
 * view to the pager. setPrimaryItem then stores the current page's view on the GalleryViewPager as
 * mCurrentView, so the container must be a GalleryViewPager.
 */
package com.torderex.mobile.happyvalley.sh.imageview.GalleryWidget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.torderex.mobile.happyvalley.sh.imageview.TouchView.TouchImageView;

import java.util.List;

/**
 * Shows local picture files, one TouchImageView per page; the current page's view is the one the
 * GalleryViewPager hands its touches to.
 */
public class FilePagerAdapter extends BasePagerAdapter {

	public FilePagerAdapter(Context context, List<String> filePaths) {
		super(context, filePaths);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView view = new TouchImageView(mContext);
		// decodeFile returns null for an unreadable path, leaving that page blank instead of
		// failing.
		view.setImageBitmap(BitmapFactory.decodeFile(mResources.get(position)));
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		((GalleryViewPager) container).mCurrentView = (TouchImageView) object;
	}
}
