/*
 * Opens screens of another installed package by explicit component name, passing a fixed scenic id
 * and usually the facility id as string extras. Every open method first calls chkApkExist and only
 * logs when the package is missing. The install check is stored in a static field after its first
 * run, so it is computed once per class load and later calls reuse it.
 */
package com.torderex.mobile.vs.sh;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppContextUtils {
	private static String TAG = AppContextUtils.class.getName();
	/**
	 * Target package; each component name is this value plus a class suffix.
	 */
	private static final String PACKAGE_PATH = "com.torderex.mobile.happyvalley.sh";
	/**设施所属景区*/
	private static final String SCENIC_ID = "2";

	/**
	 * Null means not yet checked, and after the first chkApkExist call it holds the answer and is
	 * never reset.
	 */
	private static Boolean hasInstalled = null;
	
	public static void openFacilitySignin(Context ctx, String faid){
		if (!chkApkExist(ctx)) {
			Log.d(TAG, "未安装");
		}else{
			// With an explicit component, startActivity throws ActivityNotFoundException if that
			// class is missing or not exported by the target package.
			ComponentName componentName = new ComponentName(PACKAGE_PATH,PACKAGE_PATH+".activity.SigninListActivity");
			
			Intent i = new Intent();
			i.setComponent(componentName);
			// Sent as a String extra, so the receiving screen has to read it as a string.
			i.putExtra("scenicId",  SCENIC_ID);
			i.putExtra("faid", faid);
			ctx.startActivity(i);
		}
	}

	public static void openGameCenter(Context ctx, String faid){
		if (!chkApkExist(ctx)) {
			Log.d(TAG, "未安装");
		}else{
			ComponentName componentName = new ComponentName(PACKAGE_PATH,PACKAGE_PATH+".activity.GameCenterActivity");
			
			Intent i = new Intent();
			i.setComponent(componentName);
			i.putExtra("scenicId",  SCENIC_ID);
			ctx.startActivity(i);
		}
	}
	
	public static void openFacilityDtl(Context ctx, String faid){
		if (!chkApkExist(ctx)) {
			Log.d(TAG, "未安装");
		}else{
			ComponentName componentName = new ComponentName(PACKAGE_PATH,PACKAGE_PATH+".activity.FacilityDetailActivity2");
			
			Intent i = new Intent();
			i.setComponent(componentName);
			i.putExtra("scenicId",  SCENIC_ID);
			i.putExtra("faid", faid);
			ctx.startActivity(i);
		}
	}
	
	public static void openFacilityPhoto(Context ctx, String faid){
		if (!chkApkExist(ctx)) {
			Log.d(TAG, "未安装");
		}else{
			ComponentName componentName = new ComponentName(PACKAGE_PATH,PACKAGE_PATH+".activity.ImagePreviewActivity");
			
			Intent i = new Intent();
			i.setComponent(componentName);
			i.putExtra("scenicId",  SCENIC_ID);
			i.putExtra("faid", faid);
			// Only this method and openFacilityNavigate also send the forwhere extra with the
			// value unity.
			i.putExtra("forwhere","unity");
			ctx.startActivity(i);
		}
	}
	
	public static void openFacilityVedio(Context ctx, String faid){
		if (!chkApkExist(ctx)) {
			Log.d(TAG, "未安装");
		}else{
			// This target class sits in the videoview subpackage rather than activity.
			ComponentName componentName = new ComponentName(PACKAGE_PATH,PACKAGE_PATH+".videoview.OnlineVideo2");
			
			Intent i = new Intent();
			i.setComponent(componentName);
			i.putExtra("scenicId",  SCENIC_ID);
			i.putExtra("faid", faid);
			ctx.startActivity(i);
		}
	}
	
	public static void openFacilityNavigate(Context ctx, String faid){
		if (!chkApkExist(ctx)) {
			Log.d(TAG, "未安装");
		}else{
			ComponentName componentName = new ComponentName(PACKAGE_PATH,PACKAGE_PATH+".activity.WebViewActivity");
			
			Intent i = new Intent();
			i.setComponent(componentName);
			i.putExtra("faid", faid);
			i.putExtra("scenicId",  SCENIC_ID);
			i.putExtra("forwhere","unity");
			ctx.startActivity(i);
		}
	}
	
	public static boolean chkApkExist(Context ctx) {
		// A cached answer is returned without asking the PackageManager again.
		if (hasInstalled != null) {
			return hasInstalled;
		}
		PackageInfo packageInfo = null;
		// getPackageInfo throws NameNotFoundException for an absent package, and it is swallowed
		// so packageInfo stays null and the result is false.
		try {
			packageInfo = ctx.getPackageManager().getPackageInfo(PACKAGE_PATH, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (packageInfo == null) {
			hasInstalled = false;
		} else {
			hasInstalled = true;
		}

		return hasInstalled;
	}
	public static void openApk(Context ctx,String packageName){
		// The check tests the fixed PACKAGE_PATH, and then whether packageName is installed with a
		// launcher screen, which is when it has a launch intent.
		if (!chkApkExist(ctx) || ctx.getPackageManager().getLaunchIntentForPackage(packageName) == null) {
			Log.d(TAG, "未安装");
		}else{
			// The launch intent is looked up again here because the check above only tested it for
			// null.
			Intent i = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
			ctx.startActivity(i);
		}
	}
}
