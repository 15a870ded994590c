package com.torderex.mobile.happyvalley.sh.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.chat.AddToGroupChatActivity;
import com.torderex.mobile.happyvalley.sh.activity.chat.ShowChatListActivity;
import com.torderex.mobile.happyvalley.sh.apiprocess.ClearUserGPSRunable;
import com.torderex.mobile.happyvalley.sh.dao.ChatInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.sh.dao.FriChatInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

import java.util.List;

public class FriendsMainActivity extends ActivityGroup {

	public LinearLayout container;
	private ImageButton newsButton, friendsButton, shareButton, nearButton,
			haveButton, settingsButton, otherButton;
	private LinearLayout button1,button2,button3,button4,button5,button6;
	private LinearLayout button7;
	private RelativeLayout hideLayout1;
	private LinearLayout hideLayout2;
	private BaseDao dao;
	private LinearLayout linearBtn1;
	private LinearLayout linearBtn2;
	private PushNumReceiver pushNumReceiver;
	private Button messageNumber1;
	private Button messageNumber2;
	private MessageNumReceiver messageNumReceiver;

	private ImageView botimageView1,botimageView2,botimageView3,botimageView4;

	private boolean button4Stute=false;
	private TextView title;
	private RelativeLayout  topLeftLayout;

	private LinearLayout botAboveLay;

