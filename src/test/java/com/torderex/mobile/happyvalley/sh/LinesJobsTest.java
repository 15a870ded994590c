/*
 * Drives the guide line screens end to end against the backend started once for the class. These
 * are the route list (GuideLineActivity1), a route's detail and editing screen
 * (GuideLineActivity4), the new-route screen (GuideLineActivity2) and the facility picker
 * (GuideLineActivity3). The helpers chain: routes opens the list for park "2" and waits for it to
 * load, position finds a route by name, open taps it and builds the detail screen, and pick
 * answers a screen's picker request. Saves finish off the main thread, so the tests wait with
 * until for the stored LineInfo row before they reopen a route.
 */
package com.torderex.mobile.happyvalley.sh;

import static com.torderex.mobile.happyvalley.sh.JobsTesting.click;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.confirm;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.login;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.loginInPark;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.next;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.row;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.text;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.texts;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.type;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.torderex.mobile.happyvalley.sh.activity.GuideLineActivity1;
import com.torderex.mobile.happyvalley.sh.activity.GuideLineActivity2;
import com.torderex.mobile.happyvalley.sh.activity.GuideLineActivity3;
import com.torderex.mobile.happyvalley.sh.activity.GuideLineActivity4;
import com.torderex.mobile.happyvalley.sh.activity.ScenicWelcomeActivity;
import com.torderex.mobile.happyvalley.sh.activity.WebViewActivity;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToSaveGuideLineRunnable;
import com.torderex.mobile.happyvalley.sh.content.javascript.JavascriptListener;
import com.torderex.mobile.happyvalley.sh.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.sh.dao.LineDetailInfo;
import com.torderex.mobile.happyvalley.sh.dao.LineInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Guide lines: browse the park's routes, build one, edit and delete it, show it on the map. */
@RunWith(RobolectricTestRunner.class)
public class LinesJobsTest {

	@BeforeClass
	public static void backend() throws Exception {
		// Started once before any test, so every test in the class shares this one backend and the
		// routes it keeps.
		backend.BackendServer.start();
	}

