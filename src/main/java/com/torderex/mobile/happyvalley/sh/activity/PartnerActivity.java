/*
 * Shows a paged list of partner entries fetched by GetPartnerInfoListRunable, with pull-down to
 * reload from page 1 and pull-up to append the next page. onCreate installs the handler and
 * requests the first page. On the handler, message 1 replaces the list through initDate, 3 appends
 * a page to the adapter, and 2 and 4 report that there is no data. The refresh callbacks and the
 * handler share pageid: a pull-up increments it before requesting, message 4 undoes that, and a
 * pull-down resets it to 1. Tapping a row opens PartnerDetailActivity with that entry.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.ParterAdapter;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetPartnerInfoListRunable;
import com.torderex.mobile.happyvalley.sh.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.view.PullToRefreshView1;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PartnerActivity extends BaseActivity implements
		PullToRefreshView1.OnFooterRefreshListener,
		PullToRefreshView1.OnHeaderRefreshListener {

	private ParterAdapter adapter;

	private ListView partnerListView;

	private ProgressBar progressBar;

	private TextView title;

	private RelativeLayout topLeftLayout;

	/**
	 * The page last requested, starting at 1 and sent to the runnable as a string.
	 */
	private int pageid = 1;

	public static Context mContext;

	private PullToRefreshView1 mPullToRefreshView1;
	private TextView mHeaderUpdateTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partner_activity);
		mContext = this;

		partnerListView = (ListView) findViewById(R.id.partner_listview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		title = (TextView) findViewById(R.id.title);
		title.setText("活动列表");

		mPullToRefreshView1 = (PullToRefreshView1) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView1.setOnHeaderRefreshListener(this);
		mPullToRefreshView1.setOnFooterRefreshListener(this);

		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		topLeftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		ShareBitmapUtils.initialization();

		// 初始化消息处理机制
		handler = new BaseHandler(PartnerActivity.this) {
			protected void processMessage(Message msg) {
				switch (msg.what) {
				// Rebuilds the whole list from this page, then closes the header indicator after
				// 1000 ms.
				case 1:
					final List<PartnerInfo> partnerInfos = (List<PartnerInfo>) msg.obj;
					progressBar.setVisibility(ProgressBar.GONE);
					initDate(partnerInfos);
					mPullToRefreshView1.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshView1.onHeaderRefreshComplete();
						}
					}, 1000);
					break;
				case 2:
					Toast.makeText(PartnerActivity.this, "没有活动列表信息",
							Toast.LENGTH_SHORT).show();
					progressBar.setVisibility(ProgressBar.GONE);
					break;
				// Needs the adapter that an earlier message 1 created; the page is appended to its
				// items before the view is notified.
				case 3:
					List<PartnerInfo> partnerInfos1 = (List<PartnerInfo>) msg.obj;
					adapter.additem(partnerInfos1);
					adapter.notifyDataSetChanged();

					mPullToRefreshView1.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshView1.onFooterRefreshComplete();
						}
					}, 1000);
					break;

				case 4:
					// Undoes the pull-up's increment. Example: with page 2 shown, a pull-up makes
					// pageid 3; a message 4 resets it to 2, so the next pull-up asks for page 3
					// again.
					pageid--;
					Toast.makeText(PartnerActivity.this, "没有活动列表信息",
							1000).show();
					mPullToRefreshView1.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshView1.onFooterRefreshComplete();
						}
					}, 1000);
					break;

				}
			}

		};
		// The initial request happens after the handler is assigned, so its reply has a handler to
		// reach; pageid + "" sends "1".
		ThreadPoolUtils.execute(new GetPartnerInfoListRunable(
				PartnerActivity.this, pageid + "", "1"));

	}

	/**
	 * A new adapter holding only the given entries replaces the old one, so any pages appended
	 * earlier are dropped.
	 */
	protected void initDate(final List<PartnerInfo> partnerInfos) {

		adapter = new ParterAdapter(PartnerActivity.this, partnerInfos);
		partnerListView.setAdapter(adapter);
		partnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the entry from the adapter rather than the original list, so rows appended
				// by message 3 resolve correctly; PartnerInfo must be Serializable or Parcelable
				// for putExtra.
				final PartnerInfo partnerInfo = (PartnerInfo) adapter.getItem(position);
				Intent intent = new Intent(PartnerActivity.this,
						PartnerDetailActivity.class);
				intent.putExtra("partnerInfo", partnerInfo);
				startActivity(intent);
			}
		});

	}

	// 顶部刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView1 view) {

		Date da = new Date(System.currentTimeMillis());
		DateFormat df = new SimpleDateFormat("MM-dd  HH:mm");
		mHeaderUpdateTextView = (TextView) mPullToRefreshView1
				.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderUpdateTextView.setText("更新于：" + df.format(da));

		// The reset makes later pull-ups count up from page 1 again.
		pageid = 1;
		ThreadPoolUtils.execute(new GetPartnerInfoListRunable(
				PartnerActivity.this, "1", "1"));
	}

	// 底部上啦刷新
	@Override
	public void onFooterRefresh(PullToRefreshView1 view) {
		// Increments before the fetch, so the request asks for the next page; for example, pageid
		// 1 becomes 2 and "2" is sent.
		pageid += 1;
		ThreadPoolUtils.execute(new GetPartnerInfoListRunable(
				PartnerActivity.this, pageid + "", "1"));

	}

}
