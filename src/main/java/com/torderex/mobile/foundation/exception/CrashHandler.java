/*
 * Process-wide uncaught-exception hook. init installs the single shared instance as the default
 * handler and remembers the handler that was installed before it. Each uncaught throwable is
 * logged with its thread name and then passed to that earlier handler, if there was one.
 */
package com.torderex.mobile.foundation.exception;

import android.content.Context;
import android.util.Log;

/**
 * 功能：
 * 全局未捕获异常处理：记录日志后交给原来的处理器
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler instance = new CrashHandler();

	// 系统默认的异常处理器
	private Thread.UncaughtExceptionHandler defaultHandler;

	protected CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 重复初始化时不把自己当作原处理器
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		// If there was no earlier handler, the throwable is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

}
