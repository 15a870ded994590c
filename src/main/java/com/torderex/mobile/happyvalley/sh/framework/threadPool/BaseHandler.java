/*
 * Gives every screen's handler shared reactions before its own processing. Code -1 shows a
 * no-network toast and -14 opens UserLoginActivity. Each message, these two included, is then
 * passed to processMessage.
 */
package com.torderex.mobile.happyvalley.sh.framework.threadPool;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.activity.UserLoginActivity;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

public abstract class BaseHandler extends Handler{
	private BaseActivity activity;
	/**
	 * Uses the no-argument Handler constructor, so it must be created on a thread with a Looper,
	 * usually the main thread.
	 */
	public BaseHandler(BaseActivity activity){
		this.activity = activity;
	}
	

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case -1:
			Toast.makeText(activity, "未连接网络", Toast.LENGTH_SHORT).show();
			break;
		case -14:
			displayUserLogin();
			break;
		default:
			break;
		}	
		
		processMessage(msg);
	}
	
	private void displayUserLogin() {
		Intent intent = new Intent(activity,UserLoginActivity.class);
		activity.startActivity(intent);
	}

	protected abstract void processMessage(Message msg) ;
}
