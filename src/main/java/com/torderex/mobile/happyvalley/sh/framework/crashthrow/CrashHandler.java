/*
 * The single instance is created when the class loads, so getInstance() never returns null.
 */
package com.torderex.mobile.happyvalley.sh.framework.crashthrow;

/**
 * 全局未捕获异常处理，即 foundation 层的 CrashHandler
 */
public class CrashHandler extends com.torderex.mobile.foundation.exception.CrashHandler {

	private static CrashHandler instance = new CrashHandler();

	public static CrashHandler getInstance() {
		return instance;
	}

}
