/*
 * Base Activity with a fixed creation order: onCreate is final, so each subclass first registers
 * with the shared ApplicationContext, then sets its layout through setLayoutView(Bundle), then has
 * its views injected into fields by name, and only then runs onActivityCreate. Exceptions from
 * injection or onActivityCreate are logged and swallowed, so the activity still opens. onDestroy
 * removes the registry entry. getApplicationContext is overridden to return the static
 * ApplicationContext singleton.
 */
package com.torderex.mobile.foundation.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.torderex.mobile.foundation.context.ApplicationContext;
import com.torderex.mobile.foundation.exception.AppException;
import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.exception.SysException;
import com.torderex.mobile.foundation.handle.BaseHandler;
import com.torderex.mobile.foundation.logging.Logger;
import com.torderex.mobile.foundation.receiver.BaseBroadcastReceiver;

import java.lang.reflect.Field;

/**
 * 
 * 类名称：BaseActivity 类描述：Activity 基类
 * 
 */
public abstract class BaseActivity extends Activity {

	/**
	 * HANDLE 对象
	 */
	public BaseHandler handler;

	protected Logger log = Logger.getLogger(this.getClass());

	/**
	 * 重写onCreate方法,实现子类onActivityCreate调用
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registration is keyed by class name, so an older running instance of the same Activity
		// class is finished here, before the new layout is built.
		this.getApplicationContext().addActitiy(this);

		// 设置布局视图
		setLayoutView(savedInstanceState);

		// Injection must come after setLayoutView, because findViewById only finds views once
		// content has been set; otherwise every matched field is set to null.
		try {
			// 获取Activity中所有控件对象
			getAcitityViewInstance();
			// 子类创建Activity方法实现
			onActivityCreate(savedInstanceState);
		} catch (Exception e) {
			// All three branches only log, so any exception, including a RuntimeException from the
			// subclass, leaves a partly initialised activity on screen.
			if (e instanceof AppException) {
				log.error(e);
			} else if (e instanceof SysException) {
				log.error(e);
			} else {
				log.error(e);
			}
		}
	}

	/**
	 * 设置布局视图，不全屏
	 * 
	 * @param layoutResID
	 */
	public final void setLayoutView(int layoutResID) {
		setLayoutView(layoutResID, null);
	}

	/**
	 * 设置布局视图，isFullScreen 为 true 时设置Activity为全屏
	 * 
	 * @param layoutResID
	 * @param isFullScreen
	 */
	public final void setLayoutView(int layoutResID, Boolean isFullScreen) {
		// 窗口特性须在设置内容前请求
		if ((isFullScreen != null) && isFullScreen) {
			setFullscreen();
		}
		this.setContentView(layoutResID);
	}

	private final void setFullscreen() {
		// 设置为无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 按字段名称查找同名控件ID，并将控件注入到Activity字段中
	 */
	private final void getAcitityViewInstance() throws GenericException {
		// getDeclaredFields returns only the concrete subclass's own fields, not inherited ones
		// such as handler or log. Example: a field named btnOk is matched to R.id.btnOk, and
		// getIdentifier returns 0 when no such id exists, so that field is skipped.
		Field[] fields = this.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field filed = fields[i];
			// 获取filed名称
			String viewName = filed.getName();
			// This lets private fields be written. A matched field whose type cannot hold the View
			// throws IllegalArgumentException, which is not caught here and ends up logged in
			// onCreate.
			filed.setAccessible(true);
			Integer viewId = this.getResources().getIdentifier(viewName, "id", this.getPackageName());
			if (viewId != 0) {
				try {
					filed.set(this, this.findViewById(viewId));
				} catch (IllegalAccessException e) {
					log.error(e);
					throw new SysException(e);
				}
			}
		}
	}

	/**
	 * 子类创建Activity方法实现
	 * 
	 * @param savedInstanceState
	 */
	public abstract void onActivityCreate(Bundle savedInstanceState) throws GenericException;

	/**
	 * 子类设置布局视图
	 * 
	 * @param savedInstanceState
	 */
	public abstract void setLayoutView(Bundle savedInstanceState);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The entry is removed by class name, so it removes whichever instance of this class is
		// registered at that moment.
		this.getApplicationContext().closeActivity(BaseActivity.this);
	}

	public Intent registerReceiver(BaseBroadcastReceiver receiver, IntentFilter filter) {

		return super.registerReceiver(receiver, filter);
	}

	@Override
	public ApplicationContext getApplicationContext() {
		// This returns the static instance set in ApplicationContext.onCreate, which is null until
		// that has run.
		return ApplicationContext.getInstance();
	}
}
