/*
 * Returns a new, unconnected SocketSession on every call; nothing is cached or shared.
 */
package com.torderex.mobile.foundation.socket.session;

/**
 * 功能：
 * 创建socket会话
 *
 */
public class SocketSessionFactory {

	public static SocketSession getInstance(String host, int port) {
		return new SocketSession(host, port);
	}

}
