/*
 * Polls the server every 60 seconds for new messages addressed to the first stored user and caches
 * them in the local database. onStartCommand starts the loop only when a user row exists. Each
 * tick, requestMessage reads the token, user id and last receive time, and getMessageContext
 * fetches on a background thread into the shared static result and currentTime, then signals the
 * handler. jiexi then saves the messages and broadcasts "action" on the handler's thread. It also
 * stores currentTime as the user's new last time, so the next poll starts from this request.
 * onDestroy removes the pending tick.
 */
package com.torderex.mobile.happyvalley.sh.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.torderex.mobile.happyvalley.sh.dao.MessageInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 本地缓存消息数据的service

public class MessageService extends Service{ 
	/**
	 * Raw response body, written by the fetch thread and read by jiexi only after the handler
	 * message arrives.
	 */
	static String result;
	/**
	 * Captured just before the request is sent; jiexi later saves this value, not the time of
	 * parsing, as the user's last time.
	 */
	static Long currentTime;
	
	private  BaseDao dao;
	public static final int OBJECTURLL = 0;
	public List<UserInfo> userLogin;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		dao = new BaseDaoImpl(this);
		userLogin = dao.queryEntityLs(UserInfo.class);
		// With no stored user no tick is ever posted, so nothing is polled until the service is
		// started again.
		if(userLogin != null && userLogin.size()>0){
			handler.post(runnable);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	// 消息接收方法
	public void requestMessage() {
		String tokenKey = null;
		String receivedUserId = null;
		String lastTime = null;
		// Re-queried on every tick so a later login is picked up; only the first row is used.
		userLogin = dao.queryEntityLs(UserInfo.class);
		// 存在登陆信息先查询数据库 取出tokenKey和lastTime
		if (userLogin != null && userLogin.size() > 0) {
			tokenKey = userLogin.get(0).getTokenKey();
			lastTime = userLogin.get(0).getLastTime();
			receivedUserId = userLogin.get(0).getUserId();
		}
		getMessageContext(receivedUserId, lastTime, tokenKey);
	}

	public void getMessageContext(final String receivedUserId,final String lastReceiveTime, final String tokenKey) {
		new Thread() {
			public void run() {
				dao = new BaseDaoImpl(MessageService.this);
				currentTime = System.currentTimeMillis();
				String receiveTime = lastReceiveTime;
				// With no stored last time the poll asks from the current moment.
				if (lastReceiveTime == null) {
					receiveTime = String.valueOf(currentTime);
				}
				String url = "http://mobile.example/OctWisdom"
						+ "/api/apiService.action?method=receiveMessage"
						+ "&params=" + receivedUserId
						+ "&params=" + receiveTime
						+ "&params=" + tokenKey;
				try {
					result = HttpClientHelper.getResponse(url);
					// The handler is signalled only after a successful response; on an exception
					// result keeps its old value and nothing is parsed.
					handler.sendEmptyMessage(OBJECTURLL);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void jiexi() {
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArrayLs = jsonObject.getJSONArray("result");
			for (int i= 0; i < jsonArrayLs.length(); i++) {
				JSONObject temp = (JSONObject) jsonArrayLs.get(i);
				MessageInfo messageInfo = new MessageInfo();
				messageInfo.setMessage(temp.getString("messageContext"));
				messageInfo.setMessageId(temp.getString("msgId"));
				messageInfo.setMessageType(temp.getString("messageType"));
				messageInfo.setReceivedUserId(temp.getString("receiverUserId"));
				messageInfo.setSenderUserId(temp.getString("sendUserId"));
				messageInfo.setCreateTime(temp.getString("createTime"));
				messageInfo.setSenderUserName(temp.getString("senderUserName"));
				// Every fetched message is saved with status "0", whatever the server sent.
				messageInfo.setStatus("0");
				dao.saveOrUpdate(messageInfo);
			}
			// 通知地图页刷新消息数量
			sendBroadcast(new Intent("action"));
			List<UserInfo> userLs = dao.queryEntityLs(UserInfo.class);
			UserInfo userInfo = userLs.get(0);
			// The last time advances only after all messages are saved; an exception earlier skips
			// this, so the same window is requested again next tick.
			userInfo.setLastTime(currentTime.toString());
			dao.saveOrUpdate(userInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Built when the service is created on the main thread, so handleMessage and therefore jiexi
	 * run on the main looper.
	 */
	private  Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case OBJECTURLL:
				jiexi();
				break;
			}
		};
	};
	
	private  Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Locks the runnable itself; requestMessage only reads the database and starts a
			// thread, so the network call runs outside this lock.
			synchronized (this) {
				requestMessage();
			}
			// Reposts itself after every tick, giving a fixed 60000 ms gap between polls.
			handler.postDelayed(this, 60000);
		}
	};
	
	public void onDestroy() {
		// Stops future ticks; a fetch thread already running still posts its message.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
}