	private static GuideLineActivity1 routes() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GuideLineActivity1.class).putExtra("scenicId", "2");
		GuideLineActivity1 g1 = Robolectric.buildActivity(GuideLineActivity1.class, i).setup().get();
		// The progress bar going GONE marks the end of the list's load; before that, the list may
		// still be empty.
		until(() -> g1.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		return g1;
	}

	/** Position of the route with that name in the route list, -1 when it is not listed. */
	private static int position(GuideLineActivity1 g1, String name) {
		ListView list = g1.findViewById(R.id.guide_left_listview);
		// Footer rows are left out of the count so that their items are never cast to LineInfo.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			if (name.equals(((LineInfo) list.getItemAtPosition(i)).getLineName())) {
				return i;
			}
		}
		return -1;
	}

	private static GuideLineActivity4 open(String name) {
		GuideLineActivity1 g1 = routes();
		// The route must be listed; next fails the test unless the tap started GuideLineActivity4.
		click(g1.findViewById(R.id.guide_left_listview), position(g1, name));
		return next(g1, GuideLineActivity4.class);
	}

	private static String stops(Activity a) {
		ListView list = a.findViewById(R.id.guide_right_listview);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			// Names are joined with single spaces and the trailing one trimmed, so three stops
			// read "A B C" in list order, which the tests compare whole.
			b.append(((LineDetailInfo) list.getItemAtPosition(i)).getFacilityName()).append(' ');
		}
		return b.toString().trim();
	}

	/** Picks facilities in the selection screen by name, returns its result to the caller and names the route. */
	private static void pick(Activity caller, String name, String... facilities) {
		// The pending request is read before next takes the started screen, so that this same
		// request can be paired with the picker's result at the end.
		Intent request = shadowOf(caller).peekNextStartedActivityForResult().intent;
		GuideLineActivity3 g3 = next(caller, GuideLineActivity3.class);
		ListView themes = g3.findViewById(R.id.listView1);
		for (String f : facilities) {
			for (int i = 0; i < themes.getCount(); i++) {
				android.view.ViewGroup subs = row(themes, i).findViewById(R.id.linearlayout1);
				for (int j = 0; j < subs.getChildCount(); j++) {
					// Matching text that starts with the name plus a space keeps a name from
					// matching a longer one that begins with it. Facilities are clicked in the
					// order given, and the tests expect the stops in that order.
					if (texts(subs.getChildAt(j)).startsWith(f + " ")) {
						subs.getChildAt(j).performClick();
					}
				}
			}
		}
		type(g3, R.id.lineName, name);
		// The click makes the picker set its result code and intent, which Robolectric records
		// instead of delivering; receiveResult then hands them to the caller as the answer to its
		// request.
		g3.findViewById(R.id.rel3).performClick();
		shadowOf(caller).receiveResult(request, shadowOf(g3).getResultCode(), shadowOf(g3).getResultIntent());
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are both now and the meta state is 0. Each call sends a single
		// event, so a drag here is just a down followed by an up.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void browsesTheParksRoutesAndTheirStops() {
		// The user is only logged in; the park's package is not stored yet.
		login("tester1@mail.example");
		// the routes are all kept before the park's package is stored
		GuideLineActivity1 early = routes();
		assertTrue(position(early, "刺激之旅") >= 0 && position(early, "亲子漫游") >= 0);
		// a new user's park home fetches the park's package, which the stops' names need
		ScenicWelcomeActivity home = Robolectric.buildActivity(ScenicWelcomeActivity.class,
				new Intent().putExtra("scenicId", "2")).setup().get();
		// A null where clause counts every stored facility, so any stored row ends the wait.
		until(() -> new BaseDaoImpl(home).countEntityByWhere(FacilityInfo.class, null, null) > 0);
		GuideLineActivity4 g4 = open("亲子漫游");
		assertEquals("亲子漫游", text(g4, R.id.lineName));
		assertEquals("林间小火车 松果礼品店 溪畔餐厅", stops(g4));
		// The delete button stays hidden on this listed route, while the user's own route in the
		// editing test can be deleted.
		assertEquals(View.GONE, g4.findViewById(R.id.delete).getVisibility());

		// a park without routes also ends the loading
		GuideLineActivity1 none = Robolectric.buildActivity(GuideLineActivity1.class,
				new Intent().putExtra("scenicId", "9")).setup().get();
		until(() -> none.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
	}

	@Test
	public void buildsNamesAndSavesARouteThatTheMapThenDraws() {
		loginInPark("tester1@mail.example");
		GuideLineActivity2 g2 = Robolectric.buildActivity(GuideLineActivity2.class,
				new Intent().putExtra("scenicId", "2")).setup().get();
		ListView list = g2.findViewById(R.id.guide_right_listview);
		// Row 0 of the still empty stop list opens the picker for a result, which pick then
		// answers.
		row(list, 0).performClick();
		pick(g2, "三站游", "林间小火车", "飞云过山车", "溪畔餐厅");
		assertEquals("林间小火车 飞云过山车 溪畔餐厅", stops(g2));

		// Saving opens the map at once. facilityls holds the stops' ids in stop order, so 林间小火车,
		// 飞云过山车 and 溪畔餐厅 give 103,101,105.
		g2.findViewById(R.id.rel3).performClick();
		Intent map = shadowOf(g2).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("103,101,105", map.getStringExtra("facilityls"));
		assertTrue(map.getBooleanExtra("isFromGuideLine", false));
		// The save finishes off the main thread, so reopening the route waits until its row is
		// stored.
		until(() -> new BaseDaoImpl(g2).queryEnittyByWhere(LineInfo.class, "lineName=?", new String[] { "三站游" }) != null);

		assertEquals("林间小火车 飞云过山车 溪畔餐厅", stops(open("三站游")));
	}

	@Test
	public void reordersRemovesRenamesAndDeletesOwnRoute() {
		UserInfo me = loginInPark("tester1@mail.example");
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).create().get();
		// The route is saved directly through the runnable, on this thread, with stops 101, 102,
		// 103 and 104 in that order.
		new ToSaveGuideLineRunnable(host, me.getUserId(), me.getTokenKey(), null, "2", "待编辑", "101,102,103,104").run();
		GuideLineActivity4 g4 = open("待编辑");
		ListView list = g4.findViewById(R.id.guide_right_listview);

		// drag the first stop by its handle onto the third row
		View first = row(list, 0), handle = first.findViewById(R.id.guide_right_btn);
		// The handle's offsets are relative to its row, so the row's top is added to get list
		// coordinates. The up event lands 5 pixels into the third row.
		float x = handle.getLeft() + 2, y = first.getTop() + handle.getTop() + 2;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_UP, x, row(list, 2).getTop() + 5);
		// Worked through: stops 101,102,103,104 with 101 moved from row 0 to row 2 become
		// 102,103,101,104, which is also the order the map is asked to draw.
		assertEquals("星际旋转塔 林间小火车 飞云过山车 松果礼品店", stops(g4));
		assertTrue(shadowOf((android.webkit.WebView) g4.findViewById(R.id.guideline_webview)).getLastEvaluatedJavascript()
				.contains("findRouteLineLs('102,103,101,104')"));

		// swipe the last stop away and confirm
		View last = row(list, 3);
		// A down near the left edge and an up at 400 on the same line of the 480-pixel list make a
		// horizontal swipe over the fourth row, and the removal waits for confirmation.
		touch(list, MotionEvent.ACTION_DOWN, 10, last.getTop() + 5);
		touch(list, MotionEvent.ACTION_UP, 400, last.getTop() + 5);
		confirm();
		assertEquals("星际旋转塔 林间小火车 飞云过山车", stops(g4));

		// With three stops left, position 3 is the row after the stops, and clicking it opens the
		// picker again.
		row(list, 3).performClick();
		pick(g4, "编辑后", "松果礼品店");
		assertEquals("编辑后", text(g4, R.id.lineName));
		// Adding 松果礼品店 back after the removal gives the ids 102,103,101,104 again, and that is
		// what the map was last asked for.
		assertTrue(shadowOf((android.webkit.WebView) g4.findViewById(R.id.guideline_webview)).getLastEvaluatedJavascript()
				.contains("findRouteLineLs('102,103,101,104')"));
		g4.findViewById(R.id.rel3).performClick();
		// the route list learns of the change when this screen closes, before the save returns
		assertTrue(g4.isFinishing());
		// Result code 1 is what the route list gets back. It is checked while the save may still
		// be running.
		assertEquals(1, shadowOf(g4).getResultCode());
		until(() -> new BaseDaoImpl(g4).queryEnittyByWhere(LineInfo.class, "lineName=?", new String[] { "编辑后" }) != null);

		GuideLineActivity4 again = open("编辑后");
		assertEquals("星际旋转塔 林间小火车 飞云过山车 松果礼品店", stops(again));
		again.findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The finish can come from work posted later, so it is waited for rather than checked at
		// once.
		until(again::isFinishing);
		assertEquals("删除线路成功", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, position(routes(), "编辑后"));
	}

	@Test
	public void aRouteNeedsANameAndStops() {
		UserInfo me = loginInPark("tester1@mail.example");
		GuideLineActivity2 g2 = Robolectric.buildActivity(GuideLineActivity2.class,
				new Intent().putExtra("scenicId", "2")).setup().get();
		// With neither a name nor stops, the name is checked first; the stop check is reached only
		// once a name is typed.
		g2.findViewById(R.id.rel3).performClick();
		assertEquals("请输入新路线名", ShadowToast.getTextOfLatestToast());
		type(g2, R.id.myLineName, "空线路");
		g2.findViewById(R.id.rel3).performClick();
		assertEquals("请点击添加游玩项目", ShadowToast.getTextOfLatestToast());
		// Neither refused save starts the map screen.
		assertNull(shadowOf(g2).getNextStartedActivity());

		// the server keeps no route without stops either
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).create().get();
		// An empty id string is sent as the stop list.
		new ToSaveGuideLineRunnable(host, me.getUserId(), me.getTokenKey(), null, "2", "空线路", "").run();
		assertEquals(-1, position(routes(), "空线路"));

		// a route whose stops are all removed still gets the park's facilities when its map asks
		new ToSaveGuideLineRunnable(host, me.getUserId(), me.getTokenKey(), null, "2", "单站", "101").run();
		GuideLineActivity4 g4 = open("单站");
		ListView list = g4.findViewById(R.id.guide_right_listview);
		View only = row(list, 0);
		// The same swipe as in the editing test, here removing the only stop.
		touch(list, MotionEvent.ACTION_DOWN, 10, only.getTop() + 5);
		touch(list, MotionEvent.ACTION_UP, 400, only.getTop() + 5);
		confirm();
		// The bridge is called straight on the test thread, and the page is expected to get an
		// empty facility array.
		android.webkit.WebView map = g4.findViewById(R.id.guideline_webview);
		((JavascriptListener) shadowOf(map).getJavascriptInterface("jsControl")).useSendSendFacilityInfo();
		assertEquals("$.gpsPoint.initFacility(\"[]\")", shadowOf(map).getLastEvaluatedJavascript());
	}

	@Test
	public void itemPickerOpensBeforeTheParksPackageArrives() {
		GuideLineActivity3 g3 = Robolectric.buildActivity(GuideLineActivity3.class,
				new Intent().putExtra("scenicId", "2")).setup().get();
		// With no login and no stored package, the picker opens with no theme rows rather than
		// failing.
		assertEquals(0, ((ListView) g3.findViewById(R.id.listView1)).getCount());
	}
}
