/*
 * Shows the management screen for the group chat whose id comes in the "roomId" extra. On start it
 * fetches the room's members on a pool thread, and handler code 4 puts them in a photo grid.
 * button1 asks to leave the room: code 2 deletes the room's local records and returns to the
 * friends screen, while code 3 only shows a failure toast. button2 clears the room's stored
 * messages and the last-message text, then closes with result 11.
 */
package com.torderex.mobile.happyvalley.sh.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.FriendsMainActivity;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.FriendPhotoAdapter;
import com.torderex.mobile.happyvalley.sh.apiprocess.ExitChatRoomRunnable;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetGroupChatFriendListRunnable;
import com.torderex.mobile.happyvalley.sh.dao.ChatInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatRoomInfo;
import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupChatMoreActivity extends BaseActivity {
	private RelativeLayout topLeftLayout;
	private TextView title;
	private Button button1;
	private Button button2;
	private GridView gridView;
	private String roomId;
	private UserInfo currentUser;
	private List<GoodFriendInfo> goodFriendLs;
	/**
	 * Points at the most recently created screen so other classes can reach it; nothing here
	 * resets it.
	 */
	public static GroupChatMoreActivity instance = null;
	private FriendPhotoAdapter friendPhotoAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_chat_more_activity);
		roomId = getIntent().getStringExtra("roomId");
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		topLeftLayout.setOnClickListener(onClickListener);
		title = (TextView) findViewById(R.id.title);
		title.setText("群聊管理");
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button1.setOnClickListener(onClickListener);
		button2.setOnClickListener(onClickListener);
		gridView = (GridView)findViewById(R.id.friend_pic);
		instance = this;
		
		
		
		
		// Message codes mean: 2 leave succeeded, 3 leave failed, 4 member list in msg.obj.
		handler = new BaseHandler(this) {

			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {

				case 2:
					Toast toast = Toast.makeText(getApplicationContext(),
							"退出房间成功", 1000);
					toast.show();
					// Closes the open chat detail screen through its static instance, so that
					// instance must be set when code 2 arrives.
					ShowChatDetailActivity.instance.finish();
					BaseDao baseDao = new BaseDaoImpl(GroupChatMoreActivity.this);
				    baseDao.deleteWhere(ChatInfo.class, "roomId=?", new String [] {roomId});
					// A group room's chat-list entry is keyed "2_" plus the room id, for example
					// room "57" gives "2_57"; button2 builds the same key.
					baseDao.deleteWhere(ChatListInfo.class, "chatListId =?",new String [] {"2_"+roomId});
					baseDao.deleteWhere(ChatRoomInfo.class, "roomId=?", new String [] {roomId});
					if(applicationContext.isLogin()){
						Intent intent = new Intent(GroupChatMoreActivity.this,FriendsMainActivity.class);
						// CLEAR_TOP finishes the activities above an existing FriendsMainActivity,
						// this one included, instead of stacking a new copy.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("userId", "all");
						startActivity(intent);
					}
					break;
				case 3:
					Toast toast2 = Toast.makeText(getApplicationContext(),
							"退出房间失败", 1000);
					toast2.show();
					break;
				case 4:
					goodFriendLs = new ArrayList<GoodFriendInfo>();
					// msg.obj must be an ArrayList of GoodFriendInfo; it replaces the empty list
					// made on the line above.
					goodFriendLs = (ArrayList<GoodFriendInfo>)msg.obj;
					initGridView();
					
					break;
				default:
					break;
				}
			}
		};
		// With no logged-in user no request is sent, so the grid stays empty.
		UserInfo currentUser = applicationContext.getCurrentUser();
		if(currentUser !=null){
			ThreadPoolUtils.execute(new GetGroupChatFriendListRunnable(this, currentUser.getUserId(), currentUser.getTokenKey(), roomId));
		}
		
	}
	
	/**
	 * Appends a sentinel entry (adsPath "last", nickname "添加") that becomes the grid's final "add"
	 * tile; a null or empty member list leaves the grid without an adapter.
	 */
	private void initGridView (){
		if(goodFriendLs!=null && goodFriendLs.size()>0){
			GoodFriendInfo a=new GoodFriendInfo();
			a.setAdsPath("last");
			a.setNickName("添加");
			goodFriendLs.add(a);
			
			friendPhotoAdapter = new FriendPhotoAdapter(this, goodFriendLs,roomId);
			gridView.setAdapter(friendPhotoAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only the sentinel tile responds; it opens AddToGroupChatActivity with the
					// room id and the whole list, sentinel included.
					if((goodFriendLs.get(position)).getAdsPath().equals("last")){
						Intent i = new Intent();
						i.setClass(GroupChatMoreActivity.this, AddToGroupChatActivity.class);
						i.putExtra("roomId", roomId);
						i.putExtra("selectFriend",(Serializable)(goodFriendLs));
						startActivity(i);
					}
					
				}
			});
		}
	}
	
	

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_layout:
				finish();
				break;
			case R.id.button1:
				// Reads the user again at click time, because the login state may have changed
				// since onCreate.
				currentUser = applicationContext.getCurrentUser();
				if(currentUser !=null){
					ThreadPoolUtils.execute(new ExitChatRoomRunnable(GroupChatMoreActivity.this, currentUser.getUserId(), currentUser.getTokenKey(), roomId));
				}
				break;
			case R.id.button2:
				// Clears the history but keeps the chat-list entry, only blanking its last
				// message.
				BaseDao baseDao = new BaseDaoImpl(GroupChatMoreActivity.this);
				baseDao.deleteWhere(ChatInfo.class, "roomId=?", new String [] {roomId});
				ChatListInfo cl = (ChatListInfo)baseDao.load(ChatListInfo.class, "2_"+roomId );
				if(cl!=null){
					cl.setLastMessage("");
					baseDao.update(cl);
				}
				
				// Result code 11 tells a caller that started this screen for a result that the
				// history was cleared.
				setResult(11);
				finish();
				break;

			default:
				break;
			}
		}
	};

}
