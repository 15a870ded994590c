/*
 * Registers each activity with the shared ApplicationContext when it is created and unregisters it
 * when it is destroyed. That lets other code find an activity by its class and finish them all on
 * exit. Each instance also gets a Handler.
 */
package com.torderex.mobile.happyvalley.sh.framework;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;

/**
 * @description 基类Activity
 */
public class BaseActivity extends Activity {
	public Handler handler;
	public ApplicationContext applicationContext;
	
	private void setFullscreen() {
		  requestWindowFeature(Window.FEATURE_NO_TITLE);    
		  getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);   
		  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}  
	
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to be set before addActivity below, which goes through this reference.
		applicationContext=ApplicationContext.getInstance();
	    //据activity加载
		applicationContext.addActivity(this);
		// This handler's processMessage does nothing, so a message posted to it, such as
		// OctReceiver's what 20 notice, only has an effect if a subclass assigns its own handler
		// after super.onCreate.
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The entry is removed only if this instance is still the one registered for its class.
		applicationContext.closeActivity(this);
	}

	
	
	/**
	 * 获取设置的 ApplicationContext
	 * @return
	 */
	public ApplicationContext getBaseActivityApplicationContext(){
		return applicationContext;
	}
	
	

}
