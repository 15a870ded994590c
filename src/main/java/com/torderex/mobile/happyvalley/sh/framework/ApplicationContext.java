/*
 * Keeps process-wide state: a registry of live activities keyed by class name, the current user, a
 * push user id and a message-service intent. BaseActivity adds each instance when it is created
 * and removes it when it is destroyed. exitApplication finishes every registered activity and then
 * ends the process. onCreate installs the crash handler.
 */
package com.torderex.mobile.happyvalley.sh.framework;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.crashthrow.CrashHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 自定义全局上下文
 */
public class ApplicationContext extends Application {

	/**
	 * Assigned only in getInstance, so every caller of getInstance shares this one object and its
	 * activity map.
	 */
	private static ApplicationContext instance;
	//用于存放Activity
	private Map<String,BaseActivity> activityMap;
	//当前用户
	private UserInfo currentUser;
	//百度推送返回的用户ID
	private String pushBaiduUserId;
	
	private Intent recivedMessageService;

	/**
	 * The map exists from construction on, so addActivity, closeActivity and getActivity need no
	 * null check.
	 */
	public ApplicationContext() {
		if (activityMap == null) {
			activityMap = new HashMap<String,BaseActivity>();
		}
	}

	/**
	 * 获取ApplicationContext实例
	 * 
	 * @return
	 */
	public static synchronized ApplicationContext getInstance() {
		if (instance == null) {
			instance = new ApplicationContext();
		}
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// 在这里为应用设置异常处理程序，然后我们的程序才能捕获未处理的异常
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	/**
	 * 判断当前应用程序处于前台还是后台
	 */
	public boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks only the top activity of the most recent task; the result is true when that
		// activity belongs to the given context's package.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		return context.getPackageName().equals(currentPackageName);
	}
	
	/**
	 * 加载Activity
	 * @param activity
	 */
    public void addActivity(BaseActivity activity){
    	// The key is the class name, so a second instance of the same activity class replaces the
    	// first entry, and getActivity then returns the newer one.
    	activityMap.put(activity.getClass().getName(), activity);
    }
    
    /**
     * 关闭Acticity
     * @param activity
     */
    public void closeActivity(BaseActivity activity){
    	// Removes the entry only while it is this instance, so an older instance finishing after a
    	// newer one registered leaves the newer one in place.
    	if (activityMap.get(activity.getClass().getName()) == activity) {
    		activityMap.remove(activity.getClass().getName());
    	}
    }
   
    /**
     * 取得Activity
     * @param clazz Activity的类
     * @return
     */
    public BaseActivity getActivity(Class clazz){
    	return activityMap.get(clazz.getName());
    }
    /**
     * 退出整个应用
     */
	public void exitApplication() {
		try {
			// Each non-null entry is finished. An exception stops the loop and is printed, but the
			// finally block still ends the process with status 0.
			for (String key : activityMap.keySet()) {
				BaseActivity activity =  activityMap.get(key);
				if(activity!=null){
				activity.finish();
		    	}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			System.exit(0); 
		}
	}
	
	

	public UserInfo getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(UserInfo currentUser) {
		this.currentUser = currentUser;
	}

	/**
	 * @return the recivedMessageService
	 */
	public Intent getRecivedMessageService() {
		return recivedMessageService;
	}

	/**
	 * @param recivedMessageService the recivedMessageService to set
	 */
	public void setRecivedMessageService(Intent recivedMessageService) {
		this.recivedMessageService = recivedMessageService;
	}

	//是否登录 只要判断当前用户是否为空就可以了
	public boolean isLogin(){
		// Login state depends only on whether a current user was set; calling setCurrentUser(null)
		// counts as logged out.
		return currentUser != null;
	}
	
	/**
	 * 当手机处于低内存之下的时候 释放定义定义资源
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only asks for a garbage collection; none of the state held here is cleared.
		System.gc();
	}

	/**
	 * @return pushBaiduUserId
	 */
	public String getPushBaiduUserId() {
		return pushBaiduUserId;
	}

	/**
	 * @param pushBaiduUserId 要设置的 pushBaiduUserId
	 */
	public void setPushBaiduUserId(String pushBaiduUserId) {
		this.pushBaiduUserId = pushBaiduUserId;
	}
	
	
}
