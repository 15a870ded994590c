/*
 * Shows the logged-in user's friends from the local GoodFriendInfo table, ordered by pinYin, with
 * a "new friends" entry and badge above the list. Each resume redraws from the local table first.
 * It then starts two background requests: one refreshes the friend list and one counts new friend
 * requests. The handler redraws the list on message 0 and updates the badge from the Integer
 * carried by messages 11 and 12. goodFriendLs and the adapter rows are built together, so a tapped
 * position indexes both.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.SearchFriendsAdapt;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetFriendApplyReCordRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetGoodFriendListRunnable;
import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.sh.dao.QueryFriendInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表（FriendsMainActivity的"好友"页）：本地好友按拼音排序，上方为新的朋友入口
 */
public class ShowFriendsListActivity extends BaseActivity {

	private ListView listView;
	private RelativeLayout newFriendLayout;
	private Button messageNumber;
	private BaseDao dao;
	/**
	 * Replaced on every showFriends. The item click reads it, so it must stay in step with the
	 * rows given to the adapter.
	 */
	private List<GoodFriendInfo> goodFriendLs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_friends_list);
		dao = new BaseDaoImpl(this);
		listView = (ListView) findViewById(R.id.list_view);
		newFriendLayout = (RelativeLayout) findViewById(R.id.layout1);
		messageNumber = (Button) findViewById(R.id.message_number);
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 0:// 好友列表已更新
					showFriends();
					break;
				case 11:
				case 12:// 新的好友请求数
					// msg.obj must be an Integer for both codes; any other type throws here.
					int num = (Integer) msg.obj;
					messageNumber.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
					messageNumber.setText(String.valueOf(num));
					break;
				default:
					break;
				}
			}
		};
		newFriendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShowFriendsListActivity.this, ShowNewFriendListActivity.class));
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Valid because the adapter rows were built from this same list in the same order.
				GoodFriendInfo friend = goodFriendLs.get(position);
				Intent intent = new Intent(ShowFriendsListActivity.this, FriendsDetailActivity.class);
				intent.putExtra("userId", friend.getUserId());
				intent.putExtra("fromWhere", "1");
				intent.putExtra("isFriend", "1");
				// The whole GoodFriendInfo travels with the intent, so the detail screen gets the
				// stored data directly.
				intent.putExtra("friendinfo", friend);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Local data appears at once; the runnables below then refresh it and report through the
		// handler.
		showFriends();
		// Requires a logged-in user, because the result is dereferenced right away.
		UserInfo currentUser = applicationContext.getCurrentUser();
		ThreadPoolUtils.execute(new GetGoodFriendListRunnable(this, currentUser.getUserId(),
				currentUser.getTokenKey()));
		ThreadPoolUtils.execute(new GetFriendApplyReCordRunable(this, "news"));
	}

	private void showFriends() {
		goodFriendLs = dao.queryEnittyByWhere(GoodFriendInfo.class, null, null, "pinYin");
		if (goodFriendLs == null) {
			goodFriendLs = new ArrayList<GoodFriendInfo>();
		}
		List<QueryFriendInfo> rows = new ArrayList<QueryFriendInfo>();
		for (GoodFriendInfo friend : goodFriendLs) {
			QueryFriendInfo row = new QueryFriendInfo();
			String noteName = friend.getNoteName();
			// A note name that is null, empty or the literal text "null" falls back to the
			// nickname. For example, a note "null" with nickname "Tom" displays "Tom".
			row.setNickName(noteName == null || noteName.length() == 0 || "null".equals(noteName)
					? friend.getNickName() : noteName);
			row.setFilePath(friend.getAdsPath());
			// Only the literal "null" is blanked; a real null mood is passed through as is.
			row.setUserMood("null".equals(friend.getUserMood()) ? "" : friend.getUserMood());
			rows.add(row);
		}
		// A new adapter on each refresh resets the scroll position.
		listView.setAdapter(new SearchFriendsAdapt(this, rows));
	}
}
