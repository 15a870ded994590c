/*
 * Shows one person's profile and offers actions chosen by the fromWhere and isFriend extras and by
 * local friend data: send a message, clear chat history, delete the friend, edit a note name, add
 * them, or accept or reject a friend request. onCreate reads the intent extras, builds a handler,
 * binds views in init, fills the screen from the local database when fromWhere is "1", then starts
 * a background fetch of the person's record. Background runnables post results to the handler,
 * which redraws through updateView, loads up to three album pictures through requestImageBitmap
 * and showPhoto, or closes the screen. updateView and the click listener share userId, fromWhere,
 * isfriend and myfFriendInfo, so init must run before either of them.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.chat.ShowChatDetailActivity;
import com.torderex.mobile.happyvalley.sh.apiprocess.DeleteFriendRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetGoodFriendListRunnable;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetSingleFriendRunnable;
import com.torderex.mobile.happyvalley.sh.apiprocess.RequestPictureRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.SaveUserToFrendRunable;
import com.torderex.mobile.happyvalley.sh.dao.ChatInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.sh.dao.FriendApplyRecord;
import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.dao.vo.FacilityAttVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendsDetailActivity extends BaseActivity {
	private ImageView userPhoto,topRightImage;
	private TextView detailArea,detailId,sex,detailSigniture,title,name,notename,topRightText;
	private Button btnSendMessage,addfriend,btnAccept,btnReject,btnDelFriend,btnDelMsg;
	private RelativeLayout photolayout,topLeftLayout,topRightLayout;
	/**
	 * Set in init when userId is found in the locally stored friend list. It controls the album
	 * link and the add button, and is separate from the isFriend string that comes from the
	 * intent.
	 */
	private boolean isfriend=false;
	private List<GoodFriendInfo> goodFriendInfos;
	/**
	 * newname holds the note name returned by the remark screen. user and sign start from userId
	 * and are replaced from the friendinfo extra when one is passed. All three are forwarded to
	 * the remark screen.
	 */
	private String newname=null,user=null,sign=null;
	private String userId,fromWhere,isFriend,requestId;
	private List<ImageView> photoLs;
	private UserInfo currentUserInfo;
	private BaseDao dao;
    /**
     * The record currently shown. Each updateView call replaces it, so the remark screen receives
     * the latest record.
     */
    private GoodFriendInfo myfFriendInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_detail_info);
		currentUserInfo=applicationContext.getCurrentUser();
		dao=new BaseDaoImpl(FriendsDetailActivity.this);
		userId=getIntent().getStringExtra("userId");
		user=userId;
		// fromWhere chooses the branch in updateView: "1" for a stored friend, "2" or "3" decided
		// by isFriend, and "4" for a friend request looked up by requestId.
		fromWhere=getIntent().getStringExtra("fromWhere");
		isFriend = getIntent().getStringExtra("isFriend");
		requestId=getIntent().getStringExtra("requestId");
		 myfFriendInfo=(GoodFriendInfo) getIntent().getSerializableExtra("friendinfo");
		if(myfFriendInfo!=null){
			user=myfFriendInfo.getUserId();
			sign=myfFriendInfo.getSign();
		}
		// Background runnables post their results here. msg.what selects the kind of result and
		// msg.obj carries its payload, which each case casts to the type it expects.
		handler=new BaseHandler(FriendsDetailActivity.this) {
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 9:// 取单个好友
					GoodFriendInfo goodfriend = (GoodFriendInfo) msg.obj;
					updateView(goodfriend);
					break;
				case 5:// 删除好友失败
					Toast.makeText(FriendsDetailActivity.this, "删除好友失败", Toast.LENGTH_LONG).show();
					break;
				case 2:// 删除好友成功
					Toast.makeText(FriendsDetailActivity.this, "删除好友成功", Toast.LENGTH_LONG).show();
					finish();
					break;
				case 10:// 好友相册地址
					List<String> photoLs = (List<String>) msg.obj;
					requestImageBitmap(photoLs);
					break;
				case 15:// 相册图片
					FacilityAttVO attVO = (FacilityAttVO) msg.obj;
					showPhoto(attVO);
					break;
				case 11:
					// Returns result code 0 to the caller and closes, the same exit the reject
					// button takes.
					FriendsDetailActivity.this.setResult(0);
					FriendsDetailActivity.this.finish();
					break;
				default:
					break;
				}
			}
		};
		init(); // 初始化
		
		// For a stored friend, the screen is filled at once from the local row instead of waiting
		// for the background fetch started below.
		if (fromWhere.equals("1")) {
		
			GoodFriendInfo info = (GoodFriendInfo) dao.load(GoodFriendInfo.class, userId);
			// The stored row's birthday is the real one; the account line gets the account only
			// from case 9, whose runnable carries the user name in that field.
			info.setBirthday("");
			updateView(info);
			
		} 
		
		// Runs in every mode, but only when a user is signed in. If currentUserInfo is null,
		// nothing is fetched and the screen keeps whatever updateView drew from local data.
		getPhotoRunnable(); // 好友照片Runnable	
	
	}
	
	/**
	 * Can run twice, first from onCreate in mode "1" and then from handler case 9. The record is
	 * stored for the remark screen, buttons are shown for the current mode, and then the name,
	 * note, city, mood, gender and avatar are filled.
	 */
	public void updateView(GoodFriendInfo  goodfriend){
		myfFriendInfo = goodfriend;
		if (fromWhere.equals("1")) {
			detailId.setText("账号：" + goodfriend.getBirthday());
			btnSendMessage.setVisibility(View.VISIBLE);
			btnDelMsg.setVisibility(View.VISIBLE);
			
			//判断是不是官方公众帐号
			if(!myfFriendInfo.getNickName().equals("官方公众账号")){
				btnDelFriend.setVisibility(View.VISIBLE);
			}
			topRightLayout.setVisibility(View.VISIBLE);
			
		}else if(fromWhere.equals("2") || fromWhere.equals("3")){
			// isFriend comes from the intent, while the add button's label depends on the locally
			// computed isfriend. For example, isFriend "0" with userId in the stored list shows
			// the add button reading already a friend.
			if (isFriend.equals("1")) {
				detailId.setText("账号：" + goodfriend.getBirthday());
				btnSendMessage.setVisibility(View.VISIBLE);
				btnDelMsg.setVisibility(View.VISIBLE);
				btnDelFriend.setVisibility(View.VISIBLE);
				topRightLayout.setVisibility(View.VISIBLE);
			} else {
				addfriend.setVisibility(View.VISIBLE);
				if (isfriend) {
					addfriend.setText("已经是好友");
				}
				detailId.setVisibility(View.INVISIBLE);
				topRightLayout.setVisibility(View.GONE);
			}
		}else if (fromWhere.equals("4")) {
			// The stored request decides the buttons. Any read state other than "2" or "3" still
			// awaits an answer and gets accept and reject. State "3" shows message and delete only
			// when the requester now has a row in the local friend table.
			FriendApplyRecord record = (FriendApplyRecord) dao.load(FriendApplyRecord.class, requestId);
			topRightLayout.setVisibility(View.GONE);
			if (!"2".equals(record.getRequestIsRead()) && !"3".equals(record.getRequestIsRead())) {
				btnAccept.setVisibility(View.VISIBLE);
				btnReject.setVisibility(View.VISIBLE);
			}else {
				if ("3".equals(record.getRequestIsRead())) {
					int count = dao.countEntityByWhere(GoodFriendInfo.class, "userId=?", new String[]{record.getRequestUserId() });
					if (count > 0) {
						btnSendMessage.setVisibility(View.VISIBLE);
						btnDelFriend.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
		name.setText(goodfriend.getNickName());
		String noteName=goodfriend.getNoteName();
		// The literal string "null" counts as no note and hides the view. An empty note keeps the
		// view visible but blank, and other text is wrapped in parentheses, so "Tom" becomes
		// "(Tom)".
		if(noteName !=null && !noteName.equals("null")){
			notename.setVisibility(View.VISIBLE);
			if("".equals(noteName)){
				notename.setText("");
			}else{
				notename.setText("("+noteName+")");
			}
		}else{
			goodfriend.getNickName();
			notename.setVisibility(View.GONE);
		}
		detailArea.setText(goodfriend.getBelongCity());
		// The literal string "null" is shown as an empty signature, the same way the note name
		// handles it.
		if(!"null".equals(goodfriend.getUserMood())){
			detailSigniture.setText(goodfriend.getUserMood());
		}else{
			detailSigniture.setText("");
		}
		String gender = goodfriend.getGender();
		// "1" and "2" choose the male or female icon, and "0" hides the view. Any other value
		// leaves the layout's default.
		if (gender.equals("1")) {
			sex.setBackgroundResource(R.drawable.lbs_male);
		} else if (gender.equals("2")) {
			sex.setBackgroundResource(R.drawable.lbs_female);
		} else if (gender.equals("0")) {
			sex.setVisibility(View.INVISIBLE);
		}
		
		// Only an image already in the local cache is shown, cropped round. With no cache hit, the
		// layout's default avatar stays.
		Bitmap bitmap=ToolsUtils.getCacheImage(FriendsDetailActivity.this,"userhead/","http://files.example/fileattach/", goodfriend.getAdsPath());
		if (bitmap != null) {
			userPhoto.setImageBitmap(ToolsUtils.toRoundBitmap(bitmap));
		}
		// Viewing one's own profile hides the add button in every mode.
		if (userId.equals(currentUserInfo.getUserId())) {
			addfriend.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 显示相册
	 * 
	 * @param attVO
	 */
	public void showPhoto(FacilityAttVO attVO) {
		// Expects a position from 0 to 2, because photoLs holds only the three album views added
		// in init. requestImageBitmap passes those indices when it starts each request.
		photoLs.get(attVO.getPosition()).setImageBitmap(attVO.getBitmap());
	}

	/**
	 * 请求相册图片
	 * 
	 * @param photoLs
	 */
	public void requestImageBitmap(List<String> photoLs) {
		if (photoLs != null) {
			for (int i = 0; i < photoLs.size(); i++) {
				// Only the first three paths are requested, each as its own background task
				// carrying its index. For example, five paths start tasks 0, 1 and 2, and the loop
				// then breaks.
				if (i <= 2) { // 显示前3张图片
					String url = "http://files.example/fileattach/" + photoLs.get(i);
					ThreadPoolUtils
							.execute(new RequestPictureRunable(FriendsDetailActivity.this, url, i)); // 请求相册图片
				}else{
					break;
				}
			}
			
		}
	}

	/**
	 * Binds every view and listener used by updateView and the click handler, so it must run
	 * before both. It also sets isfriend by checking the stored friend list for userId.
	 */
	public void init() {
		btnSendMessage = (Button) findViewById(R.id.sendnews);
		btnDelMsg = (Button) findViewById(R.id.btnDelMsg);
		addfriend = (Button) findViewById(R.id.addfriend);
		btnAccept = (Button) findViewById(R.id.btnAccept);
		btnReject = (Button) findViewById(R.id.btnReject);
		btnDelFriend = (Button) findViewById(R.id.delete);
		topRightLayout = (RelativeLayout) findViewById(R.id.top_right_layout);
		topRightImage = (ImageView) findViewById(R.id.top_right_image);
		topRightImage.setImageResource(R.drawable.theme_beizhu);
		topRightText = (TextView) findViewById(R.id.top_right_text);
		title = (TextView) findViewById(R.id.title);
		title.setText("详细资料");
		userPhoto = (ImageView) findViewById(R.id.userPhoto);
		name = (TextView) findViewById(R.id.name);
		notename = (TextView) findViewById(R.id.notename);
		detailId = (TextView) findViewById(R.id.detail_id);
		detailArea = (TextView) findViewById(R.id.detail_area);
		sex = (TextView) findViewById(R.id.sex);
		photolayout = (RelativeLayout) findViewById(R.id.photolayout);
		detailSigniture = (TextView) findViewById(R.id.detail_signiture);
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		// 获得当前用户所有好友
		goodFriendInfos = dao.queryEnittyByWhere(GoodFriendInfo.class, null, null, "pinYin");
		
        // 初始化所有相册
		photoLs = new ArrayList<ImageView>();
		photoLs.add((ImageView) findViewById(R.id.photo1));
		photoLs.add((ImageView) findViewById(R.id.photo2));
		photoLs.add((ImageView) findViewById(R.id.photo3));
		// 照片
		photolayout.setOnClickListener(click);
		// 返回上一界面
		topLeftLayout.setOnClickListener(click);
		// 添加好友
		addfriend.setOnClickListener(click);
		// 发送信息
		btnSendMessage.setOnClickListener(click);
		// 删除聊天记录
		btnDelMsg.setOnClickListener(click);
		// 接受
		btnAccept.setOnClickListener(click);
		// 拒绝
		btnReject.setOnClickListener(click);
		// 删除好友
		btnDelFriend.setOnClickListener(click);
		// 修改备注名
		topRightLayout.setOnClickListener(click);
		if (goodFriendInfos != null && goodFriendInfos.size() > 0) {
			// Scans the whole list without stopping at a match, so a duplicate row just sets the
			// flag again.
			for (int i = 0; i < goodFriendInfos.size(); i++) {
				if (goodFriendInfos.get(i).getUserId().equals(userId)) {
					isfriend = true;
				}
			}
		}
	}
	
	/**
	 * 获取好友照片Runnable
	 */
	public void getPhotoRunnable() {
		// Asks for the person's record with the signed-in user's id and token.
		if (currentUserInfo != null) {
			ThreadPoolUtils.execute(new GetSingleFriendRunnable(FriendsDetailActivity.this,
					currentUserInfo.getUserId(), currentUserInfo.getTokenKey(), userId));
		}
	}

	/**
	 * 跳转activity回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 10, the remark screen, is handled. Its new name is shown the same way as a
		// stored note and kept in newname, so the next edit starts from it. Result code 10 is then
		// passed on to this screen's caller.
		if (resultCode != RESULT_CANCELED) { // 操作返回数据判定
			switch (requestCode) {
			case 10:
				newname = data.getStringExtra("name");
				notename.setVisibility(View.VISIBLE);
				if("".equals(newname)){
					notename.setText("");
				}else{
					notename.setText("("+newname+")");
				}
				setResult(10);
				break;
			}
		}
	}

	// 添加点击事件
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.top_left_layout: // 返回上一界面
				finish();
				break;
			case R.id.top_right_layout: // 修改备注
				Intent j = new Intent(FriendsDetailActivity.this, FriendsRemarkActivity.class);
				// The editor receives the current record plus user, the latest note name and sign.
				j.putExtra("friendinfo", myfFriendInfo);
				j.putExtra("user", user);
				j.putExtra("newname", newname);
				j.putExtra("sign", sign);
				startActivityForResult(j, 10);
				break;
			case R.id.delete: // 删除好友
				AlertDialog.Builder builder = new AlertDialog.Builder(FriendsDetailActivity.this);
				builder.setTitle("提示");
				builder.setMessage("是否确定删除好友?");
				builder.setNegativeButton("否", null);
				builder.setCancelable(true);
				// Deletion runs in the background by userId. The handler reports the outcome and
				// closes the screen on success.
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						// 删除指定好友
						ThreadPoolUtils.execute(new DeleteFriendRunable(FriendsDetailActivity.this, userId));
					}
				});
				builder.show();
				break;
			case R.id.photolayout: // 查看相册
				// The album screen opens only for people in the local friend list; others get a
				// toast instead.
				if (isfriend) {
					Intent i = new Intent(FriendsDetailActivity.this, FriendsMainActivity.class);
					i.putExtra("userId", userId);
					startActivity(i);
				} else {
					Toast.makeText(FriendsDetailActivity.this, "请先加好友...", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.sendnews: { // 发送信息
			    // 跳转聊天
				Intent intent = new Intent(FriendsDetailActivity.this, ShowChatDetailActivity.class);
				// 本地关联ID
				intent.putExtra("objectId", userId);
				// 关联好友类型
				intent.putExtra("objectType", "1");
				startActivity(intent);
				break;
			}
			// After confirmation, deletes every local message sent to or from userId. It then
			// deletes the chat list entry keyed "1_" followed by userId, for example "1_42" for
			// user 42, and closes. Both deletes run on the UI thread.
			case R.id.btnDelMsg: // 删除聊天记录
				AlertDialog.Builder builderMsg = new AlertDialog.Builder(FriendsDetailActivity.this);
				builderMsg.setTitle("提示");
				builderMsg.setMessage("是否确定清空聊天信息?");
				builderMsg.setNegativeButton("否", null);
				builderMsg.setCancelable(true);
				builderMsg.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						//清除该好友聊天记录
						dao.deleteWhere(ChatInfo.class, "senderId=? or receiverId=?", new String[] { userId, userId });
						//清除聊天列表指定号码记录
						dao.delete(ChatListInfo.class, "1_" + userId);
						finish();
					}
				});
				builderMsg.show();
				break;
			case R.id.addfriend: // 添加为好友
				// People who are not yet friends go to the add screen with the same userId and
				// fromWhere. This screen closes, so going back skips it.
				if (!isfriend) {
					Intent intent = new Intent(FriendsDetailActivity.this, AddUserActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("fromWhere", fromWhere);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(FriendsDetailActivity.this, "已经是好友", 1000).show();
				}
				break;
			case R.id.btnAccept: // 接受好友
				// Saves the accepted request and refreshes the friend list as two separate
				// background tasks.
				ThreadPoolUtils.execute(new SaveUserToFrendRunable(FriendsDetailActivity.this, requestId));
				ThreadPoolUtils.execute(new GetGoodFriendListRunnable(FriendsDetailActivity.this, currentUserInfo
						.getUserId(), currentUserInfo.getTokenKey()));
				break;
			case R.id.btnReject: // 拒绝好友
				// Rejecting is local only. The stored request is marked "2", which updateView
				// treats as answered, so accept and reject stay hidden afterwards. Result 0 is set
				// before closing.
				FriendApplyRecord record = (FriendApplyRecord) dao.load(FriendApplyRecord.class, requestId);
				record.setRequestIsRead("2");
				dao.update(record);
				FriendsDetailActivity.this.setResult(0);
				FriendsDetailActivity.this.finish();
			}
		}
	};
}
