/*
 * App helpers. isInstall asks PackageManager for a package's info and treats NameNotFoundException
 * as "not installed".
 */
package com.torderex.mobile.foundation.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 功能：
 * 工具类
 *
 */
public class ToolsUtils {

	/**
	 * 判断应用是否已安装
	 */
	public static boolean isInstall(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
