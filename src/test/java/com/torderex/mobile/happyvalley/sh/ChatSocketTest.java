/*
 * Exercises the chat socket end to end against the backend, which is started once for the class.
 * One test has a peer device send a text that the logged-in app must store and confirm. One feeds
 * hand-built frames to the receive loop from a local server socket. One drops a connection to see
 * the app notice it. The socket context and screen registry live in static fields, so every test
 * starts and ends with ChatTesting.reset, and frame builds the length-prefixed format the
 * receiving code parses.
 */
package com.torderex.mobile.happyvalley.sh;

import static com.torderex.mobile.happyvalley.sh.ChatTesting.app;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.login;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.foundation.socket.receive.ReceiveSocketListener;
import com.torderex.mobile.foundation.socket.receive.ReceiveSocketRunnable;
import com.torderex.mobile.foundation.socket.session.SocketSession;
import com.torderex.mobile.happyvalley.sh.dao.ChatInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.sh.framework.OctReceiver;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The chat socket layer: a chat between two logged-in users through the backend replacement, and the framing. */
@RunWith(RobolectricTestRunner.class)
public class ChatSocketTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ChatTesting.reset();
	}

	@After
	public void tearDown() throws Exception {
		ChatTesting.reset();
	}

	@Test
	public void chatReachesTheLoggedInFriendWhoStoresAndConfirmsIt() throws Exception {
		login("tester2@mail.example");
		ChatTesting.connect();
		ChatTesting.Peer sender = new ChatTesting.Peer("1001");
		// The nanoTime suffix makes the text unique, so the content query below can only match
		// this test's message, even if earlier runs left rows behind.
		final String text = "socket 你好 " + System.nanoTime();
		sender.sendText("1002", "0", text);

		final BaseDao dao = new BaseDaoImpl(app());
		// Both the chat list entry and the chat row must exist before asserting; the row is found
		// by its plain text although the peer sent it Base64 encoded.
		until(15000, 50, () -> dao.load(ChatListInfo.class, "1_1001") != null
				&& dao.queryEnittyByWhere(ChatInfo.class, "content=?", new String[] { text }) != null);
		ChatInfo chat = (ChatInfo) dao.queryEnittyByWhere(ChatInfo.class, "content=?", new String[] { text }).get(0);
		assertEquals("1001", chat.getSenderId());
		assertEquals("0", chat.getRoomId());
		assertEquals("f", chat.read);
		assertEquals(text, ((ChatListInfo) dao.load(ChatListInfo.class, "1_1001")).lastMessage);
		sender.close();

		// Confirmed: when user 1002 comes online again, the server has nothing of it left to resend.
		Thread.sleep(500); // the confirmation leaves on the pool
		// Reset stops the app's connection, so the peer made next as 1002 is that user's only
		// device; a chat the app had left unconfirmed would be resent to it and matched within the
		// 1500 ms wait.
		ChatTesting.reset();
		ChatTesting.Peer again = new ChatTesting.Peer("1002");
		assertNull(again.next("chatContent", ChatTesting.base64(text), 1500));
		again.close();
	}

	@Test
	public void framesSplitAcrossReadsOrSharingOneReadAreEachBroadcastWhole() throws Exception {
		final List<String> received = new ArrayList<String>();
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent.getStringExtra(ClientSocketContext.PARAME_RESULT));
			}
		}, new IntentFilter(ClientSocketContext.ACTION_RECEIVE));
		// Port 0 picks a free port; the reader's session connects to it and accept returns that
		// connection.
		ServerSocket server = new ServerSocket(0);
		SocketSession session = new SocketSession("127.0.0.1", server.getLocalPort());
		Thread reader = new Thread(new ReceiveSocketRunnable(app(), session, new ReceiveSocketListener()));
		reader.setDaemon(true);
		reader.start();
		Socket client = server.accept();
		OutputStream out = client.getOutputStream();

		byte[] first = frame("{\"methodName\":\"\",\"text\":\"分开发送\"}");
		// Only the two-byte length and one body byte go out first, and the pause lets the reader
		// see that partial read before the rest arrives.
		out.write(first, 0, 3);
		out.flush();
		Thread.sleep(300);
		out.write(first, 3, first.length - 3);
		out.flush();
		// The second and third frames leave in a single write, so one read may carry both and the
		// reader must split them by their length headers.
		byte[] second = frame("{\"n\":2}"), third = frame("{\"n\":3}");
		byte[] both = new byte[second.length + third.length];
		System.arraycopy(second, 0, both, 0, second.length);
		System.arraycopy(third, 0, both, second.length, third.length);
		out.write(both);
		out.flush();

		until(15000, 50, () -> received.size() >= 3);
		assertEquals("分开发送", new JSONObject(received.get(0)).getString("text"));
		assertEquals(2, new JSONObject(received.get(1)).getInt("n"));
		assertEquals(3, new JSONObject(received.get(2)).getInt("n"));
		// Checking the count after the three values means a frame broadcast twice or in pieces
		// also fails.
		assertEquals(3, received.size());
		session.close();
		client.close();
		server.close();
	}

	@Test
	public void aConnectionTheServerDropsIsNoticedAndStoppedSoThatANewOneCanBeMade() throws Exception {
		login("tester2@mail.example");
		ServerSocket server = new ServerSocket(0);
		ClientSocketContext.newInstance(app(), "127.0.0.1", server.getLocalPort()).startConnection(OctReceiver.class);
		final List<Intent> disconnects = new ArrayList<Intent>();
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				disconnects.add(intent);
			}
		}, new IntentFilter(ClientSocketContext.ACTION_DISCONN));
		final Socket peer = server.accept();
		// A 20 ms read timeout makes read return 0 instead of blocking, so the wait below can poll
		// for the app's first bytes.
		peer.setSoTimeout(20);
		until(10000, 50, () -> read(peer) > 0); // the app's OnlineUserInfo has arrived
		// Linger on with zero time makes close reset the connection rather than end it normally,
		// and closing the server too means no reconnect can be accepted.
		peer.setSoLinger(true, 0);
		peer.close(); // the server drops the connection
		server.close();

		until(25000, 100, () -> !disconnects.isEmpty()); // the keep-alive finds it gone
		assertNotNull(ClientSocketContext.newInstance(app(), app().getString(R.string.socket_host), 8088));
	}

	/**
	 * Gives the byte count of one read, 0 when the timeout passed with nothing sent, and -1 once
	 * the stream has ended; other I/O errors are rethrown unchecked so they fail the wait.
	 */
	private static int read(Socket socket) {
		try {
			return socket.getInputStream().read(new byte[256]);
		} catch (SocketTimeoutException e) {
			return 0;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Encodes the JSON in GBK and prefixes a two-byte big-endian length that counts the header
	 * too: "{\"n\":2}" is 7 bytes, so the frame is 9 bytes and starts 0x00 0x09.
	 */
	private static byte[] frame(String json) throws Exception {
		byte[] body = json.getBytes("GBK");
		byte[] f = new byte[body.length + 2];
		f[0] = (byte) (f.length >> 8);
		f[1] = (byte) f.length;
		System.arraycopy(body, 0, f, 2, body.length);
		return f;
	}
}