	private String userIdnews;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friendmain);
		dao = new BaseDaoImpl(this);
		userIdnews =getIntent().getStringExtra("userId");
		title = (TextView)findViewById(R.id.title);
		button1=(LinearLayout)findViewById(R.id.button1);
		button2=(LinearLayout)findViewById(R.id.button2);
		button3=(LinearLayout)findViewById(R.id.button3);
		button4=(LinearLayout)findViewById(R.id.button4);
		button5=(LinearLayout)findViewById(R.id.button5);
		button6=(LinearLayout)findViewById(R.id.button6);
		button7=(LinearLayout)findViewById(R.id.button7);
		hideLayout1=(RelativeLayout)findViewById(R.id.hide_layout1);
		messageNumber1 = (Button) findViewById(R.id.message_number1);
		newsButton=(ImageButton)findViewById(R.id.newsButton);
		hideLayout2 = (LinearLayout) findViewById(R.id.hide_layout2);
		linearBtn1 = (LinearLayout) findViewById(R.id.linear_btn1);
		linearBtn2 = (LinearLayout) findViewById(R.id.linear_btn2);
		messageNumber2 = (Button) findViewById(R.id.message_number2);
		botimageView1=(ImageView)findViewById(R.id.botimageView1);
		botimageView2=(ImageView)findViewById(R.id.botimageView2);
		botimageView3=(ImageView)findViewById(R.id.botimageView3);
		botimageView4=(ImageView)findViewById(R.id.botimageView4);
		topLeftLayout = (RelativeLayout)findViewById(R.id.top_left_layout);
		topLeftLayout.setOnClickListener(click);
		newsButton.setOnClickListener(click);


		IntentFilter inte = new IntentFilter();
		inte.addAction("actioe");
		messageNumReceiver = new MessageNumReceiver();
		registerReceiver(messageNumReceiver, inte);

		friendsButton = (ImageButton) findViewById(R.id.friendsButton);
		friendsButton.setOnClickListener(click);

		shareButton = (ImageButton) findViewById(R.id.shareButton);
		shareButton.setOnClickListener(click);
		nearButton = (ImageButton) findViewById(R.id.nearButton);
		nearButton.setOnClickListener(click);
		haveButton = (ImageButton) findViewById(R.id.haveButton);
		haveButton.setOnClickListener(click);
		settingsButton = (ImageButton) findViewById(R.id.settingsButton);
		settingsButton.setOnClickListener(click);
		otherButton = (ImageButton) findViewById(R.id.otherButton);
		pushNun();
		container = (LinearLayout) findViewById(R.id.Container);
		botAboveLay=(LinearLayout)findViewById(R.id.bot_above_lay);
		messageNum();

		button1.setOnClickListener(myonClickListener);
		button2.setOnClickListener(myonClickListener);
		button3.setOnClickListener(myonClickListener);
		button5.setOnClickListener(myonClickListener);
		button6.setOnClickListener(myonClickListener);
		button7.setOnClickListener(myonClickListener);

		IntentFilter in = new IntentFilter();
		in.addAction("acvtion");
		pushNumReceiver = new PushNumReceiver();
		registerReceiver(pushNumReceiver, in);

		//判断谁调用的，是否直接跳到相应页面
		if (userIdnews.equals("all")) {
			newsView();
		}else if(userIdnews.equals("partner")){
			partnerView();
		}else if(userIdnews.equals("friend")){
			friendView();
		}else if(userIdnews.equals("me")){
			myState();
		}else if(userIdnews.equals("near")){
			nearView();
		}else {
			//习惯默认为分享
			shareView();
		}

		button4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!button4Stute){
					botAboveLay.setVisibility(View.VISIBLE);
					botimageView4.setImageResource(R.drawable.friendmain_item4_pressed);
					button4Stute=true;
				}else {
					botAboveLay.setVisibility(View.GONE);
					botimageView4.setImageResource(R.drawable.friendmain_item4_normal);
					button4Stute=false;

				}
			}
		});
		nearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(FriendsMainActivity.this);
				builder.setTitle("操作");
				builder.setMessage("是否清除个人地理位置并退出？");
				builder.setNegativeButton("否",null);
				builder.setCancelable(true);
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						UserInfo currentUserInfo = ApplicationContext.getInstance().getCurrentUser();
						String userId= currentUserInfo.getUserId();
						String tokenKey = currentUserInfo.getTokenKey();

						ThreadPoolUtils.execute(new ClearUserGPSRunable(userId, tokenKey));	
						//退出
						setBtnNomal();
						newsView();
						outTopButton();
					}
				});
				builder.show();

			}
		});

		haveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(hideLayout2.getVisibility()==View.GONE){
					hideLayout2.setVisibility(View.VISIBLE);
				}else {
					hideLayout2.setVisibility(View.GONE);
				}
			}
		});

		linearBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(FriendsMainActivity.this,PutOutPartnerActivity1.class);
				startActivity(i);
			}
		});

		linearBtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(FriendsMainActivity.this, ApplyPartnerListActivity1.class);
				startActivity(i);
			}
		});



	}

	@Override
	protected void onResume() {
		pushNun();
		messageNum();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(messageNumReceiver);
		unregisterReceiver(pushNumReceiver);
	}


	//在设置状态
	protected void setBtnGone(){
		for (int i = 0; i < hideLayout1.getChildCount(); i++) {
			hideLayout1.getChildAt(i).setVisibility(View.GONE);
		}
	}
	//初始状态（公用方法）
	protected void setBtnNomal(){
		//全部默认设置
		botimageView1.setImageResource(R.drawable.map_item1_nomal);
		botimageView2.setImageResource(R.drawable.friendmain_item2_normal);
		botimageView3.setImageResource(R.drawable.friendmain_item3_normal);
		botimageView4.setImageResource(R.drawable.friendmain_item4_normal);
		//隐藏2消失
		hideLayout1.setVisibility(View.VISIBLE);
		hideLayout2.setVisibility(View.GONE);
	}
	//外部点击事件
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.top_left_layout:
				finish();
				break;
			case R.id.newsButton:

				Intent intent = new Intent(FriendsMainActivity.this,
						AddToGroupChatActivity.class);
				startActivity(intent);
				break;
			case R.id.friendsButton:
				Intent i = new Intent(FriendsMainActivity.this,
						SearchNewFriendActivity.class);
				startActivity(i);

				break;
			case R.id.shareButton:
				Intent i1 = new Intent(FriendsMainActivity.this,
						ShareNewInfoActivity.class);
				startActivity(i1);
				break;
			}
		}
	};
	//按钮子项点击事件
	View.OnClickListener myonClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.button1:
				//每次点击，都通知按钮恢复初始
				setBtnNomal();
				newsView();
				outTopButton();
				break;
			case R.id.button2:
				//每次点击，都通知按钮恢复初始
				setBtnNomal();
				friendView();

				outTopButton();
				break;
			case R.id.button3:
				//每次点击，都通知按钮恢复初始
				setBtnNomal();
				//让选中的图标背景发生改变
				botimageView3.setImageResource(R.drawable.friendmain_item3_pressed);
				//改变view
				title.setText("分享");
				//暂时隐藏外框
				setBtnGone();
				shareButton.setVisibility(View.VISIBLE);
				container.removeAllViews();
				Intent i = new Intent(
						FriendsMainActivity.this,
						ShareCommentActivity.class);
				// 传递给第一个子页面一个状态
				i.putExtra("userId", "all");
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				container.addView(getLocalActivityManager()
						.startActivity("Module3", i)
						.getDecorView());


				outTopButton();
				break;
			case R.id.button5:
				//每次点击，都通知按钮恢复初始
				setBtnNomal();
				title.setText("附近的人");
				//暂时隐藏外框
				setBtnGone();
				nearButton.setVisibility(View.VISIBLE);
				container.removeAllViews();

				Intent intent = new Intent(
						FriendsMainActivity.this,
						NearUserByListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				container.addView(getLocalActivityManager()
						.startActivity("Module5", intent)
						.getDecorView());

				outTopButton();
				break;
			case R.id.button6:
				//每次点击，都通知按钮恢复初始
				setBtnNomal();
				title.setText("有伴");
				//暂时隐藏外框
				setBtnGone();
				haveButton.setVisibility(View.VISIBLE);
				container.removeAllViews();

				Intent intent1 = new Intent(
						FriendsMainActivity.this,
						SelectPartnerActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				container.addView(getLocalActivityManager()
						.startActivity("Module6", intent1)
						.getDecorView());
				outTopButton();
				break;
			case R.id.button7:
				myState();
				outTopButton();
				break;

			}

		}
	};

	protected void myState() {
		//每次点击，都通知按钮恢复初始
		setBtnNomal();
		title.setText("我");
		//暂时隐藏外框
		setBtnGone();

		container.removeAllViews();

		Intent intent = new Intent(
				FriendsMainActivity.this,
				MyStateMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		container.addView(getLocalActivityManager()
				.startActivity("Module7", intent)
				.getDecorView());


	}

	protected void newsView(){
		title.setText("消息");
		//暂时隐藏外框
		setBtnGone();
		//让选中的图标背景发生改变
		botimageView1.setImageResource(R.drawable.map_item1_pressed);

		newsButton.setVisibility(View.VISIBLE);
		container.removeAllViews();
		Intent intent = new Intent(
				FriendsMainActivity.this,
				ShowChatListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		container.addView(getLocalActivityManager()
				.startActivity("Module1", intent)
				.getDecorView());
	}


	protected void nearView(){
		title.setText("附近的人");
		//暂时隐藏外框
		setBtnGone();
		nearButton.setVisibility(View.VISIBLE);
		container.removeAllViews();

		Intent intent = new Intent(
				FriendsMainActivity.this,
				NearUserByListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		container.addView(getLocalActivityManager()
				.startActivity("Module5", intent)
				.getDecorView());
	}

	protected void friendView(){
		title.setText("好友");
		//暂时隐藏外框
		setBtnGone();
		//让选中的图标背景发生改变
		botimageView2.setImageResource(R.drawable.friendmain_item2_pressed);

		friendsButton.setVisibility(View.VISIBLE);
		container.removeAllViews();
		Intent intent = new Intent(
				FriendsMainActivity.this,
				ShowFriendsListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		container.addView(getLocalActivityManager()
				.startActivity("Module2", intent)
				.getDecorView());
	}
	public void messageNum() {
		int num = dao.countEntityByWhere(FriChatInfo.class, "ischeck=?",
				new String[] { "f" });
		if (num > 0) {
			messageNumber2.setVisibility(View.VISIBLE);
			messageNumber2.setText(String.valueOf(num));
		} else {
			messageNumber2.setVisibility(View.GONE);
		}
	}


	protected void shareView() {
		//每次点击，都通知按钮恢复初始
		setBtnNomal();
		//让选中的图标背景发生改变
		botimageView3.setImageResource(R.drawable.friendmain_item3_pressed);
		//修改title
		title.setText("分享");
		//修改底部隐藏框
		setBtnGone();
		//改变view
		container.removeAllViews();
		Intent i = new Intent(
				FriendsMainActivity.this,
				ShareCommentActivity.class);
		// 传递给第一个子页面一个状态
		//习惯默认全部
		if (userIdnews.equals("share")) {
			userIdnews="all";
			shareButton.setVisibility(View.VISIBLE); 
		}
		i.putExtra("userId", userIdnews);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		container.addView(getLocalActivityManager()
				.startActivity("Module3", i)
				.getDecorView());
	}

	protected void partnerView() {
		//每次点击，都通知按钮恢复初始
		setBtnNomal();
		title.setText("有伴");
		//暂时隐藏外框
		setBtnGone();
		haveButton.setVisibility(View.VISIBLE);
		container.removeAllViews();

		Intent intent = new Intent(
				FriendsMainActivity.this,
				SelectPartnerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		container.addView(getLocalActivityManager()
				.startActivity("Module6", intent)
				.getDecorView());
		outTopButton();
	}

	public void outTopButton(){
		if (botAboveLay.getVisibility()==View.VISIBLE) {
			botAboveLay.setVisibility(View.GONE);
		}
	}



	private class MessageNumReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			messageNum();
		}
	}


	private class PushNumReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {

			pushNun();

		}
	}

	//设置数字气泡
	private void pushNun(){
		//查询未读数量
		int num = dao.countEntityByWhere(ChatInfo.class, "read=?",new String[]{"f"});
		List chatList = dao.queryEnittyByWhere(ChatListInfo.class, null, null, "lastUpdateTime desc");
		if (chatList != null && chatList.size() > 0) {
			if (num > 0) {
				messageNumber1.setVisibility(View.VISIBLE);
				messageNumber1.setText(String.valueOf(num));
			} else {
				messageNumber1.setVisibility(View.GONE);
			}
		} else {
			messageNumber1.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Toast.makeText(this, "back", 1000).show();
		super.onActivityResult(requestCode, resultCode, data);
	}



}
