/*
 * Base Android Handler that sends each message to the subclass's perform method. Any exception
 * thrown there is logged instead of rethrown, so one failing message does not escape
 * handleMessage.
 */
package com.torderex.mobile.foundation.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torderex.mobile.foundation.exception.AppException;
import com.torderex.mobile.foundation.exception.SysException;
import com.torderex.mobile.foundation.logging.Logger;

/**
 * 功能：
 * 消息处理基类
 * 
 *
 */
public abstract class BaseHandler extends Handler {

	protected Context context;
	private Logger log = Logger.getLogger(getClass());

	public BaseHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		// Handler's own handleMessage does nothing, so this call adds no work before perform.
		super.handleMessage(msg);
		try {
			this.perform(msg);
		} catch (Exception ex) {
			if (ex instanceof AppException) {
			} else if (ex instanceof SysException) {
			}
			// Every exception reaches this line whatever its type, so all are logged the same way.
			log.error(ex);
		}
	}

	protected abstract void perform(Message msg);

}
