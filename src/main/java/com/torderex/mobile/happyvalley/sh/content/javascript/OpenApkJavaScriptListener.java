/*
 * Lets page script open another app. If ToolsUtils reports the package as installed, the method
 * starts that package's launch intent, and does nothing when none exists. Otherwise it hands
 * apkPath to an ACTION_VIEW intent. Both starts set FLAG_ACTIVITY_NEW_TASK because the stored
 * Context need not be an Activity.
 */
package com.torderex.mobile.happyvalley.sh.content.javascript;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.baidu.android.common.logging.Log;
import com.torderex.mobile.foundation.utils.ToolsUtils;

public class OpenApkJavaScriptListener {

	private Context context;

	public OpenApkJavaScriptListener(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void Jump2OtherApp(String packageName, String apkPath) {
		Log.e("m_tag", "packageName====>" + packageName);
		Log.e("m_tag", "apkPath====>" + apkPath);

		boolean isInstall = ToolsUtils.isInstall(context, packageName);
		Log.e("m_tag", "isInstall====>" + isInstall);
		if (isInstall) {
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			// 已安装但没有启动界面的包没有启动Intent
			if (intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} else {
			Intent intent = new Intent();
			// The string is the value of Intent.ACTION_VIEW; if no installed app can handle the
			// parsed apkPath, startActivity throws ActivityNotFoundException.
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(apkPath);
			intent.setData(content_url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

	}
}
