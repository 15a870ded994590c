/*
 * Runs the chat features end to end under Robolectric against the backend: the conversation list,
 * one-to-one chat with text, expression, picture and voice, group rooms, chats arriving with no
 * screen open, and park push messages with the polling MessageService. The app is logged in as a
 * fixed test account through JobsTesting.login and connected with ChatTesting.connect.
 * ChatTesting.Peer objects play the other users on the socket: they send chats and wait for what
 * the app sends. ChatTesting.reset runs before and after every test. Results are checked on
 * screen, in the local database through dao, and in what the peers receive.
 */
package com.torderex.mobile.happyvalley.sh;

import static com.torderex.mobile.happyvalley.sh.ChatTesting.app;
import static com.torderex.mobile.happyvalley.sh.ChatTesting.base64;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.confirm;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.layout;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.login;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.row;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.happyvalley.sh.JobsTesting.Gallery;
import com.torderex.mobile.happyvalley.sh.activity.PushActivity;
import com.torderex.mobile.happyvalley.sh.activity.chat.AddToGroupChatActivity;
import com.torderex.mobile.happyvalley.sh.activity.chat.GroupChatMoreActivity;
import com.torderex.mobile.happyvalley.sh.activity.chat.ShowChatDetailActivity;
import com.torderex.mobile.happyvalley.sh.activity.chat.ShowChatListActivity;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetScenicListRunable;
import com.torderex.mobile.happyvalley.sh.chat.ChatActivity;
import com.torderex.mobile.happyvalley.sh.chat.ChatListActivity;
import com.torderex.mobile.happyvalley.sh.dao.ChatInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatListInfo;
import com.torderex.mobile.happyvalley.sh.dao.ChatRoomInfo;
import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.sh.dao.MessageInfo;
import com.torderex.mobile.happyvalley.sh.dao.PushInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;
import com.torderex.mobile.happyvalley.sh.service.MessageService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.BackendServer;

