/*
 * Forwards messages to android.util.Log at four levels, using one static tag shared by all
 * instances.
 */
package com.torderex.mobile.foundation.logging;

import android.util.Log;

/**
 * 功能：
 * 日志输出工具，默认tag是AppInfo
 *
 */
public class Logger {

	private static String tag = "AppInfo";
	private Log log;
	private Class<?> clazz;

	public Logger(Class<?> clazz) {
		this.clazz = clazz;
		// Each construction overwrites the shared tag, so all loggers then log under the most
		// recently created class name.
		Logger.tag = clazz.getName();
	}

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz);
	}

	public final void error(Exception ex) {
		// The message is the owning class name, and the exception supplies the stack trace.
		Log.e(tag, clazz.getName(), ex);
	}

	public final void debug(String message) {
		Log.d(tag, message);
	}

	public final void info(String message) {
		Log.i(tag, message);
	}

	public final void warn(String message) {
		Log.w(tag, message);
	}

}
