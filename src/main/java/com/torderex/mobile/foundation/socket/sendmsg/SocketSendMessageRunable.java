/*
 * Background task that frames one text message and writes it to a SocketSession. When the write
 * fails, it announces the lost connection by broadcast instead of throwing.
 */
package com.torderex.mobile.foundation.socket.sendmsg;

import android.content.Context;
import android.content.Intent;

import com.torderex.mobile.foundation.logging.Logger;
import com.torderex.mobile.foundation.runable.BaseRunnable;
import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.foundation.socket.session.SocketSession;

import java.io.IOException;

/**
 * 发送socket消息后台线程
 */
public class SocketSendMessageRunable extends BaseRunnable {

	private Logger logger = Logger.getLogger(SocketSendMessageRunable.class);

	private SocketSession session;

	private String message;

	public SocketSendMessageRunable(Context context, SocketSession session, String message) {
		super(context);
		this.session = session;
		this.message = message;
	}

	@Override
	protected Object perform() throws Exception {
		// 两字节包长度（含长度字段本身）+ gbk编码的内容
		byte[] content = message.getBytes("gbk");
		// The length field counts its own two bytes and is stored high byte first. A 10-byte
		// message gives pkLen 12, stored as 0 and 12. A 300-byte message gives 302, stored as 0x01
		// and 0x2E.
		int pkLen = content.length + 2;
		byte[] pk = new byte[pkLen];
		pk[0] = (byte) (pkLen >> 8);
		pk[1] = (byte) pkLen;
		System.arraycopy(content, 0, pk, 2, content.length);
		try {
			session.write(pk);
		} catch (IOException e) {
			// The IOException is not rethrown. It is reported only as an ACTION_DISCONN broadcast,
			// and perform still returns null.
			logger.info("socket disconnect");

			Intent intent = new Intent();
			intent.setAction(ClientSocketContext.ACTION_DISCONN);
			context.sendBroadcast(intent);
		}
		return null;
	}

}
