/*
 * Lists received friend requests stored in FriendApplyRecord, newest first by createTime. Each
 * resume shows the stored rows and starts a background fetch. Handler messages 11 and 12 reload
 * the table into the adapter. Tapping a row marks an unread request as read in the background and
 * opens FriendsDetailActivity with the requester's id and the requestId.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.ApplyFriendsAdapt;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetFriendApplyReCordRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.UpdateFriendApplyReCordRunable;
import com.torderex.mobile.happyvalley.sh.dao.FriendApplyRecord;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

/**
 * 新的朋友：收到的好友请求，点击后在FriendsDetailActivity中接受或拒绝
 */
public class ShowNewFriendListActivity extends BaseActivity {

	private ListView listView;
	private ApplyFriendsAdapt adapter;
	private BaseDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_new_friend_list);
		dao = new BaseDaoImpl(this);
		((TextView) findViewById(R.id.title)).setText("新的朋友");
		((RelativeLayout) findViewById(R.id.top_left_layout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		// Created with null data and filled by showRecords in onResume, which always runs before
		// the list can be tapped.
		adapter = new ApplyFriendsAdapt(this, null);
		listView.setAdapter(adapter);
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				// Both codes just reload the table, whichever way the fetch ended.
				if (msg.what == 11 || msg.what == 12) {
					showRecords();
				}
			}
		};
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from the adapter's current list, so the position matches what is on
				// screen.
				FriendApplyRecord record = (FriendApplyRecord) adapter.getItem(position);
				// Only rows whose flag is "0" trigger the update, so tapping an already read
				// request sends nothing.
				if ("0".equals(record.getRequestIsRead())) {
					ThreadPoolUtils.execute(new UpdateFriendApplyReCordRunable(ShowNewFriendListActivity.this,
							record.requestId));
				}
				Intent intent = new Intent(ShowNewFriendListActivity.this, FriendsDetailActivity.class);
				intent.putExtra("userId", record.getRequestUserId());
				// "4" marks the detail screen as opened from a friend request, and requestId comes
				// with it.
				intent.putExtra("fromWhere", "4");
				intent.putExtra("requestId", record.requestId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		showRecords();
		// Passes null here, while ShowFriendsListActivity passes "news" to the same runnable.
		ThreadPoolUtils.execute(new GetFriendApplyReCordRunable(this, null));
	}

	private void showRecords() {
		adapter.setDataLs(dao.queryEnittyByWhere(FriendApplyRecord.class, null, null, "createTime desc"));
		adapter.notifyDataSetChanged();
	}
}
