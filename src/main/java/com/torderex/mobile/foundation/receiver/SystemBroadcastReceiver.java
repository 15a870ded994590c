/*
 * Handles connectivity-change broadcasts only. It reads the active network from the connectivity
 * service and stores whether one is available under ApplicationContext.SESSION_NETWORK_ACTIVE. It
 * also logs the network type or its absence. Other actions are ignored.
 */
package com.torderex.mobile.foundation.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torderex.mobile.foundation.context.ApplicationContext;
import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.logging.Logger;

/**
 * 功能：
 * 系统广播事件
 * 
 *
 */
public class SystemBroadcastReceiver extends BaseBroadcastReceiver {

	private Logger log = Logger.getLogger(SystemBroadcastReceiver.class);

	@Override
	protected void perform(Context context, Intent intent)
			throws GenericException {
		final String action = intent.getAction();
		// Comparing from the constant's side means a null action just fails the check.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// 监听网络变化情况
			log.info("网络状态已经变化");
			ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationContext
					.getInstance().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			// A null active network and an unavailable one both record false.
			if (networkInfo != null && networkInfo.isAvailable()) {
				log.info("当前网络名称:" + networkInfo.getTypeName());
				ApplicationContext.getInstance().putSession(
						ApplicationContext.SESSION_NETWORK_ACTIVE, true);
			} else {
				log.info("无可用网络");
				ApplicationContext.getInstance().putSession(
						ApplicationContext.SESSION_NETWORK_ACTIVE, false);
			}
		}
	}

}
