/*
 * Splash screen: restores the last stored user, starts two background fetches when the network is
 * up, opens the socket if a login is already kept, and after a 2-second delay routes to the
 * first-welcome or scenic welcome screen. Routing starts directly when there is no network, or
 * through handler codes 0, -1 and -2, and the routed flag lets only the first call schedule the
 * jump.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetAdvertisementRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetScenicListRunable;
import com.torderex.mobile.happyvalley.sh.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.OctReceiver;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StartHappyValley extends BaseActivity {
	private BaseDao dao;
	private boolean isFirstUse;
	/**
	 * Set by the first startNextActivity call and never cleared, so later calls return at once;
	 * e.g. codes 0 and then -1 arriving give one jump, not two.
	 */
	private boolean routed;
	
	private ClientSocketContext clientSocketContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startvalley_activity);
		
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				// Codes 0, -1 and -2 go on to startNextActivity, which routes once. Codes 2 and 3
				// only show a toast and leave this screen open. Code 3 is also sent by startNextActivity itself.
				switch (msg.what) {
				//成功
				case 0:
					startNextActivity();
					break;
				//未连接网络，提示
				case 2:
					Toast.makeText(getApplicationContext(),
							"未连接网络，请打开网络", Toast.LENGTH_LONG)
							.show();
					break;
				//网络良好，但无数据
				case 3:
					Toast.makeText(getApplicationContext(), "首次打开请连接网络获取信息", Toast.LENGTH_LONG).show();
					break;
				case -2:
				case -1:
					startNextActivity();
					break;
				}
			}
		};
		
		dao = new BaseDaoImpl(this);
		// Only the first stored user is restored, and this runs before startSocket, so
		// applicationContext.isLogin() is read after any restore.
		List<UserInfo> userInfoLs = dao.queryEntityLs(UserInfo.class);
		//如果曾经有登录过的用户，则将其取出填充到applicationContext公共信息中
		if ((userInfoLs != null) && (userInfoLs.size() > 0)) {
			applicationContext.setCurrentUser(userInfoLs.get(0));
		}
		
		//判断网络是否可用，不可用就进入下一个页面，如果可用，就获取信息
		boolean canUseNetwork = ToolsUtils.isNetworkAvailable(StartHappyValley.this);
		// With a network, leaving this screen waits for a handler code; without one, the delayed
		// routing is scheduled at once.
		if (canUseNetwork) {
			ThreadPoolUtils.execute(new GetScenicListRunable(this));
			ThreadPoolUtils.execute(new GetAdvertisementRunable(this));
		} else {
			startNextActivity();
		}
		
		startSocket();
	}

	private void startSocket() {
		try {
			// The host comes from resources and the port is fixed at 8088; a GenericException is
			// printed and startup continues with clientSocketContext still null.
			clientSocketContext = ClientSocketContext.newInstance(getApplicationContext(), getString(R.string.socket_host), 8088);
			//如果启动应用程序时，已经保留了登录状态，则打开socket连接
			if (applicationContext.isLogin()) {
				clientSocketContext.startConnection(OctReceiver.class);
			}
			
		} catch (GenericException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 2秒后根据是否首次使用跳转到欢迎界面或景点首页
	 */
	private void startNextActivity() {
		if (routed) {
			return;
		}
		routed = true;
		// The task runs on the Timer's own thread after 2000 ms, and the no-data case hands its
		// toast to the handler as code 3.
		Timer timer = new Timer();
		TimerTask tast = new TimerTask() {
			@Override
			public void run() {
				//根据用户设置画面显示第一欢迎界面或景点首页
				//获取SharedPreferences对象
				SharedPreferences preferences = StartHappyValley.this.getSharedPreferences("happy_vallery_setting", MODE_PRIVATE);
				
				isFirstUse = preferences.getBoolean("isFirstUse", true);
				
				if (isFirstUse) {
					startActivity(new Intent(
							StartHappyValley.this,
							FirstWelcomeActivity.class));
					finish();
					isFirstUse = false;
				} else {
					// Leaving for the scenic screen requires a local ScenicInfo row with scenicId
					// "2", and the same id is passed on as the extra.
					List<ScenicInfo> scenicLs = dao.queryEnittyByWhere(ScenicInfo.class, "scenicId=?", new String[] {"2"});
					//本地已有景点数据
					if ((scenicLs != null) && (scenicLs.size() > 0)) {
						Intent intent = new Intent(StartHappyValley.this,
								ScenicWelcomeActivity.class);
						intent.putExtra("scenicId", "2");
						startActivity(intent);
						//跳转后，启动界面不进行栈缓存，将他从栈中退出，禁止用户再退到启动界面
						finish();
					} else {
						// No local row: the screen stays open with a toast, and routed stays true,
						// so nothing retries the jump.
						handler.sendEmptyMessage(3);
					}
				}
				//将boolean值保存到SharedPreferences对象中
				SharedPreferences.Editor editor = preferences.edit();
				// Written false after every run, even in the no-data branch; since the read
				// defaults to true, only the first launch reaches FirstWelcomeActivity.
				editor.putBoolean("isFirstUse", false);
				editor.commit();
			}
		};
		timer.schedule(tast, 2000);
	}
}
