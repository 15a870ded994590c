/*
 * First-run guide with four swipeable pages and one indicator dot per page. The dots are built to
 * match pageViews, and each page change lights the dot at the selected position. Tapping the last
 * page opens the park home screen with the guide overlay on top and finishes this screen.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.ViewPagerAdapter;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次使用的引导页：item01..item04 四页，底部指示点；点最后一页进入景区首页
 */
public class FirstWelcomeActivity extends BaseActivity {
	private ViewPager guidePages;
	private ViewGroup viewGroup;
	private List<View> pageViews;
	private ImageView[] points;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstwelcome);

		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.item01, null));
		pageViews.add(inflater.inflate(R.layout.item02, null));
		pageViews.add(inflater.inflate(R.layout.item03, null));
		pageViews.add(inflater.inflate(R.layout.item04, null));

		guidePages = (ViewPager) findViewById(R.id.guidePages);
		viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
		// One dot is made per page, so adding a page layout adds a dot as well.
		points = new ImageView[pageViews.size()];
		for (int i = 0; i < points.length; i++) {
			points[i] = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so the dots sit 16 px apart whatever the screen density.
			params.setMargins(8, 0, 8, 0);
			viewGroup.addView(points[i], params);
		}
		// The pager does not report a selection for its first page, so dot 0 is lit here by hand.
		showPoint(0);

		guidePages.setAdapter(new ViewPagerAdapter(this, pageViews));
		guidePages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPoint(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 最后一页：进入景区首页，并以透明引导层介绍首页
		pageViews.get(pageViews.size() - 1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FirstWelcomeActivity.this, ScenicWelcomeActivity.class);
				intent.putExtra("scenicId", "2");
				startActivity(intent);
				// The overlay is started second so it sits on top of the home screen, and finish
				// removes the guide from the back stack.
				startActivity(new Intent(FirstWelcomeActivity.this, Transparency2.class));
				finish();
			}
		});
	}

	private void showPoint(int position) {
		for (int i = 0; i < points.length; i++) {
			points[i].setBackgroundResource(i == position ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator_unfocused);
		}
	}
}
