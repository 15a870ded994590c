/*
 * Robolectric tests of the friend features, driven through the app's screens against the local
 * backend server. Each test registers fresh users over HTTP with user, which also makes the new
 * user current. It then switches between users with login and walks search, request, accept,
 * reject, remark and delete screens through next and start. The helpers wait with until for
 * asynchronous loads, such as an adapter reaching an exact row count or a loading view hiding. The
 * shared read flag of the first stored FriendApplyRecord tracks the state of a request: "1" once
 * it is opened, "3" once it is accepted and "2" once it is refused.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import static com.torderex.mobile.happyvalley.sh.JobsTesting.confirm;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.next;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.picture;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.start;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.text;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.torderex.mobile.happyvalley.sh.JobsTesting;
import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.dao.FriendApplyRecord;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetFriendApplyReCordRunable;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The friend jobs through the app's screens, against the backend stand-in; each test registers its own users. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FriendsJobsTest.NoSdkSandbox.class)
public class FriendsJobsTest {

	/** The host cannot answer the SDK-sandbox check that embedding a tab (LocalActivityManager) makes: no intent is one. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Every intent is answered as not being a sandbox activity, so tabs embedded through
			// LocalActivityManager can start.
			return false;
		}
	}

	/**
	 * Shared by all tests in the run, so nicknames stay distinct even when two users are
	 * registered within the same nanosecond tick.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	// ---- helpers ----

	/** Registers a user with the given nickname (made unique) and makes it the current user. */
	private static UserInfo user(String nick) throws Exception {
		// The login name is made unique with nanoTime, so reruns against the same server never
		// collide.
		String name = "friends" + System.nanoTime() + "@mail.example";
		// For example, "amy" becomes "amy" plus the next sequence number plus the last three
		// digits of nanoTime, such as "amy2417". A search for it then matches exactly one user.
		nick = nick + SEQ.incrementAndGet() + (System.nanoTime() % 1000);
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("method", "UserRegister"));
		// The registration call takes eight positional params values in this order: login name,
		// password "pw", nickname, then fixed values for the remaining fields.
		for (String v : new String[] { name, "pw", nick, "", "1", "", "1990-03-07", "" }) {
			p.add(new BasicNameValuePair("params", v));
		}
		// The request is posted synchronously, and userId and tokenKey are read from the "result"
		// object. A reply without them throws a JSONException and fails the test.
		JSONObject r = new JSONObject(HttpClientHelper.postResponse(
				"http://app.service.example/OctWisdom/api/apiService.action", p)).getJSONObject("result");
		UserInfo u = new UserInfo();
		u.setUserId(r.getString("userId"));
		u.setTokenKey(r.getString("tokenKey"));
		u.setUserName(name);
		u.setNickName(nick);
		// Registering also logs the user in, so the screens that follow act as this user until
		// login is called again.
		login(u);
		return u;
	}

	private static void login(UserInfo u) {
		ApplicationContext.getInstance().setCurrentUser(u);
	}

	private static View view(Activity a, int id) {
		return a.findViewById(id);
	}

	private static ListView list(Activity a, int id, int rows) throws InterruptedException {
		final ListView lv = (ListView) a.findViewById(id);
		// The wait is for the exact row count, not a minimum, so extra rows also keep it waiting.
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return lv;
	}

	private static String rowText(ListView lv, int position, int id) {
		// A new row is built each time, with no recycled view, so the text comes from the
		// adapter's data for that position.
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void click(ListView lv, int position) {
		// The position doubles as the row id in the click.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** A sends B a friend request through the search, details and add screens. */
	private static void request(UserInfo a, UserInfo b, String message) throws Exception {
		login(a);
		// Every step of the request runs as a.
		SearchNewFriendActivity search = start(SearchNewFriendActivity.class, new Intent());
		((EditText) view(search, R.id.searchFriend)).setText(b.getNickName());
		view(search, R.id.search).performClick();
		SearchFriendListActivity found = next(search, SearchFriendListActivity.class);
		// The search must return exactly one row; the unique nickname from user is what makes that
		// hold.
		ListView lv = list(found, R.id.searchList, 1);
		assertEquals(b.getNickName(), rowText(lv, 0, R.id.nickname));
		click(lv, 0);
		FriendsDetailActivity detail = next(found, FriendsDetailActivity.class);
		// The detail screen fills in the name after its own load, so the test waits before
		// checking the add button.
		until(() -> b.getNickName().equals(text(detail, R.id.name)));
		assertEquals(View.VISIBLE, view(detail, R.id.addfriend).getVisibility());
		view(detail, R.id.addfriend).performClick();
		AddUserActivity add = next(detail, AddUserActivity.class);
		((EditText) view(add, R.id.txtMessage)).setText(message);
		view(add, R.id.btnSend).performClick();
		// The add screen finishes itself once the request has been sent, which is the signal that
		// it went out.
		until(add::isFinishing);
	}

	/** Opens the current user's new-friend requests from the friends tab. */
	private static ShowNewFriendListActivity requests(int rows) throws InterruptedException {
		ShowFriendsListActivity friends = start(ShowFriendsListActivity.class, new Intent());
		// The badge shows only when a request is pending, so a user with none keeps this waiting.
		until(() -> view(friends, R.id.message_number).getVisibility() == View.VISIBLE);
		view(friends, R.id.layout1).performClick();
		ShowNewFriendListActivity news = next(friends, ShowNewFriendListActivity.class);
		list(news, R.id.listview, rows);
		return news;
	}

	private static FriendsDetailActivity openRequest(ShowNewFriendListActivity news) throws InterruptedException {
		ListView lv = (ListView) view(news, R.id.listview);
		click(lv, 0);
		FriendsDetailActivity detail = next(news, FriendsDetailActivity.class);
		until(() -> view(detail, R.id.btnAccept).getVisibility() == View.VISIBLE);
		// Opening the request marks it read (locally and on the server).
		until(() -> "1".equals(record().getRequestIsRead()));
		return detail;
	}

	private static FriendApplyRecord record() {
		// Only the first stored record is read, so each test keeps a single request in the current
		// user's local store.
		return (FriendApplyRecord) new BaseDaoImpl(RuntimeEnvironment.getApplication())
				.queryEntityLs(FriendApplyRecord.class).get(0);
	}

	/** The current user's friends tab, once it lists exactly these names in this order. */
	private static ShowFriendsListActivity friends(String... names) throws InterruptedException {
		ShowFriendsListActivity friends = start(ShowFriendsListActivity.class, new Intent());
		ListView lv = (ListView) view(friends, R.id.list_view);
		// Both the names and their order must match exactly.
		until(() -> rowsOf(lv).equals(Arrays.asList(names)));
		return friends;
	}

	private static List<String> rowsOf(ListView lv) {
		List<String> out = new ArrayList<String>();
		// A list with no adapter yet yields an empty list instead of failing.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			out.add(rowText(lv, i, R.id.nickname));
		}
		return out;
	}

	/** The current user's nearby screen with the device at the given place, once its first answer arrived. */
	private static NearUserByListActivity nearby(double lat, double lon) throws InterruptedException {
		// The location client will report this position with an accuracy of 10 for the current
		// user.
		LocationClient.setPosition(lat, lon, 10f, null);
		// The toast record is cleared so that a later check sees only toasts from this screen.
		ShadowToast.reset();
		NearUserByListActivity near = start(NearUserByListActivity.class, new Intent());
		// The loading view hides once the first answer has arrived.
		until(() -> view(near, R.id.nearLoading).getVisibility() == View.GONE);
		return near;
	}

	// ---- jobs ----

	@Test
	public void hubShowsTheFriendsTabAndClearsMyLocation() throws Exception {
		// pal opens the nearby screen at the given spot, so the server knows pal's position before
		// the second user registers.
		UserInfo pal = user("pal");
		nearby(31.2000, 121.4000);
		UserInfo me = user("hub");
		// The hub is opened with userId "friend" and lands on the friends tab, which is hosted as
		// "Module2".
		ActivityController<FriendsMainActivity> hubScreen = Robolectric.buildActivity(FriendsMainActivity.class, new Intent().putExtra("userId", "friend")).setup();
		FriendsMainActivity hub = hubScreen.get();
		assertEquals("好友", text(hub, R.id.title));
		ShowFriendsListActivity tab = (ShowFriendsListActivity) hub.getLocalActivityManager().getActivity("Module2");
		ListView friendsTab = (ListView) view(tab, R.id.list_view);
		// A fresh user's only friend is the official account.
		until(() -> rowsOf(friendsTab).equals(Arrays.asList("官方公众账号")));

		view(hub, R.id.button4).performClick();
		view(hub, R.id.button5).performClick();
		assertEquals("附近的人", text(hub, R.id.title));
		// After the two button presses, the hub shows the nearby tab, hosted as "Module5".
		NearUserByListActivity nearTab = (NearUserByListActivity) hub.getLocalActivityManager().getActivity("Module5");
		ListView nearList = (ListView) view(nearTab, R.id.nearList);
		until(() -> rowsOf(nearList).contains(pal.getNickName()));

		// The nearButton action, once confirmed, clears my location and returns the hub to its
		// message title. pal's nearby list then no longer contains me.
		view(hub, R.id.nearButton).performClick();
		confirm();
		assertEquals("消息", text(hub, R.id.title));
		login(pal);
		NearUserByListActivity palScreen = nearby(31.2000, 121.4000);
		assertFalse(rowsOf((ListView) view(palScreen, R.id.nearList)).contains(me.getNickName()));

		// Closed, the hub and its message tab hear no more broadcasts.
		hubScreen.pause().stop().destroy();
		// Once the hub is destroyed, no receiver remains for the actions "actioe" and "acvtion".
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("actioe")));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("acvtion")));
	}

	@Test
	public void searchFindsAUserAndSendsAFriendRequest() throws Exception {
		UserInfo b = user("zed");
		UserInfo a = user("amy");
		request(a, b, "hello from amy");

		login(b);
		// b sees a's request with its message and the waiting status.
		ListView lv = (ListView) view(requests(1), R.id.listview);
		assertEquals(a.getNickName(), rowText(lv, 0, R.id.nickname));
		assertEquals("hello from amy", rowText(lv, 0, R.id.content));
		assertEquals("等待验证", rowText(lv, 0, R.id.isValid));
	}

	@Test
	public void acceptedRequestPutsBothInEachOthersFriendList() throws Exception {
		UserInfo b = user("zoe");
		UserInfo a = user("abe");
		request(a, b, "hi");
		login(b);
		FriendsDetailActivity detail = openRequest(requests(1));
		view(detail, R.id.btnAccept).performClick();
		until(detail::isFinishing);
		// Accepting sets the record's read flag to "3".
		assertEquals("3", record().getRequestIsRead());

		// In pinyin order: "abe…" and "zoe…" around the official account's "guanfang…".
		friends(a.getNickName(), "官方公众账号");
		login(a);
		// From a's side the list order is reversed, because b's nickname sorts after the official
		// account's.
		friends("官方公众账号", b.getNickName());
	}

	@Test
	public void refusedRequestStaysRefused() throws Exception {
		UserInfo b = user("zia");
		UserInfo a = user("ann");
		request(a, b, "let us be friends");
		login(b);
		FriendsDetailActivity detail = openRequest(requests(1));
		view(detail, R.id.btnReject).performClick();
		// Rejecting finishes the detail screen straight away, without waiting for the server.
		assertTrue(detail.isFinishing());

		// The list fetches the requests again; the refusal is kept and nobody was added.
		GetFriendApplyReCordRunable.tag = true;
		ShowNewFriendListActivity news = start(ShowNewFriendListActivity.class, new Intent());
		until(() -> !GetFriendApplyReCordRunable.tag);
		// After the refetch the refusal is still stored as "2".
		assertEquals("2", record().getRequestIsRead());
		assertEquals("拒绝通过", rowText(list(news, R.id.listview, 1), 0, R.id.isValid));
		friends("官方公众账号");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the round photo is drawn on a canvas
	public void aRecycledRequestRowShowsItsOwnSendersPhoto() throws Exception {
		UserInfo b = user("zen");
		// JobsTesting.login returns the logged-in user, so the two fixed accounts each send b a
		// request.
		request(JobsTesting.login("tester2@mail.example"), b, "hi");
		request(JobsTesting.login("tester3@mail.example"), b, "hi");
		login(b);
		ListView lv = (ListView) view(requests(2), R.id.listview);
		View first = lv.getAdapter().getView(0, null, lv), second = lv.getAdapter().getView(1, null, lv);
		// Both photos load asynchronously; the wait lasts until each row's photo is set.
		until(() -> picture(first, R.id.photo) != 0 && picture(second, R.id.photo) != 0);
		// Passing the first row as the recycled view must end with the second sender's photo, not
		// the first one's.
		View reused = lv.getAdapter().getView(1, first, lv); // the row scrolled to the other request
		until(() -> picture(reused, R.id.photo) == picture(second, R.id.photo));
	}

	@Test
	public void friendDetailsSetARemarkAndDelete() throws Exception {
		UserInfo b = user("zac");
		UserInfo a = user("ada");
		request(a, b, "hi");
		login(b);
		FriendsDetailActivity accept = openRequest(requests(1));
		view(accept, R.id.btnAccept).performClick();
		until(accept::isFinishing);

		login(a);
		ShowFriendsListActivity list = friends("官方公众账号", b.getNickName());
		click((ListView) view(list, R.id.list_view), 1);
		// The stored friend is drawn first; it has a birthday but not the account, which the server's answer brings.
		ActivityController<FriendsDetailActivity> opened = Robolectric.buildActivity(FriendsDetailActivity.class, shadowOf(list).getNextStartedActivity());
		FriendsDetailActivity detail = opened.create().get();
		assertEquals("账号：", text(detail, R.id.detail_id));
		// The rest of the lifecycle is run next, which lets the server's answer fill in the
		// account.
		opened.start().postCreate(null).resume().visible();
		until(() -> ("账号：" + b.getUserName()).equals(text(detail, R.id.detail_id)));
		assertEquals(b.getNickName(), text(detail, R.id.name));

		view(detail, R.id.top_right_layout).performClick();
		// The remark screen is started for a result; its result is handed back by hand with
		// receiveResult below.
		Intent remarkIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
		FriendsRemarkActivity remark = start(FriendsRemarkActivity.class, remarkIntent);
		((EditText) view(remark, R.id.remarkname)).setText("Zac");
		view(remark, R.id.send_btn).performClick();
		until(remark::isFinishing);
		shadowOf(detail).receiveResult(remarkIntent, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
		// The remark is shown in parentheses next to the name.
		assertEquals("(Zac)", text(detail, R.id.notename));
		// The friends list now shows the remark in place of the nickname.
		friends("官方公众账号", "Zac");

		view(detail, R.id.delete).performClick();
		confirm();
		until(detail::isFinishing);
		assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
		// Deleting removes the friend on both sides, as the lists for a and then b confirm.
		friends("官方公众账号");
		login(b);
		friends("官方公众账号");
	}

	@Test
	public void nearbyListsUsersNearTheDeviceAndRefreshes() throws Exception {
		UserInfo far = user("far");
		// far reports a position first, so the server has far on record before "me" looks nearby.
		nearby(31.2200, 121.4800);
		UserInfo me = user("me");
		// A position a short distance away still lists far.
		NearUserByListActivity near = nearby(31.2300, 121.4700);
		ListView lv = (ListView) view(near, R.id.nearList);
		assertTrue(rowsOf(lv).contains(far.getNickName()));

		UserInfo close = user("close");
		// close reports exactly my position.
		nearby(31.2300, 121.4700);
		login(me);
		// The list refreshes through its header, still as "me".
		near.onHeaderRefresh(near.mPullToRefreshView);
		until(() -> rowsOf(lv).contains(close.getNickName()));
		assertEquals(close.getNickName(), rowText(lv, 0, R.id.nickname));
		// With the same coordinates, close is first at a distance of "0米".
		assertEquals("0米", rowText(lv, 0, R.id.space));
		click(lv, 0);
		Intent detail = shadowOf(near).getNextStartedActivity();
		assertEquals(close.getUserId(), detail.getStringExtra("userId"));
		// Opening a nearby user passes that user's id and fromWhere "2" to the detail screen.
		assertEquals("2", detail.getStringExtra("fromWhere"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the round photo is drawn on a canvas
	public void aRecycledNearbyRowShowsItsOwnUsersPhotoAndFriendMark() throws Exception {
		JobsTesting.login("tester1@mail.example");
		nearby(45.0, 100.0);
		JobsTesting.login("tester3@mail.example");
		// tester3 registers a position 0.001 degrees of longitude from tester1.
		nearby(45.0, 100.001);
		JobsTesting.login("tester2@mail.example"); // tester1's friend, not tester3's
		ListView lv = (ListView) view(nearby(45.0, 100.0), R.id.nearList);
		// Row 0 is the friend and row 1 the other user.
		View friend = lv.getAdapter().getView(0, null, lv), other = lv.getAdapter().getView(1, null, lv);
		until(() -> picture(friend, R.id.photo) != 0 && picture(other, R.id.photo) != 0);
		assertEquals(View.VISIBLE, friend.findViewById(R.id.isFriend).getVisibility());
		View reused = lv.getAdapter().getView(1, friend, lv); // the row scrolled to the other user
		// The recycled row must hide the friend mark it carried for the previous user.
		assertEquals(View.GONE, reused.findViewById(R.id.isFriend).getVisibility());
		until(() -> picture(reused, R.id.photo) == picture(other, R.id.photo));
	}

	@Test
	public void nearbyStopsLocatingOnceRefreshedOrClosed() throws Exception {
		user("lost");
		LocationClient.setPosition(Double.MIN_VALUE, Double.MIN_VALUE, 0f, null); // the device has no fix
		ActivityController<NearUserByListActivity> screen = Robolectric.buildActivity(NearUserByListActivity.class).setup();
		// Two refreshes with no fix end in the failure toast.
		screen.get().onHeaderRefresh(screen.get().mPullToRefreshView);
		screen.get().onHeaderRefresh(screen.get().mPullToRefreshView);
		assertEquals("定位失败，请稍后再试!", ShadowToast.getTextOfLatestToast());
		screen.pause().stop().destroy();
		ShadowToast.reset();
		// After destroy, six seconds of main-looper time pass with no new toast, so no pending
		// retry fires once the screen is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(ShadowToast.getLatestToast());
	}

	// ---- rules ----

	@Test
	public void officialAccountCannotBeDeleted() throws Exception {
		user("solo");
		ShowFriendsListActivity list = friends("官方公众账号");
		click((ListView) view(list, R.id.list_view), 0);
		FriendsDetailActivity detail = next(list, FriendsDetailActivity.class);
		assertEquals("官方公众账号", text(detail, R.id.name));
		// Reached from the friends list, the official account's detail hides the delete button.
		assertEquals(View.GONE, view(detail, R.id.delete).getVisibility());

		// Reached as a search result the button shows, but the server refuses and the friend stays.
		Intent intent = new Intent().putExtra("userId", detail.getIntent().getStringExtra("userId")).putExtra("fromWhere", "3").putExtra("isFriend", "1");
		FriendsDetailActivity found = start(FriendsDetailActivity.class, intent);
		until(() -> view(found, R.id.delete).getVisibility() == View.VISIBLE);
		view(found, R.id.delete).performClick();
		confirm();
		until(() -> "删除好友失败".equals(ShadowToast.getTextOfLatestToast()));
		// When the delete fails, the detail screen stays open.
		assertFalse(found.isFinishing());
		friends("官方公众账号");
	}

	@Test
	public void repeatedRequestKeepsOnePendingRequest() throws Exception {
		UserInfo b = user("zip");
		UserInfo a = user("art");
		request(a, b, "first");
		// A second request from the same sender to the same receiver leaves one pending request,
		// which carries the latest message.
		request(a, b, "second");
		login(b);
		ListView lv = (ListView) view(requests(1), R.id.listview);
		assertEquals("second", rowText(lv, 0, R.id.content));
	}

	@Test
	public void emptyOrUnmatchedSearchFindsNobody() throws Exception {
		user("lonely");
		SearchNewFriendActivity search = start(SearchNewFriendActivity.class, new Intent());
		// Searching with an empty keyword only shows a toast and starts no screen.
		view(search, R.id.search).performClick();
		assertEquals("请输入关键字进行搜索", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		((EditText) view(search, R.id.searchFriend)).setText("nobody by this name");
		view(search, R.id.search).performClick();
		SearchFriendListActivity found = next(search, SearchFriendListActivity.class);
		until(() -> view(found, R.id.loadingLayout).getVisibility() == View.GONE);
		assertEquals("未搜索到用户信息", ShadowToast.getTextOfLatestToast());
		// When a search has no match, the result list never gets an adapter.
		assertNull(((ListView) view(found, R.id.searchList)).getAdapter());
	}
}
