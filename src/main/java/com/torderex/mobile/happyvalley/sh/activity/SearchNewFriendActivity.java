/*
 * Entry screen for finding new friends: the search button checks that a keyword was typed and
 * starts SearchFriendListActivity with it in the "searchKey" extra, and the back area closes the
 * screen. init() wires both views to one shared click listener, which runs its checks against the
 * text field at click time.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

/**
 * 查找新朋友页面
 */
public class SearchNewFriendActivity extends BaseActivity {

	private EditText searchFriend;
	private Button search;
	private RelativeLayout topLeftLayout;
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friend);
		init();
	}
	
	public void init(){
	
		search = (Button) findViewById(R.id.search);
		search.setOnClickListener(click);
		searchFriend = (EditText) findViewById(R.id.searchFriend);
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		topLeftLayout.setOnClickListener(click);
		
		title = (TextView) findViewById(R.id.title);
		title.setText("查找好友");
	}

	/**
	 * 实现类，响应按钮点击事件
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The listener is one field initialised before onCreate, so init() can attach it to
			// both views and switch on the view id here.
			switch (v.getId()) {
			case R.id.top_left_layout:
				finish();
				break;
				
			case R.id.search:
				String searchKey = searchFriend.getText().toString();
				// EditText text is never null, so the test that matters is length < 1; a keyword
				// of only spaces still passes and is sent as is.
				if(searchKey == null || searchKey.length() < 1)
				{
					Toast.makeText(SearchNewFriendActivity.this, "请输入关键字进行搜索", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent = new Intent(SearchNewFriendActivity.this,SearchFriendListActivity.class);
					intent.putExtra("searchKey", searchKey);
					startActivity(intent);	
				}
				
				break;

			default:
				break;
			}
		}
	};
	
}
