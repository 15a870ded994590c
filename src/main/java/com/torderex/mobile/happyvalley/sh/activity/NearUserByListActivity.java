/*
 * Shows users near the device's current location in a list that can be refreshed by pulling down.
 * onCreate starts a LocationManager and installs a handler. A location message (-13) stops
 * location and submits GetNearbyUserListRunable to the thread pool with the fix's latitude and
 * longitude. Message 1 carries a List<NearUserInfoVO> that intiDataSource binds to the list, while
 * -1 and 2 only hide the loading layout, with 2 also showing a toast. A pull-down refresh restarts
 * location and so fetches the list again, and tapping a row opens FriendsDetailActivity for that
 * user.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.NearUserByAdapter;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetNearbyUserListRunable;
import com.torderex.mobile.happyvalley.sh.content.location.LocationManager;
import com.torderex.mobile.happyvalley.sh.content.location.ManualLocationListener;
import com.torderex.mobile.happyvalley.sh.content.location.vo.LocationVO;
import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.sh.dao.vo.NearUserInfoVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.view.PullToRefreshView1;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NearUserByListActivity extends BaseActivity implements
		PullToRefreshView1.OnHeaderRefreshListener {

	/**
	 * Static, so it holds whichever instance last ran onCreate.
	 */
	public static Context mContext;
	PullToRefreshView1 mPullToRefreshView;
	private ListView nearlist;
	private NearUserByAdapter nearByAdapter;
	private RelativeLayout nearLoadingLayout;
	private LocationManager locationManager;
	/**
	 * Chooses in intiDataSource between building a new adapter (true) and notifying the existing
	 * one (false); the false branch sets it back to true.
	 */
	private boolean tag = true;
	private TextView mHeaderUpdateTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.nearbylist);
		mPullToRefreshView = (PullToRefreshView1) findViewById(R.id.main_pull_refresh_view);

		nearlist = (ListView) findViewById(R.id.nearList);
		nearLoadingLayout = (RelativeLayout) findViewById(R.id.nearLoading);

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// 获取位置的工具类
		ManualLocationListener locationListener = new ManualLocationListener(
				this);
		locationManager = new LocationManager(this, locationListener);
		locationManager.startLocation();

		ShareBitmapUtils.initialization();

		// 初始化消息处理机制
		handler = new BaseHandler(NearUserByListActivity.this) {
			// Runs the UI work for each message by its what code; any code not listed here is
			// ignored.
			protected void processMessage(Message msg) {
				switch (msg.what) {
				// 加载附近数据失败
				case -1:
					nearLoadingLayout.setVisibility(View.GONE);
					break;

				case 1:
					// Unchecked cast, so a what-1 message must carry a List<NearUserInfoVO>.
					List<NearUserInfoVO> nearUserLs = (List<NearUserInfoVO>) msg.obj;
					intiDataSource(nearUserLs);
					nearLoadingLayout.setVisibility(View.GONE);
					break;

				// 未查到附近
				case 2:
					Toast.makeText(NearUserByListActivity.this, "未查到附近朋友",
							Toast.LENGTH_SHORT).show();
					nearLoadingLayout.setVisibility(View.GONE);
					break;
				case -13:
					LocationVO locationVO = (LocationVO) msg.obj;
					// Each -13 message submits one fetch, so location is stopped on the first fix
					// before the request is queued.
					locationManager.stopLocation();
					ThreadPoolUtils
							.execute(new GetNearbyUserListRunable(
									NearUserByListActivity.this, locationVO
											.getLatitude(), locationVO
											.getLongitude()));
					break;
				}
			}

		};

	}

	/**
	 * While tag is true, each call builds a new adapter on the given list and replaces the
	 * previous one, along with the click listener.
	 */
	public void intiDataSource(final List<NearUserInfoVO> nearUserLs) {
		if (tag) {
			nearByAdapter = new NearUserByAdapter(NearUserByListActivity.this,
					nearUserLs);

			nearlist.setAdapter(nearByAdapter);
			nearlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Reads from the list captured when the adapter was built, so position indexes
					// that same list.
					NearUserInfoVO userInfoVO = nearUserLs
							.get(position);
					Intent intent = new Intent(NearUserByListActivity.this,
							FriendsDetailActivity.class);
					intent.putExtra("userId", userInfoVO.getUserId());
					intent.putExtra("fromWhere", "2");
					intent.putExtra("isFriend", userInfoVO.getIsFriend());
					// Only the user id and nickname are copied into the GoodFriendInfo; putExtra
					// needs it to be Serializable or Parcelable.
					GoodFriendInfo friend = new GoodFriendInfo();
					friend.setUserId(nearUserLs.get(position).getUserId());
					friend.setNickName(nearUserLs.get(position).getNickName());
					intent.putExtra("friendinfo", friend);
					startActivity(intent);
				}
			});
		} else {
			nearByAdapter.notifyDataSetChanged();
			tag = true;
		}

	}

	/**
	 * 刷新上方列表
	 * 
	 * @param view
	 *            PullToRefreshView1
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView1 view) {

		ManualLocationListener locationListener = new ManualLocationListener(
				this);
		// Replaces the earlier manager, stopped first in case its fix has not come yet. The new fix
		// comes back as message -13, which requests the list again.
		locationManager.stopLocation();
		locationManager = new LocationManager(this, locationListener);
		locationManager.startLocation();
		// The header label shows the refresh time as month-day, two spaces, then 24-hour hours and
		// minutes.
		Date da = new Date(System.currentTimeMillis());
		DateFormat df = new SimpleDateFormat("MM-dd  HH:mm");
		mHeaderUpdateTextView = (TextView) mPullToRefreshView
				.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderUpdateTextView.setText("更新于：" + df.format(da));

		// The header indicator closes after a fixed 1000 ms, whether or not the new location or
		// list has arrived yet.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location still runs when the screen closes before a fix has come.
		locationManager.stopLocation();
	}

}
