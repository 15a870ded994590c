/*
 * Hands out one shared BaseTransManager, created lazily under the class lock, so all callers share
 * its transaction state.
 */
package com.torderex.mobile.foundation.dao.trans;

/**
 * 功能：
 * TransManager的工厂类 
 * 
 *
 */
public class TransManagerFactory {

	private static TransManager transManager;

	public static synchronized TransManager getTransManager() {
		if (null == transManager) {
			transManager = new BaseTransManager();
		}
		return transManager;
	}
}
