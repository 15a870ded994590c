/*
 * Template for background tasks: subclasses implement perform, and run calls it and reports to an
 * optional RunnableListener. With a BaseActivity context, callbacks are posted to the UI thread.
 * With an ApplicationContext, complate runs directly on the worker thread, and any other context
 * gets no callback. Exceptions are always logged but are forwarded to error only for activities.
 */
package com.torderex.mobile.foundation.runable;

import android.content.Context;

import com.torderex.mobile.foundation.activity.BaseActivity;
import com.torderex.mobile.foundation.context.ApplicationContext;
import com.torderex.mobile.foundation.exception.AppException;
import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.exception.SysException;
import com.torderex.mobile.foundation.logging.Logger;

public abstract class BaseRunnable implements Runnable {
	
	private Logger log = Logger.getLogger(this.getClass());

	protected final Context context;

	private RunnableListener listener;
	
	public BaseRunnable(Context context, RunnableListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	public BaseRunnable(Context context) {
		this(context, null);
	}
	
	public void run() {
		Object resultObj = null;
		try {
			resultObj = perform();
			final Object parame = resultObj;
			//UI线程执行回调函数
			if (listener != null) {
				if (context instanceof BaseActivity) {
					((BaseActivity) context).runOnUiThread(new Runnable() {
						public void run() {
							try {
								listener.complate(parame);
							} catch (GenericException e) {
							}
						}
					});
				}else if(context instanceof ApplicationContext){
					// This runs on the worker thread; a GenericException from complate lands in
					// the catch below with resultObj already set.
					this.listener.complate(parame);
				}
			}
		} catch (Exception e) {
			if (e instanceof AppException) {
			} else if (e instanceof SysException) {
			} else {
			}
			this.log.error(e);
			if (this.listener != null && this.context instanceof BaseActivity) {
				final Exception ex = e;
				// This is null when perform itself threw and holds the result only when the
				// callback failed afterwards.
				final Object parame = resultObj;
				// UI线程执行回调函数
				((BaseActivity) this.context).runOnUiThread(new Runnable() {
					public void run() {
						listener.error(ex, parame);
					}
				});
			}
		}
	}

	protected abstract Object perform() throws Exception;
}