/** The chat jobs against the backend replacement: conversations, one-to-one and group chat, messages from the park. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/**
	 * Opened on the same application as the screens, so rows the app writes can be read here and
	 * rows saved here are the ones the screens load.
	 */
	private final BaseDao dao = new BaseDaoImpl(app());

	@BeforeClass
	public static void startBackend() {
		// Started once for the class; each test then logs in as one of the fixed tester accounts.
		BackendServer.start();
	}

	@Before
	public void setUp() throws Exception {
		// Runs before every test; tearDown repeats it, so each test is bracketed by the same
		// reset.
		ChatTesting.reset();
	}

	@After
	public void tearDown() throws Exception {
		ChatTesting.reset();
	}

	@Test
	public void conversationListShowsArrivingChatsWithUnreadCountOpensAndDeletes() throws Exception {
		login("tester2@mail.example");
		// Opens the socket for tester2; the peers created next talk to it through the backend.
		ChatTesting.connect();
		ShowChatListActivity list = Robolectric.buildActivity(ShowChatListActivity.class).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.sliding_delete_lv);
		// Peer 1001 acts as the friend; its messages go to 1002 with "0", the room id this file
		// also uses for one-to-one chats.
		ChatTesting.Peer friend = new ChatTesting.Peer("1001");
		friend.sendText("1002", "0", "第一条 " + System.nanoTime());
		final String last = "第二条 " + System.nanoTime();
		friend.sendText("1002", "0", last);

		// OctReceiver stores both and its "acvtion" broadcast refreshes the list
		until(15000, 50, () -> position(lv, "1_1001") >= 0 && last.equals(((ChatListInfo) lv.getAdapter().getItem(position(lv, "1_1001"))).lastMessage));
		int at = position(lv, "1_1001");
		View row = lv.getAdapter().getView(at, null, lv);
		assertEquals("晴天", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals(last, ((TextView) row.findViewById(R.id.message)).getText().toString());
		// Two unread messages arrived, so the badge shows "2" and is visible.
		assertEquals("2", ((TextView) row.findViewById(R.id.message_number)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.message_number).getVisibility());

		// ListView children exist only after layout; laying the list out at 800 makes getChildAt
		// return the real rows.
		layout(lv, 800);
		lv.performItemClick(lv.getChildAt(at), at, at);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(ShowChatDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1001", open.getStringExtra("objectId"));
		assertEquals("1", open.getStringExtra("objectType"));
		// Opening a conversation marks it read with "t" in the local row.
		assertEquals("t", ((ChatListInfo) dao.load(ChatListInfo.class, "1_1001")).isread);

		// swipe the row to the left, then press its delete button
		layout(lv, 800);
		// Touching 20 px below the row's top keeps the gesture inside that row.
		int y = lv.getChildAt(at).getTop() + 20;
		long t = SystemClock.uptimeMillis();
		// A leftward drag from x 400 to 100 over 100 ms, with 2 px of vertical drift; the
		// horizontal distance is what reveals the row's delete button.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, y + 2, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y + 2, 0));
		Button delete = (Button) lv.getChildAt(at).findViewById(R.id.delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Runs the work that deleting posts to the main looper before the database and adapter are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(dao.load(ChatListInfo.class, "1_1001"));
		// position returns -1 once the adapter no longer holds 1_1001.
		assertEquals(-1, position(lv, "1_1001"));
		friend.close();
	}

	@Test
	public void chatScreenSendsEmoticonTextPictureAndVoiceAndShowsTheReply() throws Exception {
		login("tester1@mail.example");
		ChatTesting.connect();
		// Peer 1002 answers tester1, who is logged in as 1001.
		ChatTesting.Peer friend = new ChatTesting.Peer("1002");
		// opened again: the earlier screen ends after the later one has registered
		ActivityController<ShowChatDetailActivity> earlier = Robolectric.buildActivity(ShowChatDetailActivity.class,
				new Intent(app(), ShowChatDetailActivity.class).putExtra("objectType", "1").putExtra("objectId", "1002")).setup();
		ShowChatDetailActivity chat = openChat("1", "1002");
		earlier.destroy();
		// The title shows the other user's name for objectId 1002.
		assertEquals("海风", ((TextView) chat.findViewById(R.id.title)).getText().toString());

		// button8 shows the expression grid brow.
		chat.findViewById(R.id.button8).performClick();
		GridView brow = (GridView) chat.findViewById(R.id.brow);
		View cell = brow.getAdapter().getView(0, null, brow);
		brow.getAdapter().getView(1, cell, brow); // the cell scrolled to the next expression shows that one
		// Position 1 shows R.drawable.brow1 even in a cell first built for position 0.
		assertEquals(R.drawable.brow1, shadowOf(((ImageView) cell.findViewById(R.id.browitem)).getDrawable()).getCreatedFromResId());
		// Clicking expression 0 inserts its code into the input, which the text is asserted to
		// start with.
		brow.performItemClick(null, 0, 0);
		EditText input = (EditText) chat.findViewById(R.id.txtMessage);
		// The nanoTime suffix keeps this message distinct from every other message the peer has
		// seen.
		input.append(" 晚上见 " + System.nanoTime());
		String text = input.getText().toString();
		assertTrue(text.startsWith("[微笑]"));
		chat.findViewById(R.id.btnSend).performClick();
		// friend.next waits up to 10 s for a message whose chatContent equals the Base64 form of
		// the text, so the content travels Base64-encoded on the socket.
		assertNotNull(friend.next("chatContent", base64(text), 10000));
		// Stored exactly once as sent by 1001, the logged-in user; the conversation row 1_1002
		// carries it as its last message.
		assertEquals(1, dao.queryEnittyByWhere(ChatInfo.class, "content=? and senderId=?", new String[] { text, "1001" }).size());
		assertEquals(text, ((ChatListInfo) dao.load(ChatListInfo.class, "1_1002")).lastMessage);

		// a picture from the gallery: uploaded, then its path goes through the socket
		Thread.sleep(3100); // the screen refuses a second send within 3 s
		// button5 starts the gallery pick whose intent is answered below.
		chat.findViewById(R.id.button5).performClick();
		Intent gallery = shadowOf(chat).getNextStartedActivity();
		File file = new File(app().getCacheDir(), "photo.jpg");
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// A small solid-colour JPEG is written to the cache, so the upload has real image bytes.
		picture.eraseColor(0xff43a047);
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Gallery.path is set before the provider is created under "media", the authority of the
		// URI the gallery result returns.
		Gallery.path = file.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// attachmentType "3" marks the picture message; its result carries the attachmentPath
		// where the backend stored the upload.
		JSONObject sent = friend.next("attachmentType", "3", 15000);
		assertNotNull(sent);
		String path = sent.getJSONObject("result").getString("attachmentPath");
		// Reading a single byte from the backend's fileattach URL confirms that the stored picture
		// can be fetched.
		InputStream stored = new URL("http://mobile.example/fileattach" + path).openStream();
		assertTrue(stored.read() >= 0);
		stored.close();

		// a voice message, recorded while the button is held
		Thread.sleep(1100);
		// btnAudio switches the input to the hold-to-record button btnSendAudio.
		chat.findViewById(R.id.btnAudio).performClick();
		Button hold = (Button) chat.findViewById(R.id.btnSendAudio);
		long t = SystemClock.uptimeMillis();
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// mediaFilePath is private and is read only after the press, when the recording path has
		// been chosen.
		Field recording = ShowChatDetailActivity.class.getDeclaredField("mediaFilePath");
		recording.setAccessible(true);
		FileOutputStream voice = new FileOutputStream((String) recording.get(chat)); // what the microphone records
		// Twelve bytes are written to that path, so the voice upload has content.
		voice.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', '3', 'g', 'p', '4' });
		voice.close();
		Thread.sleep(2100);
		// The press is released 2100 ms after it began, matching the sleep.
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, 10, 10, 0));
		// attachmentType "2" marks the voice message.
		assertNotNull(friend.next("attachmentType", "2", 15000));

		// the friend's reply appears on the open screen
		final ListView lv = (ListView) chat.findViewById(R.id.listview);
		final String reply = "好的 " + System.nanoTime();
		// The peer sends to 1001, the logged-in user, on one-to-one room "0".
		friend.sendText("1001", "0", reply);
		// Waits until the last item of the open screen's list is the reply, which shows incoming
		// chats reach a screen that is already showing.
		until(15000, 50, () -> reply.equals(((ChatInfo) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1)).getContent()));
		View row = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		assertEquals("海风", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
		assertEquals(reply, ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
		friend.close();
	}

	@Test
	public void groupOfThreeIsCreatedGetsOneMessageEachShowsMembersAndCanBeLeft() throws Exception {
		// befriend logs in as each side in turn, so tester3 (1003) and tester1 (1001) become
		// friends before tester1 logs in again.
		befriend("tester3@mail.example", "1003", "tester1@mail.example", "1001");
		login("tester1@mail.example");
		ChatTesting.connect();
		ChatTesting.Peer haifeng = new ChatTesting.Peer("1002");
		ChatTesting.Peer amu = new ChatTesting.Peer("1003");

		AddToGroupChatActivity pick = Robolectric.buildActivity(AddToGroupChatActivity.class).setup().get();
		ListView friends = (ListView) pick.findViewById(R.id.list_view);
		// tester1's friends here are 1002 and the 1003 added by befriend; both are selected below.
		assertEquals(2, friends.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			View friendRow = friends.getAdapter().getView(i, null, friends);
			assertFalse(((TextView) friendRow.findViewById(R.id.name)).getText().toString().isEmpty()); // no remark: the nickname
			friends.performItemClick(friendRow, i, i);
		}
		// Confirming asks the server to create the room; the room screen starts only once that
		// call returns, hence the wait.
		pick.findViewById(R.id.top_right_layout).performClick();
		until(15000, 50, () -> shadowOf(pick).peekNextStartedActivity() != null);
		Intent room = shadowOf(pick).getNextStartedActivity();
		// objectType "2" marks a group chat; the room id comes back from the server.
		assertEquals("2", room.getStringExtra("objectType"));
		String roomId = room.getStringExtra("objectId");
		// A new room is stored locally under the default room name.
		assertEquals("多人聊天", ((ChatRoomInfo) dao.load(ChatRoomInfo.class, roomId)).getRoomName());

		ShowChatDetailActivity chat = Robolectric.buildActivity(ShowChatDetailActivity.class, room).setup().get();
		String text = "大家好 " + System.nanoTime();
		((EditText) chat.findViewById(R.id.txtMessage)).setText(text);
		chat.findViewById(R.id.btnSend).performClick();
		for (ChatTesting.Peer member : new ChatTesting.Peer[] { haifeng, amu }) {
			// Each of the other two members receives the Base64 text tagged with this room's id.
			JSONObject got = member.next("chatContent", base64(text), 10000);
			assertEquals(roomId, got.getJSONObject("result").getString("roomId"));
		}

		Intent more = new Intent(app(), GroupChatMoreActivity.class).putExtra("roomId", roomId);
		GroupChatMoreActivity manage = Robolectric.buildActivity(GroupChatMoreActivity.class, more).setup().get();
		final GridView members = (GridView) manage.findViewById(R.id.friend_pic);
		// The member grid's adapter is set only after the members are loaded.
		until(15000, 50, () -> members.getAdapter() != null);
		assertEquals(4, members.getAdapter().getCount()); // three members and the "添加" tile
		// button1 leaves the room.
		manage.findViewById(R.id.button1).performClick();
		until(15000, 50, () -> "退出房间成功".equals(ShadowToast.getTextOfLatestToast()));
		// Leaving deletes both the room row and its conversation row, whose id is "2_" plus the
		// room id.
		assertNull(dao.load(ChatRoomInfo.class, roomId));
		assertNull(dao.load(ChatListInfo.class, "2_" + roomId));
		ApplicationContext.getInstance().setCurrentUser(null); // logged out: leaving is not sent, and does not crash
		Robolectric.buildActivity(GroupChatMoreActivity.class, more).setup().get().findViewById(R.id.button1).performClick();
		haifeng.close();
		amu.close();
	}

	@Test
	public void aGroupTheServerDoesNotCreateIsReported() throws Exception {
		login("tester1@mail.example");
		for (String id : new String[] { "8801", "8802" }) { // friends whose accounts the server no longer has
			GoodFriendInfo gone = new GoodFriendInfo();
			gone.setUserId(id);
			gone.setNickName("旧友" + id);
			gone.setPinYin("jiuyou" + id);
			// Saved only locally, so they appear in the picker.
			dao.saveOrUpdate(gone);
		}
		AddToGroupChatActivity pick = Robolectric.buildActivity(AddToGroupChatActivity.class).setup().get();
		ListView friends = (ListView) pick.findViewById(R.id.list_view);
		// Selects only the rows whose name starts with the prefix given to the gone friends above.
		for (int i = 0; i < friends.getAdapter().getCount(); i++) {
			View friendRow = friends.getAdapter().getView(i, null, friends);
			if (((TextView) friendRow.findViewById(R.id.name)).getText().toString().startsWith("旧友")) {
				friends.performItemClick(friendRow, i, i);
			}
		}
		pick.findViewById(R.id.top_right_layout).performClick();
		// The server refuses the room, and the screen reports it with a toast.
		until(15000, 50, () -> "添加好友失败".equals(ShadowToast.getTextOfLatestToast()));
		// No room screen is started after the refusal.
		assertNull(shadowOf(pick).getNextStartedActivity());
	}

	@Test
	public void parkMessagesAreListedAndPolledMessagesShowInTheMessageChat() throws Exception {
		// login returns the logged-in UserInfo, whose id is used below to watch the service's
		// poll.
		UserInfo me = login("tester2@mail.example");
		BaseActivity any = Robolectric.buildActivity(BaseActivity.class).create().get();
		// Runs the scenic-list request synchronously before any push arrives; the delete test
		// below does the same first.
		new GetScenicListRunable(any).run();
		ActivityController<ChatListActivity> shown = Robolectric.buildActivity(ChatListActivity.class).setup();
		ChatListActivity pushes = shown.get();
		String pushId = "p" + System.nanoTime(); // a push from the park, as the push service hands it to the app
		// The push arrives as a broadcast with its JSON in the message extra, the form the app's
		// push receiver reads.
		app().sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE).putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING,
				"{\"pushId\":\"" + pushId + "\",\"pushTitle\":\"今晚烟花表演\",\"pushContent\":\"八点开始\"}"));
		// Lets the receiver's main-looper work store the push.
		shadowOf(Looper.getMainLooper()).idle();
		// Pausing and resuming the list screen makes it load the push that was stored after setup.
		shown.pause().resume();
		ListView lv = (ListView) pushes.findViewById(R.id.char_listView);
		assertEquals("今晚烟花表演", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.textView2)).getText().toString());
		View pushRow = row(lv, 0); // laid out by the list, which leaves a row's height open
		assertTrue(pushRow.findViewById(R.id.textView2).getWidth() > 0); // the title beside the time and read mark
		// The read mark sits below the time, not beside it.
		assertTrue(pushRow.findViewById(R.id.read).getTop() >= pushRow.findViewById(R.id.textView3).getBottom());
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertEquals(PushActivity.class.getName(), shadowOf(pushes).getNextStartedActivity().getComponent().getClassName());
		// Opening a push marks its row read with "t".
		assertEquals("t", ((PushInfo) dao.load(PushInfo.class, pushId)).isRead);

		// MessageService polls for the logged-in user; its first poll marks the time
		final List<String> refreshed = new ArrayList<String>();
		// Records every broadcast with the action "action"; the poll is expected to send one when
		// it stores a message.
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshed.add(intent.getAction());
			}
		}, new IntentFilter("action"));
		// Starts MessageService with start id 1, as the system would.
		Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
		until(15000, 50, () -> ((UserInfo) dao.load(UserInfo.class, me.getUserId())).getLastTime() != null);

		// a message from 1001, sent with the old chat screen (its local copy belongs to the sender's device)
		Intent send = new Intent(app(), ChatActivity.class).putExtra("currentUserId", "1001").putExtra("senderUserId", "1002");
		ChatActivity from = Robolectric.buildActivity(ChatActivity.class, send).setup().get();
		final String text = "门口等你 " + System.nanoTime();
		((EditText) from.findViewById(R.id.et_sendmessage)).setText(text);
		from.findViewById(R.id.btn_send).performClick();
		// After a second the sender's local MessageInfo rows are deleted, so any row with this
		// text found later must have come from the poll.
		Thread.sleep(1000);
		dao.deleteAll(MessageInfo.class);

		// Cleared so that only broadcasts sent by the next poll count.
		refreshed.clear();
		// 61 s of simulated main-looper time lets the service's delayed poll run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		until(15000, 50, () -> dao.queryEnittyByWhere(MessageInfo.class, "message=?", new String[] { text }) != null);
		assertFalse(refreshed.isEmpty());
		// Opened as 1002, the receiver, naming 1001 as the sender, so the polled message is shown
		// as received.
		Intent read = new Intent(app(), ChatActivity.class).putExtra("currentUserId", "1002").putExtra("senderUserId", "1001")
				.putExtra("senderUserName", "晴天");
		ChatActivity mine = Robolectric.buildActivity(ChatActivity.class, read).setup().get();
		ListView messages = (ListView) mine.findViewById(R.id.listview);
		View row = messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
		assertEquals(text, ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
		assertEquals("晴天", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
	}

	@Test
	public void incomingChatsAreStoredFromSendersNotYetFriendsAndAsVoiceWithTheScreenClosed() throws Exception {
		login("tester2@mail.example");
		// Removing 1001 from tester2's friends makes the sender a stranger.
		dao.delete(GoodFriendInfo.class, "1001");
		ChatTesting.connect();
		ChatTesting.Peer stranger = new ChatTesting.Peer("1001");
		final String text = "还记得我吗 " + System.nanoTime();
		stranger.sendText("1002", "0", text);
		// Waits for both the chat row and its conversation row, which are written separately.
		until(15000, 50, () -> dao.queryEnittyByWhere(ChatInfo.class, "content=?", new String[] { text }) != null
				&& dao.load(ChatListInfo.class, "1_1001") != null);
		// An incoming chat from a stranger adds the sender as a friend under the sender's
		// nickname.
		assertEquals("晴天", ((GoodFriendInfo) dao.load(GoodFriendInfo.class, "1001")).getNickName());
		assertEquals("晴天", ((ChatListInfo) dao.load(ChatListInfo.class, "1_1001")).objectName);

		// a voice message: fetched into record/ before it is stored, though no chat screen is open
		File sound = new File(app().getCacheDir(), "voice.3gp");
		FileOutputStream out = new FileOutputStream(sound);
		out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', '3', 'g', 'p', '4' });
		out.close();
		// The voice file is uploaded directly with the app's HttpClientHelper; the "result" field
		// of the JSON reply is the server path that the peer then sends.
		String path = new JSONObject(HttpClientHelper.uploadFile(sound, "http://mobile.example/wisdom/api/ApiUploadFileAction.action")).getString("result");
		// Attachment type "2" with empty content: a voice message.
		stranger.sendChat("1002", "0", "2", "", path);
		// the conversation list is written after the chat itself
		until(15000, 50, () -> dao.queryEnittyByWhere(ChatInfo.class, "attachmentType=?", new String[] { "2" }) != null
				&& "(语音)".equals(((ChatListInfo) dao.load(ChatListInfo.class, "1_1001")).lastMessage));
		ChatInfo voice = (ChatInfo) dao.queryEnittyByWhere(ChatInfo.class, "attachmentType=?", new String[] { "2" }).get(0);
		// The voice file is downloaded into a record/ folder; its length, 12, is the number of
		// bytes written above.
		assertTrue(voice.getAttachmentPath().contains("/record/"));
		assertEquals(12, new File(voice.getAttachmentPath()).length());
		// The conversation row shows the voice label rather than the empty content.
		assertEquals("(语音)", ((ChatListInfo) dao.load(ChatListInfo.class, "1_1001")).lastMessage);
		stranger.close();
	}

	@Test
	public void ownMessagesAreStoredOnceEmptyOnesNotAtAllAndFailedOnesReported() throws Exception {
		login("tester1@mail.example");
		ClientSocketContext socket = ChatTesting.connect();
		ChatTesting.Peer friend = new ChatTesting.Peer("1002");
		ShowChatDetailActivity chat = openChat("1", "1002");
		// With an empty input, nothing is stored as sent by 1001.
		chat.findViewById(R.id.btnSend).performClick();
		assertNull(dao.queryEnittyByWhere(ChatInfo.class, "senderId=?", new String[] { "1001" }));

		String text = "只存一次 " + System.nanoTime();
		((EditText) chat.findViewById(R.id.txtMessage)).setText(text);
		chat.findViewById(R.id.btnSend).performClick();
		assertNotNull(friend.next("chatContent", base64(text), 10000));
		chat.finish();
		ShowChatDetailActivity again = openChat("1", "1002"); // re-saves every row as read
		String[] own = { text, "1001" };
		// Exactly one row, now read ("t"), even though the chat screen was opened again and
		// re-saved it.
		assertEquals(1, dao.queryEnittyByWhere(ChatInfo.class, "content=? and senderId=?", own).size());
		assertEquals("t", ((ChatInfo) dao.queryEnittyByWhere(ChatInfo.class, "content=? and senderId=?", own).get(0)).read);

		// The open connection is stopped and a new, unopened context takes its place, so the next
		// send cannot reach the server.
		socket.stopConnection();
		ClientSocketContext.newInstance(app(), app().getString(R.string.socket_host), 8088); // the next one, not yet open
		((EditText) again.findViewById(R.id.txtMessage)).setText("发不出去");
		again.findViewById(R.id.btnSend).performClick();
		// Runs the failure handling posted to the main looper before the toast is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		assertEquals("发不出去", ((EditText) again.findViewById(R.id.txtMessage)).getText().toString()); // kept to send again
		ListView lv = (ListView) again.findViewById(R.id.listview);
		// A failed message is not added to the conversation shown.
		assertFalse("发不出去".equals(((ChatInfo) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1)).getContent()));

		// a voice message whose upload fails (the recorder left no file) is reported too
		ShadowToast.reset();
		Thread.sleep(1100);
		again.findViewById(R.id.btnAudio).performClick();
		Button hold = (Button) again.findViewById(R.id.btnSendAudio);
		long t = SystemClock.uptimeMillis();
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Thread.sleep(2100);
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, 10, 10, 0));
		// This time nothing is written at mediaFilePath, unlike the successful voice send, so the
		// upload fails and is reported.
		until(15000, 50, () -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
		friend.close();
	}

	@Test
	public void aVoiceMessageThatCannotBePlayedLeavesTheOthersPlayable() throws Exception {
		login("tester1@mail.example");
		String[] files = { "/sdcard/record/broken.3gp", "/sdcard/record/fine.3gp" };
		for (int i = 0; i < 2; i++) {
			ChatInfo voice = new ChatInfo();
			// Chat ids 900 and 901 with createTime one ms apart, so the playable message sorts
			// after the broken one and is last.
			voice.setChatId(String.valueOf(900 + i));
			voice.setSenderId("1002");
			voice.setSenderName("海风");
			voice.setReceiverId("1001");
			voice.setRoomId("0");
			voice.setAttachmentType("2");
			voice.setAttachmentPath(files[i]);
			voice.setContent("");
			voice.setCreateTime(String.valueOf(System.currentTimeMillis() + i));
			dao.saveOrUpdate(voice);
		}
		// ShadowMediaPlayer throws IOException when the first path is set as the source and gives
		// the second a 1000 ms duration with no preparation delay.
		ShadowMediaPlayer.addException(DataSource.toDataSource(files[0]), new IOException("not a voice file"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files[1]), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ListView lv = (ListView) openChat("1", "1002").findViewById(R.id.listview);
		int n = lv.getAdapter().getCount();
		// The last two rows are the two messages saved above, broken first.
		View broken = lv.getAdapter().getView(n - 2, null, lv), fine = lv.getAdapter().getView(n - 1, null, lv);
		// The broken message is played first; the animation check below shows the other one still
		// plays afterwards.
		broken.findViewById(R.id.chat_voice_playing_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		fine.findViewById(R.id.chat_voice_playing_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((AnimationDrawable) fine.findViewById(R.id.chat_voice_playing_view).getBackground()).isRunning());
	}

	@Test
	public void parkMessagesAreDeletedOneAtATimeByALongPress() throws Exception {
		login("tester2@mail.example");
		new GetScenicListRunable(Robolectric.buildActivity(BaseActivity.class).create().get()).run();
		long now = System.currentTimeMillis();
		// Pushes d0, d1 and d2 with createTime now, now+1 and now+2, so d2 is newest.
		for (int i = 0; i < 3; i++) {
			app().sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE).putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING,
					"{\"pushId\":\"d" + i + "\",\"pushTitle\":\"通知" + i + "\",\"pushContent\":\"内容\",\"createTime\":\"" + (now + i) + "\"}"));
		}
		shadowOf(Looper.getMainLooper()).idle();
		ChatListActivity pushes = Robolectric.buildActivity(ChatListActivity.class).setup().get();
		ListView lv = (ListView) pushes.findViewById(R.id.char_listView); // newest first: 通知2, 通知1, 通知0
		// Long-pressing row 0 removes the newest push once the dialog is confirmed.
		longPress(lv, 0);
		assertNull(shadowOf(pushes).getNextStartedActivity()); // the press asks to delete, it opens nothing
		confirm();
		// Once d2 is gone, d0 is second after d1.
		assertEquals("通知0", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.textView2)).getText().toString());
		// The second press and confirmation remove d1, leaving only d0.
		longPress(lv, 0);
		confirm();
		List<?> left = dao.queryEntityLs(PushInfo.class);
		assertEquals(1, left.size());
		assertEquals("d0", ((PushInfo) left.get(0)).getPushId());
	}

	/** Holds a finger on the list's row at the position past the long-press time. */
	private static void longPress(ListView lv, int position) {
		layout(lv, 800);
		// 10 px below the row's top keeps the touch inside the row.
		int y = lv.getChildAt(position).getTop() + 10;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		// Advances the main looper past the long-press timeout by 200 ms, so the pending long
		// press fires while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		// The release is sent after the long press has fired, so it does not count as a click.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShowChatDetailActivity openChat(String objectType, String objectId) {
		// objectType "1" opens a one-to-one chat and "2" a group room; objectId is the user or
		// room id.
		Intent intent = new Intent(app(), ShowChatDetailActivity.class).putExtra("objectType", objectType).putExtra("objectId", objectId);
		return Robolectric.buildActivity(ShowChatDetailActivity.class, intent).setup().get();
	}

	private static int position(ListView lv, String chatListId) {
		// Scans adapter items for the conversation id; returns -1 when it is not listed.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (chatListId.equals(((ChatListInfo) lv.getAdapter().getItem(i)).getChatListId())) {
				return i;
			}
		}
		return -1;
	}

	/** Makes two users friends through the backend's request and accept calls (the friends screens' calls). */
	private static void befriend(String fromName, String fromId, String toName, String toId) throws Exception {
		UserInfo from = login(fromName);
		// tester3 sends a request to toId with a greeting and "1" as parameters.
		post("/api/user/saveUserRequestAction.action", from, toId, "一起玩", "1");
		UserInfo to = login(toName);
		// The receiving side accepts, naming the requester's id.
		post("/api/friends/saveUserToFrendAction.action", to, fromId, "1");
	}

	private static void post(String path, UserInfo user, String... params) throws Exception {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("userId", user.getUserId()));
		form.add(new BasicNameValuePair("tokenKey", user.getTokenKey()));
		for (String p : params) {
			// Each extra value is sent under the same repeated name "params", in order.
			form.add(new BasicNameValuePair("params", p));
		}
		HttpClientHelper.postResponse("http://mobile.example/wisdom/api" + path.substring(4), form);
	}
}
