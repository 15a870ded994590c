/*
 * Base receiver that routes the three ClientSocketContext actions to the connected, receiveMsg and
 * disConnected hooks. Subclasses supply the hooks and are instantiated and registered by
 * ClientSocketContext.startConnection.
 */
package com.torderex.mobile.foundation.socket.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.logging.Logger;
import com.torderex.mobile.foundation.socket.ClientSocketContext;

/**
 * 受到消息接收器
 */
public abstract class BaseReceiveMsgBroadcast extends BroadcastReceiver {

	private Logger logger = Logger.getLogger(BaseReceiveMsgBroadcast.class);

	public abstract void connected(Context context, Intent intent) throws GenericException;

	public abstract void receiveMsg(Context context, Intent intent) throws GenericException;

	public abstract void disConnected(Context context, Intent intent) throws GenericException;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		try {
			if (ClientSocketContext.ACTION_REGISTER.equals(action)) {
				this.connected(context, intent);
			} else if (ClientSocketContext.ACTION_RECEIVE.equals(action)) {
				this.receiveMsg(context, intent);
			} else if (ClientSocketContext.ACTION_DISCONN.equals(action)) {
				this.disConnected(context, intent);
				// After the subclass hook runs, a disconnect tears down the whole connection and
				// frees the singleton. Any failure, including having no current instance, is only
				// logged.
				ClientSocketContext.getCurrentInstance().stopConnection();
			}
		} catch (Exception ex) {
			logger.error(ex);
		}
	}
}
