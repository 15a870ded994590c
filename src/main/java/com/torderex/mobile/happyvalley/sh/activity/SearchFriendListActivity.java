/*
 * Shows the users matching the "searchKey" extra. onCreate installs the handler and then posts
 * QueryFriendRunnable with the current user's id, token and the key; message 1 fills the list from
 * a List<QueryFriendInfo> and message 2 shows a "not found" toast, and both hide the loading
 * layout. Tapping a row opens FriendsDetailActivity for that user.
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
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.SearchFriendsAdapt;
import com.torderex.mobile.happyvalley.sh.apiprocess.QueryFriendRunnable;
import com.torderex.mobile.happyvalley.sh.dao.QueryFriendInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

import java.util.List;

/**
 * 查找朋友列表
 */
public class SearchFriendListActivity extends BaseActivity{
	
	private ListView searchList;
	private RelativeLayout topLeftLayout;
	private RelativeLayout loadingLayout;

	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friend_list);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
		searchList = (ListView) findViewById(R.id.searchList);
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		title = (TextView) findViewById(R.id.title);
		title.setText("查找好友");
		// Filled by SearchNewFriendActivity, which only starts this screen with a non-empty key.
		String searchKey = getIntent().getStringExtra("searchKey");
		
		// Assigned before the query is posted at the end of onCreate, so a result that arrives
		// quickly still finds a handler.
		handler = new BaseHandler(this) {
			
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
	        	case 1:// 查询成功
	        		@SuppressWarnings("unchecked")
					List<QueryFriendInfo> resultLs = (List<QueryFriendInfo>)msg.obj;
	        		intiDataSource(resultLs);
	        		loadingLayout.setVisibility(View.GONE);
		        	break;
	        		
	        	case 2:// 查询失败
	        		Toast.makeText(SearchFriendListActivity.this, "未搜索到用户信息", Toast.LENGTH_SHORT).show();
	        		loadingLayout.setVisibility(View.GONE);
	        		break;

	        	default:
	        		break;
				}
				
			}
		};
		topLeftLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// Needs a logged-in user; its id and token go with the search key.
		UserInfo currentUser = applicationContext.getCurrentUser();
		ThreadPoolUtils.execute(new QueryFriendRunnable(this, currentUser.getUserId(), currentUser.getTokenKey(),
				searchKey));
	}
	/**
	 * friendLs is captured as final so a click position indexes the same list the adapter
	 * displays; each call replaces both the adapter and the click listener.
	 */
	private void intiDataSource(final List<QueryFriendInfo> friendLs) {
		SearchFriendsAdapt searchAdapter = new SearchFriendsAdapt(this, friendLs);
			
		searchList.setAdapter(searchAdapter);
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				QueryFriendInfo userInfoVO = friendLs.get(position);
				
				Intent intent = new Intent(SearchFriendListActivity.this,FriendsDetailActivity.class);
				// Passes the tapped user's id and friend flag together with the fixed source code
				// "3".
				intent.putExtra("userId",userInfoVO.getUserId());
				intent.putExtra("fromWhere", "3");
				intent.putExtra("isFriend", userInfoVO.getIsFriend());
				startActivity(intent);
				
			}
		});
	}

}
