/*
 * One client TCP connection to a fixed host and port. open connects with a ten-second timeout and
 * keeps the socket only if the connect succeeds. close shuts the socket, and a later open replaces
 * it with a fresh one. The stream, availability and urgent-data methods need a successful open
 * first.
 */
package com.torderex.mobile.foundation.socket.session;

import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.exception.SysException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 功能：
 * 一条到 host:port 的socket连接，关闭后可重新open
 *
 */
public class SocketSession {

	// 连接超时（毫秒）
	private static final int CONNECT_TIMEOUT = 10000;

	private String host;

	private int port;

	private Socket socket;

	public SocketSession(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void open() throws GenericException {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
		} catch (IOException e) {
			// The half-made socket is closed before the failure is rethrown as SysException, and
			// any earlier socket field is left as it was.
			try {
				s.close();
			} catch (IOException ex) {
			}
			throw new SysException(e);
		}
		this.socket = s;
	}

	public void close() throws GenericException {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				throw new SysException(e);
			}
		}
	}

	public boolean isConnected() {
		// isClosed is checked too, because a socket that once connected still reports isConnected
		// after close.
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	/**
	 * 是否有可读的数据
	 */
	public boolean isAvailable() throws IOException {
		return socket.getInputStream().available() > 0;
	}

	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}

	/**
	 * 发送一个紧急数据字节，用于检测连接
	 */
	public void sendUrgentData() throws IOException {
		socket.sendUrgentData(0xFF);
	}

	/**
	 * 写出一个完整的数据包，多个线程同时发送时不会交错
	 */
	public synchronized void write(byte[] data) throws IOException {
		OutputStream out = socket.getOutputStream();
		out.write(data);
		out.flush();
	}

}
