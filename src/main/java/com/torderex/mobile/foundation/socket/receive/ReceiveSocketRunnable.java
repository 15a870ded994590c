/*
 * Opens the session, then reads length-prefixed packets while connected and broadcasts each one as
 * GBK-decoded text under ACTION_RECEIVE. A successful open broadcasts ACTION_REGISTER. A failed
 * open, or the end of the read loop, broadcasts ACTION_DISCONN and returns "action_disconn".
 */
package com.torderex.mobile.foundation.socket.receive;

import android.content.Context;
import android.content.Intent;

import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.logging.Logger;
import com.torderex.mobile.foundation.runable.BaseRunnable;
import com.torderex.mobile.foundation.runable.RunnableListener;
import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.foundation.socket.session.SocketSession;

import java.io.DataInputStream;

/**
 * 接收socket消息后台线程
 */
public class ReceiveSocketRunnable extends BaseRunnable {

	private Logger logger = Logger.getLogger(ReceiveSocketRunnable.class);

	private SocketSession session;

	public ReceiveSocketRunnable(Context context, SocketSession session, RunnableListener listener) {
		super(context, listener);
		this.session = session;
	}

	@Override
	protected Object perform() throws Exception {
		try {
			this.session.open();

			logger.info("socket connected");

			Intent intent = new Intent();
			intent.setAction(ClientSocketContext.ACTION_REGISTER);
			context.sendBroadcast(intent);
		} catch (GenericException e) {
			logger.info("socket disconnect");

			Intent intent = new Intent();
			intent.setAction(ClientSocketContext.ACTION_DISCONN);
			context.sendBroadcast(intent);

			return "action_disconn";
		}

		// Loops without pausing and reads only when isAvailable reports data.
		while (this.session.isConnected()) {
				if (session.isAvailable()) {
					DataInputStream di = new DataInputStream(session.getInputStream());
					di.available();

					// 两字节包长度（含长度字段本身）
					byte[] lenBytes = new byte[2];
					di.readFully(lenBytes, 0, lenBytes.length);
					// Big-endian, so bytes 0x00 0x0A give pkLen 10 and 8 content bytes follow.
					short pkLen = byte2short(lenBytes);
					// The length counts its own two bytes. Values below 2 are skipped with only
					// the length consumed; because short is signed, any header of 0x8000 or more
					// falls in this range.
					if (pkLen < 2) {
						logger.info("包长度无效：" + pkLen);
						continue;
					}

					byte[] content = new byte[pkLen - 2];
					di.readFully(content, 0, content.length);

					// The log decodes with the platform default charset, while the broadcast below
					// uses GBK.
					logger.info("包长度：" + pkLen + " 内容：" + new String(content));

					Intent intent = new Intent();
					intent.setAction(ClientSocketContext.ACTION_RECEIVE);

					String message = new String(content, "gbk").toString();
					intent.putExtra(ClientSocketContext.PARAME_RESULT, message);
					context.sendBroadcast(intent);
				}
		}

		logger.info("socket disconnect");
		Intent intent = new Intent();
		intent.setAction(ClientSocketContext.ACTION_DISCONN);
		context.sendBroadcast(intent);

		// Closed only after the disconnect broadcast has been sent.
		this.session.close();

		return "action_disconn";
	}

	/**
	 * Returns 0 for null or wrong-length input, which the caller rejects as an invalid length.
	 */
	public short byte2short(byte[] b) {
		if (b == null || b.length != 2)
			return 0;
		return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
	}

}
