/*
 * Robolectric tests follow the app from launch: the splash screen routes to the first-use guide or
 * to a park's home, depending on the first-use flag, the network and the locally stored parks. The
 * tests then drive the guide, the home's tiles and exit window, the park chooser and the chain of
 * overlay screens. Each test starts an activity, clicks or sends keys, then reads the intents the
 * shadow application recorded; these come out one at a time, in the order they were started.
 * Background work is awaited in bounded loops of up to 80 tries, 100 ms apart, that sleep and run
 * the main looper.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import static com.torderex.mobile.happyvalley.sh.JobsTesting.nextStarted;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.sh.ShanghaiWebActivity;
import com.torderex.mobile.happyvalley.sh.chat.ChatListActivity;
import com.torderex.mobile.happyvalley.sh.dao.PushInfo;
import com.torderex.mobile.happyvalley.sh.dao.ScenicActivityInfo;
import com.torderex.mobile.happyvalley.sh.dao.ScenicBulletinInfo;
import com.torderex.mobile.happyvalley.sh.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.sh.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	/**
	 * The Robolectric application, fetched anew before each test; preferences, the connectivity
	 * service and every BaseDaoImpl here go through it.
	 */
	private Application app;

	@BeforeClass
	public static void backend() throws Exception {
		// Runs once before any test of the class, ahead of every activity start.
		backend.BackendServer.start();
	}

	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		// Clears the current user before each test, so no test begins signed in because of
		// another.
		ApplicationContext.getInstance().setCurrentUser(null);
	}

	private void notFirstUse() {
		// Writes the flag under the file name the splash reads, as the first test's last assertion
		// shows; commit writes at once, so a splash started next sees it.
		app.getSharedPreferences("happy_vallery_setting", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", false).commit();
	}

	private void offline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app finds itself offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private List<ScenicInfo> localScenic() {
		// Gives null, not an empty list, when no park is stored, as the offline first-use test
		// checks.
		return new BaseDaoImpl(app).queryEntityLs(ScenicInfo.class);
	}

	@Test
	public void firstUseFetchesScenicListAndOpensGuide() throws Exception {
		Activity splash = start(StartHappyValley.class, null);
		Intent next = nextStarted(app);
		assertEquals(FirstWelcomeActivity.class.getName(), next.getComponent().getClassName());
		// The splash closes itself once it has routed.
		assertTrue(splash.isFinishing());
		// The first start fills the local park table and clears the first-use flag; reading the
		// flag with a default of true proves it was written as false.
		assertFalse(localScenic().isEmpty());
		assertFalse(app.getSharedPreferences("happy_vallery_setting", Context.MODE_PRIVATE).getBoolean("isFirstUse", true));
	}

	@Test
	public void secondStartOpensScenicHomeWithParkName() throws Exception {
		notFirstUse();
		start(StartHappyValley.class, null);
		Intent next = nextStarted(app);
		assertEquals(ScenicWelcomeActivity.class.getName(), next.getComponent().getClassName());
		// The home is opened for park 2.
		assertEquals("2", next.getStringExtra("scenicId"));
		ScenicInfo park = (ScenicInfo) new BaseDaoImpl(app).load(ScenicInfo.class, "2");
		ScenicBulletinInfo earlier = new ScenicBulletinInfo(); // stored by a park chosen before
		// Its id 9 differs from this park's bulletin 1, so a screen that showed any stored
		// bulletin could show the wrong title.
		earlier.setBulletinId("9");
		earlier.setTitle("别园公告");
		new BaseDaoImpl(app).saveOrUpdate(earlier);
		Activity home = start(ScenicWelcomeActivity.class, next);
		String name = ((TextView) home.findViewById(R.id.ScenicName1)).getText().toString();
		assertEquals(park.getScenicName(), name);
		assertFalse(name.isEmpty());
		TextView bulletin = (TextView) home.findViewById(R.id.TextView05);
		ScenicBulletinInfo stored = null;
		// Polls for up to 8 s (80 × 100 ms), running queued main-thread work each time, until
		// bulletin 1 is stored and its title is the one on screen; neither holds at once.
		for (int i = 0; i < 80 && (stored == null || !stored.title.equals(bulletin.getText().toString())); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			stored = (ScenicBulletinInfo) new BaseDaoImpl(app).load(ScenicBulletinInfo.class, "1"); // this park's
		}
		assertEquals(stored.title, bulletin.getText().toString());
		// Tile 6 opens the bulletin's text, handed over in the extra named context.
		home.findViewById(R.id.scenicWelcomeItem6).performClick();
		assertEquals(stored.content, nextStarted(app).getStringExtra("context"));
	}

	@Test
	public void splashRoutesOnceWhenBothFetchesReport() throws Exception {
		notFirstUse();
		StartHappyValley splash = start(StartHappyValley.class, null);
		// Delivers -2 and then -1 straight to the splash's handler, on top of whatever its own
		// work sends; both arriving must still start only one screen.
		splash.handler.sendEmptyMessage(-2);
		splash.handler.sendEmptyMessage(-1);
		assertNotNull(nextStarted(app));
		// Waits 2.5 s and runs the looper, so a second routing posted later would have started by
		// now; getNextStartedActivity, which takes each intent off the record, must then find
		// none.
		Thread.sleep(2500);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void offlineFirstUseOpensGuideWithoutFetching() throws Exception {
		offline();
		start(StartHappyValley.class, null);
		assertEquals(FirstWelcomeActivity.class.getName(), nextStarted(app).getComponent().getClassName());
		// Offline, nothing is fetched, so the park table stays empty and the query gives null.
		assertNull(localScenic());
	}

	@Test
	public void offlineWithoutLocalScenicStaysOnSplashWithHint() throws Exception {
		offline();
		notFirstUse();
		Activity splash = start(StartHappyValley.class, null);
		// Waits up to 8 s for the splash to show its hint toast.
		for (int i = 0; i < 80 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("首次打开请连接网络获取信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		// With no stored park and no network, the splash neither routes nor closes.
		assertFalse(splash.isFinishing());
	}

	@Test
	public void guideLastPageOpensScenicHomeWithOverlay() throws Exception {
		FirstWelcomeActivity guide = start(FirstWelcomeActivity.class, null);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		// Four guide pages; index 3 is the last.
		assertEquals(4, pages.getAdapter().getCount());
		pages.setCurrentItem(3);
		ShadowLooper.idleMainLooper();
		View last = null;
		// The last page is taken as the child that has a click listener; the pager's children are
		// not indexed by page number, so they are searched.
		for (int i = 0; i < pages.getChildCount(); i++) {
			View page = pages.getChildAt(i);
			if (page.hasOnClickListeners()) {
				last = page;
			}
		}
		last.performClick();
		// Intents come out in start order: the guide starts the overlay Transparency2 before the
		// home.
		Intent overlay = shadowOf(app).getNextStartedActivity();
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(Transparency2.class.getName(), overlay.getComponent().getClassName());
		assertEquals(ScenicWelcomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("2", home.getStringExtra("scenicId"));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void backOnHomeShowsExitWindowWithTheParkActivityPicture() throws Exception {
		Activity home = start(ScenicWelcomeActivity.class, new Intent(app, ScenicWelcomeActivity.class).putExtra("scenicId", "2"));
		// Waits up to 8 s for the park's activity rows to be stored, so the exit window has a
		// picture to load.
		for (int i = 0; i < 80 && new BaseDaoImpl(app).queryEntityLs(ScenicActivityInfo.class) == null; i++) {
			Thread.sleep(100);
		}
		// Back on the home shows the exit window instead of closing the home.
		home.onBackPressed();
		PopupWindow exit = shadowOf(app).getLatestPopupWindow();
		assertTrue(exit.isShowing());
		assertNotNull(exit.getContentView().findViewById(R.id.dialog_exit));
		assertFalse(home.isFinishing());
		ImageView picture = (ImageView) exit.getContentView().findViewById(R.id.dialog_image);
		String path = null;
		// Polls until the window's image is a bitmap made from a file; its path names the stored
		// activity picture.
		for (int i = 0; i < 80 && path == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			path = shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromPath();
		}
		assertTrue(path.contains("scenicActivity"));
		// A second back, while the window shows, closes the window.
		home.onBackPressed();
		assertFalse(exit.isShowing());
	}

	@Test
	public void homeTilesOpenTheirScreensAndCountUnreadMessages() throws Exception {
		PushInfo unread = new PushInfo();
		// A push row marked unread with f; the home counts such rows into the badge, here 1.
		unread.pushId = "p1";
		unread.isRead = "f";
		new BaseDaoImpl(app).save(unread);
		Activity home = start(ScenicWelcomeActivity.class, new Intent(app, ScenicWelcomeActivity.class).putExtra("scenicId", "2"));
		TextView badge = (TextView) home.findViewById(R.id.message_numberr2);
		assertEquals("1", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		// Parallel with screens: clicking tiles[i] must start screens[i].
		int[] tiles = { R.id.scenicWelcomeItem1, R.id.scenicWelcomeItem2, R.id.scenicWelcomeItem3, R.id.scenicWelcomeItem5,
				R.id.scenicWelcomeItem8, R.id.scenicBotLay4, R.id.scenicBotLay1, R.id.scenicBotLay3 };
		Class<?>[] screens = { WebViewActivity.class, FacilityListActivity.class, GuideLineActivity1.class, ValleyDetail.class,
				GameCenterActivity.class, ShanghaiWebActivity.class, ChatListActivity.class, UserLoginActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// The first six screens get scenicId 2; the chat list and the login screen get none.
			assertEquals(i < 6 ? "2" : null, intent.getStringExtra("scenicId"));
		}
	}

	@Test
	public void chooserListsScenicAreasAndOpensTheChosenOne() throws Exception {
		// Running the splash first stores the park list the chooser shows; nextStarted takes its
		// intent off the record, so later reads see only the newer starts.
		start(StartHappyValley.class, null);
		nextStarted(app);
		start(ScenicWelcomeActivity.class, new Intent(app, ScenicWelcomeActivity.class).putExtra("scenicId", "2"));
		Activity web = start(ShanghaiWebActivity.class, new Intent(app, ShanghaiWebActivity.class).putExtra("scenicId", "2"));
		// a volume key keeps the page
		web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(web.isFinishing());
		// Back on the web page opens the park chooser.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent select = shadowOf(app).getNextStartedActivity();
		assertEquals(SelectValley.class.getName(), select.getComponent().getClassName());
		SelectValley chooser = start(SelectValley.class, select);
		// The chooser starts the overlay Transparency1 when created.
		assertEquals(Transparency1.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		ListView list = (ListView) chooser.findViewById(R.id.VelleyListView);
		assertEquals(localScenic().size(), list.getAdapter().getCount());
		// The my-parks filter leaves one row; the all filter then restores the full list, whose
		// first row is the first stored park.
		chooser.findViewById(R.id.btnMyScence).performClick();
		assertEquals(1, list.getAdapter().getCount());
		chooser.findViewById(R.id.btnAllScence).performClick();
		shadowOf(list).performItemClick(0);
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(ScenicWelcomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(localScenic().get(0).scenicId, home.getStringExtra("scenicId"));
	}

	@Test
	public void overlaysChainFromTwoToFiveAndClose() throws Exception {
		// Parallel with clicks: clicking clicks[i] on chain[i] closes it and starts chain[i + 1].
		Class<?>[] chain = { Transparency2.class, Transparency3.class, Transparency4.class, Transparency5.class };
		int[] clicks = { R.id.click2, R.id.click3, R.id.click4, R.id.click5 };
		for (int i = 0; i < chain.length; i++) {
			Activity overlay = start((Class<? extends Activity>) chain[i], null);
			overlay.findViewById(clicks[i]).performClick();
			assertTrue(overlay.isFinishing());
			Intent next = shadowOf(app).getNextStartedActivity();
			// At i = 3, i + 1 = 4 is not below the chain's length, so Transparency5 must start
			// nothing.
			assertEquals(i + 1 < chain.length ? chain[i + 1].getName() : null, next == null ? null : next.getComponent().getClassName());
		}
		// Transparency1 only closes on its click.
		Activity one = start(Transparency1.class, null);
		one.findViewById(R.id.click1).performClick();
		assertTrue(one.isFinishing());
	}
}
