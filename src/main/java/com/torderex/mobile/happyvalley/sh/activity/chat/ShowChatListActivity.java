/*
 * Lists conversations from the local ChatListInfo table, newest first by lastUpdateTime, in a
 * GlideView whose rows can show a delete button. The list is re-queried on each resume, on the
 * registered broadcast and on handler codes 0, 1 and 20. Tapping a row marks it read and opens
 * ShowChatDetailActivity. The swipe button deletes the row's entry.
 */
package com.torderex.mobile.happyvalley.sh.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.ShareBitmapUtils;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.ChatListAdapter;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetGoodFriendListRunnable;
import com.torderex.mobile.happyvalley.sh.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.view.GlideView;

import java.util.List;

public class ShowChatListActivity extends BaseActivity {

	private GlideView newslist;
	private ChatListAdapter newsAdapter;
	private BaseDao dao;
	private List chatList;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it is active for the whole life of
	 * the activity.
	 */
	private ChatListRefreshReceiver refreshReceiver;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_chat_list);
		
		dao = new BaseDaoImpl(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("acvtion");
		refreshReceiver = new ChatListRefreshReceiver();
		registerReceiver(refreshReceiver, intentFilter);
		
		// Code 20 fully re-initialises with listeners, 0 re-queries the list, and 1 re-queries
		// after a swipe delete.
		handler = new BaseHandler(this) {

			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 20:
					init();
					break;
				case 0:
					initadpater();
					break;
				case 1:
					newslist = (GlideView) findViewById(R.id.sliding_delete_lv);
					chatList = dao.queryEnittyByWhere(ChatListInfo.class, null, null, "lastUpdateTime desc");
					newsAdapter = new ChatListAdapter(ShowChatListActivity.this, chatList);
					newslist.setAdapter(newsAdapter);
					break;
				default:
					break;
				}
			}

		};
		
		init();
	}

	public void init() {
		ShareBitmapUtils.initialization();
		chatList = dao.queryEnittyByWhere(ChatListInfo.class, null, null, "lastUpdateTime desc");
		newslist = (GlideView) findViewById(R.id.sliding_delete_lv);
		newsAdapter = new ChatListAdapter(this, chatList);
		newslist.setAdapter(newsAdapter);
		newslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the tapped position in the adapter's query result.
				ChatListInfo chatParams = (ChatListInfo) newsAdapter.getItem(arg2);

				Intent intent = new Intent(ShowChatListActivity.this, ShowChatDetailActivity.class);

				intent.putExtra("objectId", chatParams.getObjectId());
				intent.putExtra("objectType", chatParams.getObjectType());
				intent.putExtra("id", chatParams.getChatListId());
				// Saves the "t" read flag before opening the detail screen, so the re-query in
				// onResume shows the row as read on return.
				chatParams.setIsread("t");
				dao.saveOrUpdate(chatParams);
				ShowChatListActivity.this.startActivityForResult(intent, 0);
			}
		});
		
		newslist.setOnItemButtonShowingListener(new GlideView.OnItemButtonShowingListener() {
			@Override
			public void onShowButton(View convertView) {

			}

			@Override
			public void onHideButton(View convertView) {

			}

			@Override
			public void onButtonClick(View convertView, int position) {
				// The position is that of the row whose revealed button was pressed.
				removeItem(position);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		new GetGoodFriendListRunnable(this, applicationContext.getCurrentUser().getUserId(),
				applicationContext.getCurrentUser().getTokenKey());
	}

	
	

	@Override
	protected void onResume() {
		super.onResume();
		// Re-queries on every resume so that changes made in the detail or group screens appear.
		// onCreate has already run init, so newslist is set by this point.
		initadpater();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}

	/**
	 * Needs newslist to be assigned first (by init or code 1); otherwise setAdapter throws.
	 */
	public void initadpater() {
		chatList = dao.queryEnittyByWhere(ChatListInfo.class, null, null, "lastUpdateTime desc");
		newsAdapter = new ChatListAdapter(this, chatList);
		newslist.setAdapter(newsAdapter);
		newsAdapter.notifyDataSetChanged();
	}

	private void removeItem(int position) {
		// chatList comes from the same ordered query as the adapter, so positions match.
		ChatListInfo chat = (ChatListInfo)chatList.get(position);
		dao.deleteWhere(ChatListInfo.class, "chatListId=?", new String[] { chat.getChatListId() });
		// Refreshes through the handler, which re-queries after the delete and shows the list
		// without the removed row.
		handler.sendEmptyMessage(1);
	}

	private class ChatListRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			initadpater();
		}

	}
}
