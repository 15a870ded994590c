/*
 * Holds one process-wide client socket connection and ties its background tasks to a broadcast
 * receiver. newInstance creates the singleton and a SocketSession for the host and port.
 * startConnection registers the caller's receiver for the three actions, then starts a receiving
 * task and a liveness task through ThreadPoolUtils. Those tasks report state by broadcasting
 * ACTION_REGISTER, ACTION_RECEIVE or ACTION_DISCONN. stopConnection closes the session, stops both
 * tasks, unregisters the receiver and clears the singleton so newInstance can succeed again.
 */
package com.torderex.mobile.foundation.socket;

import android.content.Context;
import android.content.IntentFilter;

import com.torderex.mobile.foundation.context.ApplicationContext;
import com.torderex.mobile.foundation.exception.AppException;
import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.logging.Logger;
import com.torderex.mobile.foundation.runable.ThreadPoolUtils;
import com.torderex.mobile.foundation.socket.receive.BaseReceiveMsgBroadcast;
import com.torderex.mobile.foundation.socket.receive.CheckSocketConnRunnable;
import com.torderex.mobile.foundation.socket.receive.ReceiveSocketListener;
import com.torderex.mobile.foundation.socket.receive.ReceiveSocketRunnable;
import com.torderex.mobile.foundation.socket.sendmsg.SocketSendMessageRunable;
import com.torderex.mobile.foundation.socket.session.SocketSession;
import com.torderex.mobile.foundation.socket.session.SocketSessionFactory;

public class ClientSocketContext {

	private Logger logger = Logger.getLogger(ClientSocketContext.class);

	private String hostAddress;

	private int port;

	// 描述：当前的socket连接
	private SocketSession currentSocket;

	/**
	 * Static, so every constructor call overwrites it for the whole class; instance methods
	 * register receivers and start tasks on it.
	 */
	private static Context context;

	private BaseReceiveMsgBroadcast receiveBroadcast;

	/**
	 * Set by newInstance and cleared only by stopConnection; calling newInstance in between throws
	 * AppException.
	 */
	private static ClientSocketContext instance = null;
	
	//接收消息线程
	private ReceiveSocketRunnable receiveRunnable; 
	
	//检测socket连接
	private CheckSocketConnRunnable checkSocketConnRunnable;
	
	/**
	 * Intent actions shared by the sending tasks and BaseReceiveMsgBroadcast; all three are added
	 * to the filter in registerReceiver.
	 */
	public static final String ACTION_DISCONN = "action_disconn";
	public static final String ACTION_REGISTER = "action_register";
	public static final String ACTION_RECEIVE = "action_receive";
	

	/**
	 * Extra key under which ACTION_RECEIVE intents carry the decoded message text.
	 */
	public static final String PARAME_RESULT = "parame_result";
	
	

	private ClientSocketContext() {

	}
	
	private ClientSocketContext(Context context, String hostAddress, int port) {
		this.hostAddress = hostAddress;
		this.port = port;
		this.context = context;
		this.currentSocket = SocketSessionFactory.getInstance(
				this.hostAddress, this.port);
	}

	private ClientSocketContext(String hostAddress, int port) {
		this.hostAddress = hostAddress;
		this.port = port;
		this.currentSocket = SocketSessionFactory.getInstance(
				this.hostAddress, this.port);
		// Without a Context argument, the application-wide context receives the registrations and
		// broadcasts.
		this.context = ApplicationContext.getInstance();
	}

	public static synchronized ClientSocketContext newInstance(String ip,
			int port) throws GenericException {
		if (instance != null) {
			throw new AppException("请关闭较早前的连接！");
		}

		instance = new ClientSocketContext(ip, port);
		return instance;
	}

	
	public static synchronized ClientSocketContext newInstance(Context context, String ip,
			int port) throws GenericException {
		if (instance != null) {
			throw new AppException("请关闭较早前的连接！");
		}

		instance = new ClientSocketContext(context, ip, port);
		return instance;
	}
	
	public static ClientSocketContext getCurrentInstance()
			throws GenericException {
		if (instance == null) {
			throw new AppException("请构造新实例");
		}
		return instance;
	}

	/**
	 * receiveClazz must be a BaseReceiveMsgBroadcast subclass with a no-arg constructor. The
	 * receiver is registered before the tasks start, so the first ACTION_REGISTER or
	 * ACTION_DISCONN from the receiving task has a listener.
	 */
	public void startConnection(Class receiveClazz)
			throws GenericException {
		registerReceiver(receiveClazz);
		this.receiveRunnable = new ReceiveSocketRunnable(this.context,this.currentSocket, new ReceiveSocketListener());
		
		ThreadPoolUtils.execute(this.receiveRunnable);
				
		// Shares currentSocket with the receiving task and waits for that task to open it before
		// probing.
		this.checkSocketConnRunnable = new CheckSocketConnRunnable(context,this.currentSocket);
		ThreadPoolUtils.execute(this.checkSocketConnRunnable);
	}
	
	/**
	 * 动态注册广播
	 * @param receveClazz
	 * @throws GenericException
	 */
	private void registerReceiver(Class receveClazz) throws GenericException {
		// Removes any receiver from an earlier start, so one instance never keeps two registered.
		this.unregisterReceiver();
		try{
			this.receiveBroadcast = (BaseReceiveMsgBroadcast)receveClazz.newInstance();
		}catch(Exception ex){
			logger.error(ex);
			throw new AppException(ex);
		}
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(ClientSocketContext.ACTION_DISCONN);
		iFilter.addAction(ClientSocketContext.ACTION_RECEIVE);
		iFilter.addAction(ClientSocketContext.ACTION_REGISTER);
		context.registerReceiver(this.receiveBroadcast, iFilter);
		logger.info("registerReceiver");
	}
	
	/**
	 * 动态注销广播
	 */
	private void unregisterReceiver(){
		if(this.receiveBroadcast!=null){
			context.unregisterReceiver(this.receiveBroadcast);
			this.receiveBroadcast = null;
			logger.info("unregisterReceiver");
		}
	}
	/**
	 * 关闭连接，结束相关进程
	 * @throws GenericException 
	 */
	public void stopConnection() throws GenericException{
		this.currentSocket.close();
		ThreadPoolUtils.close(receiveRunnable);
		ThreadPoolUtils.close(checkSocketConnRunnable);
		this.unregisterReceiver();
		// Cleared last, so getCurrentInstance keeps working for the whole teardown.
		instance = null;
	}
	
	/**
	 * 发送信息
	 * @param msg
	 * @throws GenericException
	 */
	public void sendMessage(String msg) throws GenericException{
		// Rejects sends before the session opens or after it drops; the send itself is queued, so
		// failures during sending are not reported to this caller.
		if(this.currentSocket==null||!this.currentSocket.isConnected()){
			throw new AppException("连接未开启");
		}
		ThreadPoolUtils.execute(new SocketSendMessageRunable(this.context,this.currentSocket,msg));
	}
}
