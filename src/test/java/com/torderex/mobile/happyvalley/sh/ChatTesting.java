/*
 * Lets the chat tests drive the app's socket code from both ends. reset clears the static socket
 * context and application registry by reflection, and connect opens the app's own connection to
 * the backend. Peer acts as another user's device on a separate session: it announces itself with
 * OnlineUserInfo, reads length-prefixed GBK frames on a daemon thread into a queue, and confirms
 * every frame carrying a chatQueId. Tests then take matching frames from that queue with next.
 */
package com.torderex.mobile.happyvalley.sh;

import android.app.Application;
import android.util.Base64;

import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.foundation.socket.sendmsg.SocketSendMessageRunable;
import com.torderex.mobile.foundation.socket.session.SocketSession;
import com.torderex.mobile.foundation.socket.session.SocketSessionFactory;
import com.torderex.mobile.happyvalley.sh.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.sh.framework.OctReceiver;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Test helpers for the chat tests: open the app's socket, and other users' devices on the chat socket. */
final class ChatTesting {

	private ChatTesting() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Drops the socket context and the screen registry that earlier tests left in static fields. */
	static void reset() throws Exception {
		// Stopping a context made for an earlier test's application can throw; that is ignored so
		// both fields are still cleared below.
		ClientSocketContext old = (ClientSocketContext) staticField(ClientSocketContext.class, "instance").get(null);
		if (old != null) {
			try {
				old.stopConnection();
			} catch (Exception e) {
				// registered on an earlier test's application
			}
		}
		staticField(ClientSocketContext.class, "instance").set(null, null);
		staticField(ApplicationContext.class, "instance").set(null, null);
	}

	private static Field staticField(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Opens the chat socket as the app does for a logged-in user. */
	static ClientSocketContext connect() throws Exception {
		// The host resource and port 8088 are the same pair the disconnect test uses for its fresh
		// context.
		ClientSocketContext c = ClientSocketContext.newInstance(app(), app().getString(R.string.socket_host), 8088);
		c.startConnection(OctReceiver.class);
		return c;
	}

	static String base64(String text) {
		// getBytes uses the platform default charset, and NO_WRAP keeps the result on one line so
		// it fits inside a JSON string and can be compared with a received chatContent.
		return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
	}

	/** Another user's device on the chat socket, through the app's session and frame writer. */
	static final class Peer {
		final String userId;
		final SocketSession session;
		final BlockingQueue<JSONObject> frames = new LinkedBlockingQueue<JSONObject>();

		Peer(String userId) throws Exception {
			this.userId = userId;
			session = SocketSessionFactory.getInstance("127.0.0.1", 8088);
			session.open();
			final DataInputStream in = new DataInputStream(session.getInputStream());
			Thread reader = new Thread(new Runnable() {
				public void run() {
					try {
						while (true) {
							// The length header counts its own two bytes, so a 9-byte frame leaves
							// 7 body bytes for readFully.
							byte[] body = new byte[in.readUnsignedShort() - 2];
							in.readFully(body);
							JSONObject frame = new JSONObject(new String(body, "GBK"));
							frames.add(frame);
							if (frame.has("chatQueId")) { // confirmed as the app's receiver does
								// The confirmation echoes chatQueId as a string and puts this
								// peer's id in as a bare number.
								send("{\"methodName\":\"ChatSecConfirm\",\"senderId\":" + Peer.this.userId + ",\"chatQueId\":\""
										+ frame.get("chatQueId") + "\"}");
							}
						}
					} catch (Exception e) {
						// closed
					}
				}
			});
			reader.setDaemon(true);
			reader.start();
			// Sent only after the reader has started, so any chats the server pushes once this
			// user is online are queued and confirmed.
			send("{\"methodName\":\"OnlineUserInfo\",\"senderId\":" + userId + "}");
		}

		void send(String json) {
			new SocketSendMessageRunable(app(), session, json).run();
		}

		/** Sends a one-to-one text (roomId "0") or a room text as the app's chat screen builds it. */
		void sendText(String receiverId, String roomId, String text) {
			sendChat(receiverId, roomId, "1", base64(text), "");
		}

		/** Sends a chat of the given type (1 text, 2 voice, 3 picture) with its Base64 text or uploaded file path. */
		void sendChat(String receiverId, String roomId, String type, String content, String path) {
			// senderId and receiverId are written as bare JSON numbers, so ids passed here must be
			// digits; the content goes in as a quoted string.
			String vo = "{\"attachmentPath\":\"" + path + "\",\"geographyY\":\"\",\"roomId\":\"" + roomId + "\",\"attachmentType\":\""
					+ type + "\",\"geographyX\":\"\",\"chatContent\":\"" + content + "\",\"senderId\":" + userId + ",\"receiverId\":"
					+ receiverId + ",\"sendTime\":\"" + System.currentTimeMillis() + "\"}";
			send("{\"methodName\":\"SaveChatRecord\",\"apiChatRecordVO\":" + vo + ",\"roomId\":\"" + roomId + "\",\"senderId\":"
					+ userId + ",\"receiverId\":" + receiverId + "}");
		}

		/** The next chat delivered to this device whose result has the given key and value, or null after the wait. */
		JSONObject next(String key, String value, long millis) throws Exception {
			long end = System.currentTimeMillis() + millis;
			// Each poll waits only for the time left, at least 1 ms; a null poll ends the loop,
			// and frames that do not match are taken off the queue and dropped.
			for (JSONObject f; (f = frames.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null;) {
				// Only frames with an empty methodName and a result object are considered, and the
				// value is compared as a string.
				if ("".equals(f.optString("methodName")) && value.equals(f.getJSONObject("result").optString(key))) {
					return f;
				}
			}
			return null;
		}

		void close() throws Exception {
			// Closing the session makes the reader's next read throw, which ends its loop.
			session.close();
		}
	}
}
