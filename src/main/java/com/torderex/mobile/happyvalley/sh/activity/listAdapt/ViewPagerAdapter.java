/*
 * Pages through a fixed list of prebuilt views: each page adds its view to the pager container and
 * removes it when the pager drops the page, and the view itself serves as the page key.
 */
package com.torderex.mobile.happyvalley.sh.activity.listAdapt;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的适配器，每页显示列表中已生成好的一个View
 */
public class ViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<View> views;

	public ViewPagerAdapter(Context context, List<View> views) {
		this.context = context;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so a page matches only by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view can have only one parent, so the pager must destroy a page before it instantiates
		// that same position again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
