/*
 * Shows shared items in a staggered grid with pull-down and pull-up refresh. Each load packs three
 * time markers into one "current,last,beforeLast" string for a `ContentTask`, which splits it and
 * asks `GetShareMainRunable` for a list. Pull-down reads the stored `ShareInfo` with the highest
 * `lastTime` as the top marker and prepends the results. Pull-up takes a `createTime` from the
 * locally stored rows as the bottom marker and appends the results. The handler ends the refresh
 * animations according to message codes from the background work.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetShareMainRunable;
import com.torderex.mobile.happyvalley.sh.dao.ShareInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;
import com.torderex.mobile.happyvalley.sh.share.model.DuitangInfo;
import com.torderex.mobile.happyvalley.sh.share.util.ImageFetcher;
import com.torderex.mobile.happyvalley.sh.share.views.PullToRefreshView3;
import com.torderex.mobile.happyvalley.sh.share.views.StaggeredGridView;
import com.torderex.mobile.happyvalley.sh.share.waterex.StaggeredAdapter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareMainActivity extends BaseActivity implements
		PullToRefreshView3.OnHeaderRefreshListener, PullToRefreshView3.OnFooterRefreshListener {
	private StaggeredAdapter mAdapter;
	private ImageFetcher mImageFetcher;
	private PullToRefreshView3 mPullToRefreshView;
	private TextView mHeaderUpdateTextView;
	private ContentTask task = new ContentTask(this, 2);
	private RelativeLayout topLeftLayout;
	private GetShareMainRunable getShareMainRunable;
	private List<ShareInfo> shareLs;
	private BaseDao dao;
	private String currentTime;// 当前时间
	private String lastTime;// 最上面时间
	private String beforeLastTime;// 最下面时间
	private TextView title;
	// 标记是否为第一次访问
	public static boolean tagflag = true;
	public static boolean flagfirst = true;
	public static int count = 0;
	public static int count1 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.share_main);
		// `dao` must exist before `getData`, which queries it right away.
		dao = new BaseDaoImpl(this);
		getData();
		handler = new BaseHandler(this) {

			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				// For code 0, the message object says which animation to end: "3" ends the footer,
				// "2" ends the header; a null object ends neither.
				case 0:
					if (msg.obj != null) {
						if ("3".equals(msg.obj.toString())) {
							mPullToRefreshView.onFooterRefreshComplete();
						}

						if ("2".equals(msg.obj.toString())) {
							mPullToRefreshView.onHeaderRefreshComplete();
						}
					}
					break;
				// Codes 4 and 5 end the header or footer animation and report that there is no
				// newer or no more data.
				case 4:
					mPullToRefreshView.onHeaderRefreshComplete();
					Toast.makeText(ShareMainActivity.this, "没有新的数据",
							Toast.LENGTH_SHORT).show();
					break;
				case 5:
					mPullToRefreshView.onFooterRefreshComplete();
					Toast.makeText(ShareMainActivity.this, "没有更多的数据",
							Toast.LENGTH_SHORT).show();
					break;

				}
			}
		};
		mImageFetcher = new ImageFetcher(this, 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);

		StaggeredGridView gridView = (StaggeredGridView) findViewById(R.id.staggeredGridView1);
		getResources().getDimensionPixelSize(R.dimen.margin);
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		topLeftLayout.setOnClickListener(click);
		gridView.setItemMargin(1, 1, 1, 1); // set the GridView margin

		gridView.setFastScrollEnabled(true); // set the fast scroll fashion
		mAdapter = new StaggeredAdapter(this, mImageFetcher);
		// 设置图片，两个参数，第一个是上下文本,第二个是图片加载类
		gridView.setAdapter(mAdapter);
		boolean canUseNetwork = ToolsUtils
				.isNetworkAvailable(ShareMainActivity.this);// 网络能否使用
		// The static flags outlive this activity, so they are reset on every creation; `tagflag`
		// is set only when the network is available.
		if (canUseNetwork)
			tagflag = true;
		flagfirst = true;
		count1 = 0;
		mAdapter.notifyDataSetChanged();
		mPullToRefreshView = (PullToRefreshView3) findViewById(R.id.main_pull_refresh_view);
		getShareMainRunable = new GetShareMainRunable(ShareMainActivity.this);

		mPullToRefreshView.setOnHeaderRefreshListener(this);

		mPullToRefreshView.setOnFooterRefreshListener(this);
		// `first` runs after `getShareMainRunable` is assigned, because `ContentTask.getdata`
		// calls it.
		first();
		title = (TextView) findViewById(R.id.title);
		title.setText("分享平台");
	}

	/**
	 * The initial load uses the current time and no markers, with type 2 so the results are
	 * appended.
	 */
	public void first() {
		currentTime = String.valueOf(System.currentTimeMillis());
		lastTime = null;
		beforeLastTime = null;
		addItemToContainer(currentTime, lastTime, beforeLastTime, 2);
	}

	private void addItemToContainer(String currentTime, String lastTime,
			String beforeLastTime, int type) {
		// A new task starts only when the `task` instance is not RUNNING; otherwise the request is
		// dropped.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			ContentTask task = new ContentTask(this, type);
			// Null markers become the text "null": `first` with time 123 builds "123,null,null",
			// and `onFooterRefresh` builds "null,null,<createTime>".
			StringBuilder sb = new StringBuilder(String.valueOf(currentTime));
			sb.append(",").append(lastTime);
			sb.append(",").append(beforeLastTime);
			task.execute(sb.toString());
		}
	}

	/**
	 * 异步加载数据
	 * 
	 */
	private class ContentTask extends
			AsyncTask<String, Integer, List<DuitangInfo>> {
		private Context mContext;
		/**
		 * 这个是用于区分下拉刷新还是加载更多的标志
		 */
		private int mType = 1;

		public ContentTask(Context context, int type) {
			super();
			mContext = context;
			mType = type;
		}

		@Override
		protected List<DuitangInfo> doInBackground(String... params) {
			List<DuitangInfo> newList = null;

			try {
				// Only the first parameter is used; an `IOException` leaves `newList` null, so
				// `onPostExecute` adds nothing.
				newList = getdata(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return newList;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<DuitangInfo> result) {
			// A null result is skipped, but an empty list still triggers an add and a redraw.
			if (mType == 1) {
				if (result != null) {
					mAdapter.addItemTop(result);
					mAdapter.notifyDataSetChanged();
				}
			} else if (mType == 2) {
				if (result != null) {
					mAdapter.addItemLast(result);
					mAdapter.notifyDataSetChanged();
				}
			}

		}

		/**
		 * Splits on the last two commas: "123,null,456" gives currentTime "123", lastTime "null"
		 * and beforeLastTime "456".
		 */
		public List<DuitangInfo> getdata(String params) throws IOException {
			List<DuitangInfo> listDuitang = new ArrayList<DuitangInfo>();
			String currentTime = "";
			String lastTime = "";
			String beforeLastTime = "";
			int i = params.lastIndexOf(',');
			String head = params.substring(0, i);
			int j = head.lastIndexOf(',');
			currentTime = head.substring(0, j);
			lastTime = head.substring(j + 1);
			beforeLastTime = params.substring(i + 1);
			try {
				// Any exception from the runnable is printed and swallowed, so the caller receives
				// the empty list created above.
				listDuitang = getShareMainRunable.getData(currentTime, lastTime,
						beforeLastTime);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return listDuitang;

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items to the menu.
		return true;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView3 view) {
		// Clearing the top markers leaves `beforeLastTime` as the only marker for a load-more
		// request.
		lastTime = null;
		currentTime = null;
		try {
			// The row used is the last element of a list ordered by `createTime` ascending, with
			// "1" as the final query argument.
			shareLs = dao.queryEnittyByWhere(ShareInfo.class, null, null,
					"createTime asc", "1");
		} catch (java.lang.IllegalStateException exception) {
			// If the database throws `IllegalStateException`, the method returns without starting
			// a task.
			return;
		}
		if (shareLs != null && shareLs.size() > 0) {
			beforeLastTime = shareLs.get(shareLs.size() - 1).getCreateTime();
			addItemToContainer(currentTime, lastTime, beforeLastTime, 2);
		} else {
			// With no stored rows there is no bottom marker, so the footer animation is ended
			// directly.
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView3 view) {
		List<?> newest = dao.queryEnittyByWhere(
				ShareInfo.class, null, null, "lastTime Desc", "1");
		// 本地还没有分享时取全部（比时间0新的）
		lastTime = newest == null ? "0" : ((ShareInfo) newest.get(0)).getLastTime();
		// The current time plus the stored top marker, with no bottom marker; type 1 prepends the
		// results.
		currentTime = String.valueOf(System.currentTimeMillis());
		beforeLastTime = null;
		addItemToContainer(currentTime, lastTime, beforeLastTime, 1);
		// The header label shows when this refresh ran, as month-day hour:minute.
		Date da = new Date(System.currentTimeMillis());
		DateFormat df = new SimpleDateFormat("MM-dd  HH:mm");
		mHeaderUpdateTextView = (TextView) mPullToRefreshView
				.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderUpdateTextView.setText("更新于：" + df.format(da));
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.top_left_layout:
				finish();
				break;

			default:
				break;
			}
		}
	};

	// 从数据库里面获得数据
	public void getData() {
		// Loads every stored `ShareInfo`, newest `createTime` first; `onFooterRefresh` later
		// overwrites `shareLs`.
		shareLs = dao.queryEnittyByWhere(ShareInfo.class, null, null,
				"createTime Desc");
	}
}
