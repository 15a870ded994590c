package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToFriendRemarkRunnable;
import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

public class FriendsRemarkActivity extends BaseActivity {

	private TextView title;
	private RelativeLayout topLeftLayout;
	private Button sendBtn;
	private GoodFriendInfo goodFriendInfo;
	private ToggleButton starfriengButton;
	private EditText remackEditText;
	private String notenameString;
	private String signString="0";
	private UserInfo userInfo;
	private String newname=null;

	private String user=null;
	private String sign=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_remack_activity);
		init();
		handler=new BaseHandler(FriendsRemarkActivity.this) {

			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 2:

					Toast.makeText(FriendsRemarkActivity.this, "修改成功", 1000).show();
					Intent i=new Intent();
					i.putExtra("name", notenameString);
					setResult(10, i);
					FriendsRemarkActivity.this.finish();

					break;
				case 3:
					Toast.makeText(FriendsRemarkActivity.this, "修改失败", 1000).show();

				}
			}
		};
	}

	private void init() {
		title=(TextView) findViewById(R.id.title);
		title.setText("好友备注");
		starfriengButton=(ToggleButton) findViewById(R.id.toggleButton1);
		remackEditText=(EditText) findViewById(R.id.remarkname);
		goodFriendInfo=(GoodFriendInfo) getIntent().getSerializableExtra("friendinfo");
		newname=getIntent().getStringExtra("newname");
		user=getIntent().getStringExtra("user");
		sign=getIntent().getStringExtra("sign");
		topLeftLayout=(RelativeLayout) findViewById(R.id.top_left_layout);
		sendBtn=(Button) findViewById(R.id.send_btn);
		topLeftLayout.setOnClickListener(click);
		sendBtn.setOnClickListener(click);
		userInfo=applicationContext.getCurrentUser();
		
		starfriengButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//点击为星号
				if (isChecked) {
					signString="1";
					
				}else {
					signString="0";
				}
				
			}
		});
		
		String note="";
		if (goodFriendInfo!=null) {
			
			if (goodFriendInfo.getNoteName()!=null) {
				if (newname!=null) {
					note=newname;
				}else{
					note=goodFriendInfo.getNoteName();
				}
			
			}else if (goodFriendInfo.getNickName()!=null) {
				if (newname!=null) {
					note=newname;
				}else{
					note=goodFriendInfo.getNickName();
				}
			}	
		}else {
			if (newname!=null) {
				note=newname;
				
			}
		}
		
		
		if (note != null && !note.equals("null")) {
			remackEditText.setHint("当前备注名为:" + note + "(最多8字)");
		} else {
			remackEditText.setHint("备注名(最多8字)");
		}
		
		if (goodFriendInfo==null||goodFriendInfo.getSign()==null||"0".equals(goodFriendInfo.getSign())) {
			starfriengButton.setChecked(false);
		}else if ("1".equals(goodFriendInfo.getSign())) {
			starfriengButton.setChecked(true);
			
		}
		if ("1".equals(sign)) {
			starfriengButton.setChecked(true);
			
		}
		
	}
	
	View.OnClickListener click=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			notenameString=remackEditText.getText().toString();
			
			switch (v.getId()) {
			case R.id.top_left_layout:
				finish();
				break;
			case R.id.send_btn:
				if (notenameString.length()==0) {
					Toast.makeText(FriendsRemarkActivity.this, "请输入备注名", 1000).show();
				}else {
					ThreadPoolUtils.execute(new ToFriendRemarkRunnable(FriendsRemarkActivity.this,userInfo.getUserId(), userInfo.getTokenKey(),user, signString, notenameString,goodFriendInfo));	
					
				}
			default:
				break;
			}
			
		}
		
	};
	
}
