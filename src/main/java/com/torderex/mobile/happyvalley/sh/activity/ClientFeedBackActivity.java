/*
 * Collects a feedback message with optional phone and email and sends it for the logged-in user.
 * onCreate loads the stored UserInfo records through BaseDaoImpl and installs a handler;
 * feedBackSuccess checks login through ApplicationContext, requires a non-empty message, takes the
 * user id from the first stored record and hands ToFeedBackRunnable to the thread pool. A code 0
 * reply shows a thank-you toast and closes the screen.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToFeedBackRunnable;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

import java.util.List;

public class ClientFeedBackActivity extends BaseActivity{
	EditText getSuggestEditText;
	EditText getPhoneEditText;
	EditText getMailEditText;
	private List<UserInfo> userInfoLs;
	private BaseDao dao;
	private String sendBackMessage;
	private String senderUserId;
	private String sendEmailAddress;
	private String sendmobilePhone;
	private TextView title;
	private RelativeLayout topLeftLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_feedback_activity);
		getSuggestEditText = (EditText)findViewById(R.id.getSuggest);
		getPhoneEditText=(EditText)findViewById(R.id.getPhoneNub);
		getMailEditText = (EditText)findViewById(R.id.getEmail);
		dao=new BaseDaoImpl(this);
		// Read once when the screen opens, so a submit uses the records present at that time.
		userInfoLs = dao.queryEntityLs(UserInfo.class);
		topLeftLayout = (RelativeLayout)findViewById(R.id.top_left_layout);
		topLeftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView)findViewById(R.id.title);
		title.setText("用户反馈");
		
		handler = new BaseHandler(this) {
				@Override
				protected void processMessage(Message msg) {
					switch (msg.what) {
					case 0:
						Toast.makeText(ClientFeedBackActivity.this, "感谢您对智慧景区提出的宝贵意见和建议",
								Toast.LENGTH_SHORT).show();
						finish();
						break;
					}
				}
			};

	}
	/**
	 * Takes a View so it can serve as a click callback. Login is checked before the message, so a
	 * logged-out user sees the login prompt even with an empty message.
	 */
	public void feedBackSuccess(View view){
		if(!ApplicationContext.getInstance().isLogin()){
			Toast.makeText(ClientFeedBackActivity.this, "请登录后再进行用户反馈",1000).show();
		}else{
			sendBackMessage = getSuggestEditText.getText().toString();
			if(sendBackMessage.isEmpty()){
				Toast.makeText(ClientFeedBackActivity.this, "请输入您的反馈",1000).show();
			}else{
				// Relies on at least one stored UserInfo; with an empty list get(0) throws
				// IndexOutOfBoundsException. Phone and email are sent as typed, whether empty or
				// not.
				senderUserId = userInfoLs.get(0).getUserId();
				sendmobilePhone=getPhoneEditText.getText().toString();
				sendEmailAddress=getMailEditText.getText().toString();

				ThreadPoolUtils.execute(new ToFeedBackRunnable(ClientFeedBackActivity.this,senderUserId,sendmobilePhone,sendEmailAddress,sendBackMessage));
			}
		}
		
	}
	/**
	 * Closes the screen without sending anything.
	 */
	public void feedBackCansel(View view){
		finish();
	}
}
