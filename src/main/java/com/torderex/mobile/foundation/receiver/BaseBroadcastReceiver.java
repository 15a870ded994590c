/*
 * onReceive is final and runs the subclass's perform method. Any exception it throws is dropped
 * without logging, so a failing receiver still returns normally.
 */
package com.torderex.mobile.foundation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torderex.mobile.foundation.exception.GenericException;

/**
 * 功能：
 * 广播Receiver基类
 * 
 *
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		try {
			perform(context, intent);
		} catch (Exception ex) {
			return;
		}
	}

	protected abstract void perform(Context context, Intent intent)
			throws GenericException;

}
