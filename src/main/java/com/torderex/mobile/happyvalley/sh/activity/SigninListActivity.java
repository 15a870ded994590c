/*
 * Shows a paged list of check-in messages for one facility, with a pager of the facility's
 * pictures above it. onCreate resolves the facility from the "faid" extra and builds the views. If
 * the network is up, it requests page 1 through getDate on the thread pool. Each page is expected
 * back on the handler as message 0, and getSigninList renders it. Scrolling to the footer while
 * idle increments currentPage and requests the next page until pageSize, derived from the row
 * count in page 1, is reached. Tapping a row opens SigninListDetailActivity, and the top-right
 * button opens SigninActivity.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.SigninAdapter;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.ViewPagerAdapter;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetSigninMessageRunnable;
import com.torderex.mobile.happyvalley.sh.dao.AttInfo;
import com.torderex.mobile.happyvalley.sh.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.sh.dao.SigninMessageInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.util.ArrayList;
import java.util.List;

public class SigninListActivity extends BaseActivity implements AbsListView.OnScrollListener {
	private String facilityName;
	private String facilityId;
	private TextView title;
	private TextView facilityName1;
	private ListView signinListView;
	/**
	 * Rows shown so far and shared with the adapter; set to page 1, then grown with addAll by
	 * every later page.
	 */
	private List<SigninMessageInfo> signinLs = null;
	private LayoutInflater inflater;
	private View loadMoreView;
	private TextView loadmore;
	private int currentPage = 1;
	private BaseDao dao;
	private RelativeLayout topLeftLayout;
	/**
	 * Latest page from the handler; it stays null until the first reply, which is how
	 * onScrollStateChanged tells whether pageSize is known.
	 */
	private List<SigninMessageInfo> signinL = null;
	private SigninAdapter signinAdapter;
	/**
	 * Number of pages, computed by getCount from the row count in page 1; it is 0 until then.
	 */
	private int pageSize;
	/**
	 * Adapter position of the last visible row, kept up to date by onScroll.
	 */
	private int lastItem;
	/**
	 * Rows requested per page; a first page shorter than this means there is nothing more to load.
	 */
	public static final int lineSize = 10;
	public int count;
	private List<View> views;
	private ViewPager viewPager;
	private List<View> mapview;
	private LinearLayout indexLayout;
	// 最上右边按钮
	private RelativeLayout topRightLayout;
	private ImageView topRghtImage;
	private List<AttInfo> attLs = null;
	private String themeName = null;
	private RatingBar ratingBarr;
	private TextView textView;
	private Button send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_list_activity);
		dao = new BaseDaoImpl(this);
		handler = new BaseHandler(this) {

			@Override
			protected void processMessage(Message msg) {
				// Message 0 is read as one page of SigninMessageInfo, and other codes are ignored.
				switch (msg.what) {

				case 0:
					signinL = (List<SigninMessageInfo>) msg.obj;
					getSigninList();
					break;
				default:
					break;
				}
			}

		};

		Intent intent = getIntent();
		facilityId = intent.getStringExtra("faid");
		// Without a "faid" extra themeName stays null, so the title falls back to the plain text
		// and no pictures are queried.
		if (facilityId != null) {
			FacilityInfo facilityInfo = (FacilityInfo) dao.load(
					FacilityInfo.class, facilityId);
			themeName = facilityInfo.getFacilityName();
		}
		init();
		initViewPager();
		boolean canuse = ToolsUtils.isNetworkAvailable(this);
		// Without a network no page is requested, so the list stays empty and signinL stays null.
		if (canuse) {
			getDate();
		} else {
			Toast.makeText(this, "未连接网络", Toast.LENGTH_SHORT).show();
		}

	}

	public void init() {

		indexLayout = (LinearLayout) findViewById(R.id.indexLayout1);
		inflater = getLayoutInflater();
		title = (TextView) findViewById(R.id.title);
		ratingBarr = (RatingBar) findViewById(R.id.ratingBarr);
		// The stored name can be null or the literal text "null"; that case gets the plain title.
		if (themeName != null && !themeName.equals("null")) {
			title.setText(themeName + "签到");
		} else {
			title.setText("签到");
		}

		topRightLayout = (RelativeLayout) findViewById(R.id.top_right_layout);
		topRightLayout.setOnClickListener(click);
		topRghtImage = (ImageView) findViewById(R.id.top_right_image);
		topRghtImage.setImageResource(R.drawable.sigin_write);
		initList();

		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		topLeftLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

	}

	public void initList() {

		// The footer is added before any adapter is set, so it shows from the start; getSigninList
		// and onScrollStateChanged remove it once no pages remain.
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		loadmore = (TextView) loadMoreView.findViewById(R.id.loadMore);
		signinListView = (ListView) findViewById(R.id.signinListView);
		signinListView.addFooterView(loadMoreView);
		signinListView.setOnScrollListener(this);
	}

	/**
	 * Page 1 builds the adapter and the item listener, and later pages are appended to signinLs
	 * and the adapter refreshed. A null or empty page changes nothing.
	 */
	public void getSigninList() {
		if (signinL != null && signinL.size() > 0) {
			// The average rating is read from the first row of every page, so each page overwrites
			// it.
			ratingBarr.setRating(Float.valueOf(signinL.get(0).getAverageSource()));
			if (currentPage == 1) {

				// The first row carries the total row count, from which getCount derives pageSize.
				count = Integer.valueOf(signinL.get(0).getRowCount());
				getCount(count);
				signinLs = signinL;
				signinAdapter = new SigninAdapter(this, signinLs);
				signinListView.setAdapter(signinAdapter);
				signinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// the "load more" footer has no list entry
						if (arg2 >= signinLs.size()) {
							return;
						}
						SigninMessageInfo signinMessageInfo = signinLs
								.get(arg2);
						Intent intent = new Intent(SigninListActivity.this,
								SigninListDetailActivity.class);
						intent.putExtra("signinMessageInfo",
								signinMessageInfo);
						startActivity(intent);
					}
				});
				// For example, 7 rows on page 1 means there is only one page, so the footer goes
				// at once.
				if (signinL.size() < lineSize) {
					signinListView.removeFooterView(loadMoreView);
				}

			} else {
				signinLs.addAll(signinL);
				signinAdapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Computes the ceiling of count / lineSize by comparing the exact quotient with the truncated
	 * one. Count 25 gives 2.5 against 2.0, so pageSize is 3; count 20 gives 2.0 against 2.0, so 2;
	 * count 0 gives 0.
	 */
	public void getCount(int count) {
		Double size1 = (Double.valueOf(count) / Double
				.valueOf(lineSize));
		Double size2 = (double) (count / lineSize);
		if (size1 > size2) {
			pageSize = size2.intValue() + 1;
		} else {
			pageSize = size2.intValue();
		}
	}

	/**
	 * Builds one pager page for each attachment with a non-null path, each filled by a
	 * PictureAsyncTask, plus one indicator for each attachment; the first indicator starts
	 * focused.
	 */
	private void initViewPager() {
		// Without a facility there are no pictures; a null value cannot be bound to the query.
		attLs = facilityId == null ? null : dao.queryEnittyByWhere(AttInfo.class,
				"attachmentType=? and objectId=? and objectType=?",
				new String[] { "3", facilityId, "facility" });
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		mapview = new ArrayList<View>();
		if (attLs != null && attLs.size() > 0) {
			for (int i = 0; i < attLs.size(); i++) {
				if (attLs.get(i) != null) {
					if (attLs.get(i).getAbsPath() != null) {

						AttInfo attInfo = attLs.get(i);
						mapview.add(inflater.inflate(
								R.layout.select_valley_pager_layout1, null));
						// The page just added is passed in, so the task fills that view once its
						// bitmap loads.
						new PictureAsyncTask(mapview.get(mapview.size() - 1), attInfo)
								.execute();
					}
				}
			}
		}
		if (attLs != null) {
			indexLayout.removeAllViews();
			for (int i = 0; i < attLs.size(); i++) {
				indexLayout.addView(inflater.inflate(
						R.layout.select_valley_index, null));
			}
			ViewPagerAdapter viewpage = new ViewPagerAdapter(this, mapview);
			viewPager.setAdapter(viewpage);
			viewPager.setCurrentItem(0);
			indexLayout.setGravity(Gravity.CENTER_VERTICAL);
			ImageView imageView = (ImageView) indexLayout.getChildAt(0)
					.findViewById(R.id.indexImage);
			imageView
					.setBackgroundResource(R.drawable.page_indicator_focused);

		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

				// Focuses only the indicator at the selected index and unfocuses the rest.
				for (int i = 0; i < attLs.size(); i++) {
					ImageView imageView = (ImageView) indexLayout
							.getChildAt(i).findViewById(R.id.indexImage);
					if (i == arg0) {
						imageView
								.setBackgroundResource(R.drawable.page_indicator_focused);
					} else {
						imageView
								.setBackgroundResource(R.drawable.page_indicator_unfocused);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 3 with 8 visible rows gives lastItem 10.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scorllState) {
		// The footer is dropped once the last page has been requested. pageSize is known only
		// once the first page has arrived (signinL is set then, even for an empty page).
		if (signinL != null && currentPage >= pageSize) {
			signinListView.removeFooterView(loadMoreView);

		}
		// The footer's position equals the adapter's row count, so lastItem == getCount() means
		// the footer is in view; with 10 rows the footer sits at 10. The next page is requested
		// only when scrolling stops there and pages remain.
		if (signinAdapter != null && lastItem == signinAdapter.getCount() && currentPage < pageSize
				&& scorllState == this.SCROLL_STATE_IDLE) {
			// Incremented before getDate so the request asks for the next page, and so
			// getSigninList appends rather than rebuilds.
			currentPage++;
			// Keeps the list at the footer row while the new page loads.
			signinListView.setSelection(lastItem);
			getDate();
		}
	}

	/**
	 * Loads one attachment image in the background through ToolsUtils.getCacheImage, using the
	 * "scenicActivity/" cache folder, then sets it on the page's imageView1 on the UI thread.
	 */
	public class PictureAsyncTask extends AsyncTask<Integer, Void, Void> {
		private Bitmap bitmap;
		private View view;
		private AttInfo attInfo;
		private ImageView imageView;

		public PictureAsyncTask(View view, AttInfo attInfo) {
			super();
			this.view = view;
			this.attInfo = attInfo;
			this.imageView = (ImageView) view.findViewById(R.id.imageView1);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			try {
				bitmap = ToolsUtils.getCacheImage(SigninListActivity.this,
						"scenicActivity/", "http://mobile.example/fileattach/",
						attInfo.getAbsPath());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * The top-right button opens SigninActivity with the same facility id and theme name, either
	 * of which may be null.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_right_layout:
				Intent i = new Intent(SigninListActivity.this,
						SigninActivity.class);
				i.putExtra("faid", facilityId);
				i.putExtra("themeName", themeName);
				startActivity(i);
				break;

			}

		}
	};

	/**
	 * Asks the user to log in: "yes" closes the dialog and opens UserLoginActivity, while "no"
	 * only closes it.
	 */
	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你还未登录，是否登录？");
		builder.setTitle("提示");
		builder.setPositiveButton("是",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent i = new Intent(SigninListActivity.this,
								UserLoginActivity.class);
						startActivity(i);
					}
				});

		builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Queues the request for currentPage with lineSize rows; callers set currentPage before
	 * calling.
	 */
	public void getDate() {
		ThreadPoolUtils.execute(new GetSigninMessageRunnable(this, facilityId,
				String.valueOf(currentPage), String.valueOf(lineSize)));
	}
}
