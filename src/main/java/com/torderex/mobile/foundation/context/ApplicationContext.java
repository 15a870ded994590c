/*
 * Process-wide registry built on Application: the static getInstance, set in onCreate, gives every
 * BaseActivity the same object. It keeps one registered Activity per class name, a string-keyed
 * session map for shared objects, and holders for the DatabaseMap and a push user id. onCreate
 * also registers a connectivity receiver for the life of the process and starts the crash handler.
 * Both maps are plain HashMaps with no locking.
 */
package com.torderex.mobile.foundation.context;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.torderex.mobile.foundation.activity.BaseActivity;
import com.torderex.mobile.foundation.dao.session.DatabaseMap;
import com.torderex.mobile.foundation.exception.CrashHandler;
import com.torderex.mobile.foundation.receiver.SystemBroadcastReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类名称：ApplicationContext 类描述：系统上下文，继承自 Application
 * 
 */
public class ApplicationContext extends Application {

	public static String SESSION_NETWORK_ACTIVE = "network_active";

	private static ApplicationContext instance;
	private static ApplicationContext applicationContext;

	private Map<String, Context> activityMap = new HashMap<String, Context>();
	private Map<String, Object> sessionMap = new HashMap<String, Object>();

	private DatabaseMap databaseMap;
	private String pushBaiduUserId;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// getInstance returns this field, so callers get null until this line has run.
		applicationContext = (ApplicationContext) this.getApplicationContext();
		/*******************************************************
		 * 添加自定义广播接收 1、系统网络
		 *******************************************************/
		IntentFilter intentFilter = new IntentFilter();
		// CONNECTIVITY_ACTION is broadcast when network connectivity changes. It is delivered to
		// SystemBroadcastReceiver, which is never unregistered here.
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		SystemBroadcastReceiver systemBroadcastReceiver = new SystemBroadcastReceiver();
		this.registerReceiver(systemBroadcastReceiver, intentFilter);
		// The crash handler is given the application instance, so it is initialised before any
		// activity is created.
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(applicationContext);
	}

	/**
	 * 存放会话对象
	 * 
	 * @param key
	 * @param value
	 */
	public final void putSession(String key, Object value) {
		// An existing key is overwritten. A null value is stored, and getSession then returns null
		// for it, the same as for a missing key.
		sessionMap.put(key, value);
	}

	/**
	 * 移除会话对象
	 * 
	 * @param key
	 */
	public final void removeSession(String key) {
		if (sessionMap.containsKey(key)) {
			sessionMap.remove(key);
		}
	}

	/**
	 * 获取会话对象
	 * 
	 * @param key
	 * @return Object
	 */
	public final Object getSession(String key) {
		return sessionMap.get(key);
	}

	/**
	 * 登记Activity，已存在同类Activity时先结束旧的
	 * 
	 * @param context
	 */
	public final void addActitiy(Context context) {
		// The key is the fully qualified class name, so at most one instance per Activity class is
		// kept. Example: opening MainActivity while one is registered finishes the old one and
		// stores the new one. The cast assumes the stored entry is a BaseActivity; any other
		// Context there throws ClassCastException.
		String contextName = context.getClass().getName();
		if (activityMap.containsKey(contextName)) {
			BaseActivity baseActivity = (BaseActivity) activityMap.get(contextName);
			baseActivity.finish();
			activityMap.remove(contextName);
		}
		activityMap.put(contextName, context);
	}
	
	public boolean isRunningForeground (Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most the top task. Its top activity's package is compared
        // with this app's, so the result is true only when this app is in front; an empty list
        // throws here.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        return context.getPackageName().equals(currentPackageName);
    }

	/**
	 * 移除已登记的Activity
	 * 
	 * @param context
	 */
	public final void closeActivity(Context context) {
		String contextName = context.getClass().getName();
		if (activityMap.containsKey(contextName)) {
			activityMap.remove(contextName);
		}
	}

	/**
	 * 获取已登记的同类Activity
	 * 
	 * @param context
	 * @return Context
	 */
	public final Context getActivity(Context context) {
		// The lookup uses the caller's class name, so it returns the registered instance of that
		// class, which may be another object than the argument, or null.
		String contextName = context.getClass().getName();
		if (activityMap.containsKey(contextName)) {
			return activityMap.get(contextName);
		}
		return null;
	}

	/**
	 * 按类获取已登记的Activity
	 * 
	 * @param clazz
	 * @return Context
	 */
	@SuppressWarnings("rawtypes")
	public Context getActivity(Class clazz) {
		return activityMap.get(clazz.getName());
	}

	/**
	 * 结束所有Activity并退出应用
	 */
	public void exitApplication() {
		try {
			// Only BaseActivity entries are finished. finish() asks the system to close each one,
			// and System.exit in finally ends the process even if the loop throws.
			for (String key : activityMap.keySet()) {
				Context context = activityMap.get(key);
				if (context instanceof BaseActivity) {
					BaseActivity baseActivity = (BaseActivity) context;
					baseActivity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	public DatabaseMap getDatabaseMap() {
		return databaseMap;
	}

	public void setDatabaseMap(DatabaseMap databaseMap) {
		this.databaseMap = databaseMap;
	}

	public String getPushBaiduUserId() {
		return pushBaiduUserId;
	}

	public void setPushBaiduUserId(String pushBaiduUserId) {
		this.pushBaiduUserId = pushBaiduUserId;
	}

	public static ApplicationContext getInstance() {
		return applicationContext;
	}

}
