/*
 * Exercises the park map (WebViewActivity), the facility list and detail screens, the scenic
 * detail page, the guide, shop and game pages, the code scanner, the Wi-Fi report and the screens
 * other apps can open. Everything runs against the backend started once for the class. The pages'
 * JavaScript bridges are reached through the object each web view registers as "jsControl", called
 * either directly or through fromPage, which copies the bridge's own thread. Pages that only load
 * a URL are checked by fetching that URL with HttpClientHelper and pulling the bridge calls out of
 * the HTML with regular expressions. Results that arrive later are awaited with until.
 */
package com.torderex.mobile.happyvalley.sh;

import static com.torderex.mobile.happyvalley.sh.JobsTesting.layout;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.loadPark;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.text;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torderex.mobile.happyvalley.sh.activity.CaptureActivity;
import com.torderex.mobile.happyvalley.sh.activity.CommerceWebViewActivity;
import com.torderex.mobile.happyvalley.sh.activity.FacilityDetailActivity2;
import com.torderex.mobile.happyvalley.sh.activity.FacilityDetailActivity3;
import com.torderex.mobile.happyvalley.sh.activity.FacilityListActivity;
import com.torderex.mobile.happyvalley.sh.activity.GameCenterActivity;
import com.torderex.mobile.happyvalley.sh.activity.GongLueWebViewActivity;
import com.torderex.mobile.happyvalley.sh.activity.ImagePreviewActivity;
import com.torderex.mobile.happyvalley.sh.activity.NoticeActivity;
import com.torderex.mobile.happyvalley.sh.activity.ShareInsideActivity;
import com.torderex.mobile.happyvalley.sh.activity.UserLoginActivity;
import com.torderex.mobile.happyvalley.sh.activity.ValleyDetail;
import com.torderex.mobile.happyvalley.sh.activity.WebViewActivity;
import com.torderex.mobile.happyvalley.sh.content.javascript.JavascriptListener;
import com.torderex.mobile.happyvalley.sh.content.javascript.OpenApkJavaScriptListener;
import com.torderex.mobile.happyvalley.sh.dao.AdvertisementInfo;
import com.torderex.mobile.happyvalley.sh.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.sh.dao.ScanInfo;
import com.torderex.mobile.happyvalley.sh.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;
import com.torderex.mobile.happyvalley.sh.imageview.GalleryWidget.GalleryViewPager;
import com.torderex.mobile.happyvalley.sh.videoview.OnlineVideo2;
import com.torderex.mobile.vs.sh.AppContextUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The park map, facility, scenic detail, web page, scanner, Wi-Fi and other-app jobs, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

	@BeforeClass
	public static void backend() {
		// One backend serves the whole class, and every test's network calls go to it.
		backend.BackendServer.start();
	}

	/** Runs a bridge call on another thread, as the web view's JavaScript bridge does. */
	static void fromPage(Runnable call) throws Exception {
		// Joining makes the call complete before the looper is idled, so anything it posted to the
		// main thread runs before the caller asserts.
		Thread t = new Thread(call);
		t.start();
		t.join();
		ShadowLooper.idleMainLooper();
	}

	static String lastScript(ShadowWebView web) {
		// Returns the script most recently passed to evaluateJavascript, which is what most of the
		// map's assertions compare.
		return web.getLastEvaluatedJavascript();
	}

	@Test
	public void mapShowsTheParkTakesThePagesCallsAndSendsItsOwn() throws Exception {
		// The map reads the stored facilities, so the package is stored first.
		loadPark();
		// The position is set as 30.0405 then 110.0225; the page receives the two values swapped,
		// as 110.0225 then 30.0405.
		LocationClient.setPosition(30.0405, 110.0225, 10f, null);
		WebViewActivity map = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("scenicId", "2")).setup().get();
		final ShadowWebView web = shadowOf((WebView) map.findViewById(R.id.mainWebView));
		// Park 2's map page loads from the app's assets.
		assertEquals("file:///android_asset/maps2/index.html", web.getLastLoadedUrl());
		assertEquals("云溪乐园", text(map, R.id.title));

		// locate me: the device's reading goes to the page and the progress closes
		ShadowLooper.idleMainLooper();
		assertEquals("$.gpsPoint.updateCurrentPosition(110.0225,30.0405)", lastScript(web));
		assertEquals(View.GONE, map.findViewById(R.id.relativeLayout).getVisibility());

		// the first-run hint covers the map until it is tapped
		map.findViewById(R.id.firstOpenLayout).performClick();
		// This is the same object the page's scripts call.
		final JavascriptListener js = (JavascriptListener) web.getJavascriptInterface("jsControl");
		fromPage(js::useSendSendFacilityInfo);
		assertTrue(lastScript(web).startsWith("$.gpsPoint.initFacility(\"[{id:"));
		// Each facility reaches the page as an object literal inside one quoted string, carrying
		// map and geographic coordinates and a type.
		assertTrue(lastScript(web).contains("{id:101,name:'飞云过山车',x:420,y:310,lat:30.0412,lon:110.0231,type:1"));

		// Showing a facility fills the bottom panel with its name, and the buttons below then act
		// on its id.
		fromPage(() -> js.displayScence("101"));
		assertEquals(View.VISIBLE, map.findViewById(R.id.botGoneLayout).getVisibility());
		assertEquals("飞云过山车", text(map, R.id.textView1));
		// Finding the route targets the shown facility's id, 101, and the stop button stays
		// visible until it is pressed.
		map.findViewById(R.id.button6).performClick();
		assertEquals("$.gpsPoint.findRouteLine(101)", lastScript(web));
		assertEquals(View.VISIBLE, map.findViewById(R.id.mapstop).getVisibility());
		map.findViewById(R.id.mapstop).performClick();
		assertEquals("$.gpsPoint.stopFindRouteLine()", lastScript(web));

		map.findViewById(R.id.sift).performClick();
		// The filter dialog's third option sends filter 2 to the page.
		ShadowDialog.getLatestDialog().findViewById(R.id.filter_layout3).performClick();
		assertEquals("$.gpsPoint.filterFacility(2)", lastScript(web));
		// After the page reports its zoom buttons with "false" then "true", bigmap sends the page
		// nothing new, as the unchanged last script shows, while smallmap sends zoomMap(false).
		fromPage(() -> js.showZoonBtn("false", "true"));
		map.findViewById(R.id.bigmap).performClick();
		assertEquals("$.gpsPoint.filterFacility(2)", lastScript(web));
		map.findViewById(R.id.smallmap).performClick();
		assertEquals("$.gpsPoint.zoomMap(false)", lastScript(web));

		fromPage(js::displayNoInScenic);
		assertEquals("当前您不在园区，无法使用导航", ShadowToast.getTextOfLatestToast());

		// The detail button opens FacilityDetailActivity2 for the facility shown, with its id as
		// faid.
		map.findViewById(R.id.button5).performClick();
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(FacilityDetailActivity2.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("faid"));
		map.findViewById(R.id.button4).performClick();
		assertEquals(CommerceWebViewActivity.class.getName(),
				shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		// closeActivity, called from the page's thread, finishes the map.
		fromPage(js::closeActivity);
		assertTrue(map.isFinishing());
	}

	@Test
	public void facilityListDetailAndPreviewShowTheBackendsFacility() throws Exception {
		// before the park's package arrives the list opens empty
		FacilityListActivity early = Robolectric.buildActivity(FacilityListActivity.class,
				new Intent().putExtra("scenicId", "2")).setup().get();
		// With no package yet, the list builds with no theme groups instead of failing.
		assertEquals(0, ((ExpandableListView) early.findViewById(R.id.expend_list_view)).getExpandableListAdapter()
				.getGroupCount());
		loadPark();
		// a stored advertisement without a picture gets no page; the one after it gets the first page
		for (String path : new String[] { null, "/adv/adv-2.png" }) {
			AdvertisementInfo ad = new AdvertisementInfo();
			// String.valueOf gives "null" for the missing path, so the two advertisements get
			// distinct ids and both are stored.
			ad.advId = String.valueOf(path);
			ad.advFilePath = path;
			new BaseDaoImpl(RuntimeEnvironment.getApplication()).saveOrUpdate(ad);
		}
		FacilityListActivity list = Robolectric.buildActivity(FacilityListActivity.class,
				new Intent().putExtra("scenicId", "2")).setup().get();
		// Of the two advertisements, only the one with a picture becomes a page.
		assertEquals(1, ((android.support.v4.view.ViewPager) list.findViewById(R.id.viewpager)).getAdapter().getCount());
		ExpandableListView themes = (ExpandableListView) list.findViewById(R.id.expend_list_view);
		ExpandableListAdapter adapter = themes.getExpandableListAdapter();
		assertEquals(3, adapter.getGroupCount());
		FacilityInfo first = (FacilityInfo) adapter.getChild(0, 0);
		// The group is expanded so that flat position 1 is its first child; position 0 is the
		// group header itself.
		themes.expandGroup(0);
		themes.performItemClick(null, 1, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(first.getFacilityId(), open.getStringExtra("faid"));

		final FacilityDetailActivity2 detail = Robolectric.buildActivity(FacilityDetailActivity2.class,
				new Intent().putExtra("faid", "101")).setup().get();
		final android.support.v4.view.ViewPager pictures = (android.support.v4.view.ViewPager) detail
				.findViewById(R.id.viewpager);
		// Pictures load in the background, and the pager counts two pages for facility 101 once
		// they arrive.
		until(10000, () -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 2);
		assertEquals("飞云过山车", text(detail, R.id.title));
		assertEquals("沿山谷盘旋的高速过山车，全程约一千米。", text(detail, R.id.facDescription));
		until(10000, () -> ((ImageView) pictures.getChildAt(0).findViewById(R.id.imageView1))
				.getDrawable() instanceof BitmapDrawable);
		// another facility shows its own picture, not the one cached for the first
		FacilityDetailActivity2 train = Robolectric.buildActivity(FacilityDetailActivity2.class,
				new Intent().putExtra("faid", "103")).setup().get();
		final android.support.v4.view.ViewPager trainPictures = (android.support.v4.view.ViewPager) train
				.findViewById(R.id.viewpager);
		until(10000, () -> trainPictures.getAdapter() != null && trainPictures.getAdapter().getCount() == 1
				&& ((ImageView) trainPictures.getChildAt(0)
				.findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);
		// getCreatedFromPath is the file each bitmap was decoded from, so distinct paths show that
		// the second screen did not reuse the first one's cached picture.
		assertNotEquals(picturePath(pictures), picturePath(trainPictures));
		// a facility without pictures is shared without one; its closed page lets go of its receiver
		ActivityController<FacilityDetailActivity2> toilets = Robolectric.buildActivity(FacilityDetailActivity2.class,
				new Intent().putExtra("faid", "108")).setup();
		toilets.get().findViewById(R.id.button4).performClick();
		Intent share = shadowOf(toilets.get()).getNextStartedActivity();
		assertEquals(ShareInsideActivity.class.getName(), share.getComponent().getClassName());
		assertNull(share.getStringExtra("path"));
		// Counted before and after destroy, so exactly one receiver for the "actionn" action must
		// go away with the page.
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("actionn")).size();
		toilets.destroy();
		assertEquals(receivers - 1,
				shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("actionn")).size());

		detail.findViewById(R.id.facility_item1).performClick();
		Intent video = shadowOf(detail).getNextStartedActivity();
		assertEquals(OnlineVideo2.class.getName(), video.getComponent().getClassName());
		assertEquals("/facility/101/intro.mp4", video.getStringExtra("absPath"));
		// Back goes back in the video page's history before it leaves the page
		OnlineVideo2 player = Robolectric.buildActivity(OnlineVideo2.class, video).setup().get();
		// The web view claims a history, so it takes the Back press and the player stays open.
		shadowOf((WebView) player.findViewById(R.id.webView1)).setCanGoBack(true);
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(player.isFinishing());
		detail.findViewById(R.id.button2).performClick();
		NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("身高1.2米以下游客不可乘坐", text(notice, R.id.context));

		// With item 1 current, tapping the pager opens the preview, which is asserted below to
		// open on that same index.
		pictures.setCurrentItem(1);
		pictures.getChildAt(0).performClick();
		Intent preview = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
		ImagePreviewActivity gallery = Robolectric.buildActivity(ImagePreviewActivity.class, preview)
				.setup().get();
		final GalleryViewPager viewer = (GalleryViewPager) gallery.findViewById(R.id.viewer);
		until(10000, () -> viewer.getAdapter() != null && viewer.getAdapter().getCount() == 2);
		// The viewer needs a size before touch events can move it; 800 pixels of height puts
		// swipe's fixed y of 400 in its middle.
		layout(viewer, 800);
		assertEquals(1, viewer.getCurrentItem());
		// A swipe from x 60 to x 400 moves to the right, which turns back to the previous page,
		// index 1 to 0.
		swipe(viewer, 60, 400);
		assertEquals(0, viewer.getCurrentItem());

		FacilityDetailActivity3 card = Robolectric.buildActivity(FacilityDetailActivity3.class,
				new Intent().putExtra("faid", "101")).setup().get();
		assertEquals("飞云过山车", text(card, R.id.facility_detail_Name));
		// This test logs no one in, and the card's button3 opens the login screen.
		card.findViewById(R.id.button3).performClick();
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(card).getNextStartedActivity().getComponent().getClassName());
		card.findViewById(R.id.button2).performClick();
		assertEquals("101", shadowOf(card).getNextStartedActivity().getStringExtra("faid"));
		// a facility without a video says so and closes the player
		FacilityDetailActivity3 tower = Robolectric.buildActivity(FacilityDetailActivity3.class,
				new Intent().putExtra("faid", "102")).setup().get();
		tower.findViewById(R.id.button2).performClick();
		OnlineVideo2 none = Robolectric.buildActivity(OnlineVideo2.class, shadowOf(tower).getNextStartedActivity())
				.setup().get();
		// For facility 102 the player shows the no-video toast and then finishes.
		until(10000, () -> "暂无视频".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(none.isFinishing());
	}

	/** The file the first page's picture was read from. */
	private static String picturePath(android.support.v4.view.ViewPager pager) {
		ImageView image = (ImageView) pager.getChildAt(0).findViewById(R.id.imageView1);
		// Robolectric's shadow remembers the path a bitmap was decoded from. The drawable must
		// already be a BitmapDrawable, which the callers' waits make sure of.
		return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath();
	}

	static void swipe(View view, float fromX, float toX) {
		// Sends one down, ten moves and one up, 10 ms apart, all at y 400. Each move covers a
		// tenth of the distance, so 60 to 400 passes through 94, 128 and so on up to 400, and the
		// up arrives 110 ms after the down.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, 400, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, 400, 0));
	}

	@Test
	public void scenicDetailDownloadsThePackageAndClosesTheBar() throws Exception {
		// Park 2 is stored with no facilities, and a facility of park 9 is stored too, so the
		// count below must come from park 2 alone.
		BaseDao dao = new BaseDaoImpl(RuntimeEnvironment.getApplication());
		ScenicInfo scenic = new ScenicInfo();
		scenic.setScenicId("2");
		scenic.setScenicName("云溪乐园");
		dao.saveOrUpdate(scenic);
		FacilityInfo elsewhere = new FacilityInfo(); // another park's package is already stored
		elsewhere.setFacilityId("901");
		elsewhere.setScenicId("9");
		dao.saveOrUpdate(elsewhere);
		final ValleyDetail detail = Robolectric.buildActivity(ValleyDetail.class,
				new Intent().putExtra("scenicId", "2")).setup().get();
		ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.webView1));
		// The page itself is fetched from the backend to find the download call it would make,
		// with that call's two arguments.
		String page = HttpClientHelper.getResponse(web.getLastLoadedUrl());
		Matcher link = Pattern.compile("jsControl.downLoadPackage\\('(\\w+)','(\\w+)'\\)").matcher(page);
		assertTrue(link.find());

		final JavascriptListener js = (JavascriptListener) web.getJavascriptInterface("jsControl");
		// The call runs off the main thread as it would from the page; the bar stays visible while
		// the download goes on.
		fromPage(() -> js.downLoadPackage(link.group(1), link.group(2)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.downing_layout).getVisibility());
		until(10000, () -> "下载成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, detail.findViewById(R.id.downing_layout).getVisibility());
		assertEquals(100, ((android.widget.ProgressBar) detail.findViewById(R.id.downloadpb)).getProgress());
		// After the download the page is refreshed by loading a javascript: URL, so the check
		// reads the last loaded URL, not the last evaluated script.
		assertEquals("javascript:updateView();", web.getLastLoadedUrl());
		assertEquals(8, dao.countEntityByWhere(FacilityInfo.class, "scenicId=?", new String[] { "2" }));
		// The second argument of the page's call ends up as the scenic's stored last version.
		assertEquals(link.group(2), ((ScenicInfo) dao.queryEnittyByWhere(ScenicInfo.class, "scenicId=?",
				new String[] { "2" }).get(0)).getLastVersion());

		// the page's guide link opens the guide page in it; another site opens outside the bridged view
		WebViewClient links = web.getWebViewClient();
		WebView view = (WebView) detail.findViewById(R.id.webView1);
		// The forwardUrl scheme is handled inside the same view. An ordinary web link instead
		// starts an outside screen with the URL as its data and leaves the view's page unchanged.
		links.shouldOverrideUrlLoading(view, "objc://forwardUrl/2");
		assertEquals("file:///android_asset/gonglue/html/home.html", web.getLastLoadedUrl());
		links.shouldOverrideUrlLoading(view, "http://m.park.example/");
		assertEquals("http://m.park.example/", shadowOf(detail).getNextStartedActivity().getDataString());
		assertEquals("file:///android_asset/gonglue/html/home.html", web.getLastLoadedUrl());
	}

	@Test
	public void webPagesLoadTheBackendsPagesAndTheirLinksWork() throws Exception {
		GongLueWebViewActivity guide = Robolectric.buildActivity(GongLueWebViewActivity.class).setup().get();
		ShadowWebView guideWeb = shadowOf((WebView) guide.findViewById(R.id.webView1));
		// Group 1 is a package name made of word characters and dots; group 2 is any text up to
		// the closing quote.
		Matcher game = Pattern.compile("Jump2OtherApp\\('([\\w.]+)','([^']+)'\\)")
				.matcher(HttpClientHelper.getResponse(guideWeb.getLastLoadedUrl()));
		assertTrue(game.find());
		((OpenApkJavaScriptListener) guideWeb.getJavascriptInterface("jsControl")).Jump2OtherApp(game.group(1),
				game.group(2));
		// The package is not installed, so the call opens group 2 as a URL instead.
		assertEquals(game.group(2), shadowOf(guide).getNextStartedActivity().getDataString());
		// another site's link leaves the bridged guide view for the browser; the guide's own pages stay in it
		WebView guideView = (WebView) guide.findViewById(R.id.webView1);
		// Returning true tells the web view not to load the link itself.
		assertTrue(guideWeb.getWebViewClient().shouldOverrideUrlLoading(guideView, "http://m.park.example/"));
		assertEquals("http://m.park.example/", shadowOf(guide).getNextStartedActivity().getDataString());
		String own = "http://mobile.themepark.example/wisdom/isport_jsp/gl_apphtml/shanghAndroid/html/route.html";
		guideWeb.getWebViewClient().shouldOverrideUrlLoading(guideView, own);
		assertEquals(own, guideWeb.getLastLoadedUrl());

		CommerceWebViewActivity shops = Robolectric.buildActivity(CommerceWebViewActivity.class).setup().get();
		String shopPage = HttpClientHelper.getResponse(
				shadowOf((WebView) shops.findViewById(R.id.webView1)).getLastLoadedUrl());
		// The shop page lists the shop and restaurant facilities and leaves out the one named 洗手间.
		assertTrue(shopPage.contains("松果礼品店") && shopPage.contains("溪畔餐厅") && !shopPage.contains("洗手间"));

		GameCenterActivity games = Robolectric.buildActivity(GameCenterActivity.class,
				new Intent().putExtra("scenicId", "2")).setup().get();
		ShadowWebView gameWeb = shadowOf((WebView) games.findViewById(R.id.webView1));
		Matcher apk = Pattern.compile("downLoadAPK\\('([^']+)','([\\w.]+)'\\)")
				.matcher(HttpClientHelper.getResponse(gameWeb.getLastLoadedUrl()));
		assertTrue(apk.find());
		JavascriptListener js = (JavascriptListener) gameWeb.getJavascriptInterface("jsControl");
		// 打开 on a game that is not installed opens nothing
		js.openApk(apk.group(2));
		assertNull(shadowOf(games).getNextStartedActivity());
		// The file is queued with the DownloadManager rather than fetched by the app itself.
		js.downLoadAPK(apk.group(1), apk.group(2));
		ShadowDownloadManager downloads = shadowOf((DownloadManager) games.getSystemService(Context.DOWNLOAD_SERVICE));
		// The newest request is taken, with its id derived as the request count minus one; the
		// same id goes into the completion broadcast.
		long id = downloads.getRequestCount() - 1;
		assertEquals(apk.group(1), shadowOf(downloads.getRequest(id)).getUri().toString());
		// The request is marked successful before the broadcast, and idling then lets the app's
		// receiver react and start the installer.
		shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		games.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		ShadowLooper.idleMainLooper();
		Intent install = shadowOf(games).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer gets the file named after the URL's last segment: for a URL ending in
		// /game.apk, the path must end in /game.apk.
		assertTrue(install.getData().getPath().endsWith(apk.group(1).substring(apk.group(1).lastIndexOf('/'))));

		// an installed game without a launcher screen opens nothing from the guide page either
		PackageInfo noLauncher = new PackageInfo();
		noLauncher.packageName = game.group(1);
		// The package is installed now but has no launcher activity, so nothing is started and,
		// unlike before, the URL is not opened either.
		shadowOf(guide.getPackageManager()).installPackage(noLauncher);
		((OpenApkJavaScriptListener) guideWeb.getJavascriptInterface("jsControl")).Jump2OtherApp(game.group(1),
				game.group(2));
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void scanDecodesACodeIntoTheHistory() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		// A back-facing camera 0 must be registered, or the scanner finds no camera to open.
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
		final CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// There is no real surface, so surfaceCreated is called by hand to open the camera, and
		// the opened camera is then read from the private field named camera.
		scan.surfaceCreated(null);
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is drawn at the preview's own size, so each cell of the matrix maps to one
		// pixel of the frame.
		BitMatrix code = new QRCodeWriter().encode("http://m.park.example/ticket/42", BarcodeFormat.QR_CODE,
				size.width, size.height);
		// The buffer has the length of a YUV 4:2:0 frame, width times height times 3/2. Only the
		// first width times height bytes, the brightness plane, are written, with dark modules 0
		// and light ones 255. A 640 by 480 preview gives 460800 bytes, of which 307200 are
		// written.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		// Decoding runs in the background, and the wait ends when the status view shows the
		// decoded text.
		shadowOf(camera).invokePreviewCallback(frame);
		until(10000, () -> "http://m.park.example/ticket/42".equals(text(scan, R.id.status_view)));
		List<ScanInfo> history = new BaseDaoImpl(scan).queryEntityLs(ScanInfo.class);
		assertEquals(1, history.size());
		// The decoded text is stored as a URI entry whose saved file exists, and the scan list
		// shows that one entry.
		assertEquals("URI", history.get(0).type);
		assertTrue(new File(history.get(0).getPath()).exists());
		assertEquals(1, ((ListView) scan.findViewById(R.id.scanlist)).getAdapter().getCount());
	}

	@Test
	public void mapReportsTheWifiItJoins() throws Exception {
		loadPark();
		WebViewActivity map = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("scenicId", "2")).setup().get();
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The SSID is set on a fresh WifiInfo, which the Wi-Fi service then reports as its
		// connection.
		shadowOf(info).setSSID("YunxiFree");
		WifiManager wifi = (WifiManager) map.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		// The broadcast makes the map read the connection and report it to the backend off the
		// main thread.
		map.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		// The backend's records are read by reflection from the static WIFI list of backend.Users,
		// and each check goes through its toString.
		final List<?> records = ReflectionHelpers.getStaticField(Class.forName("backend.Users"), "WIFI");
		until(10000, () -> records.toString().contains("ssid=YunxiFree"));
		assertTrue(records.toString().contains("scenicId=2"));
	}

	@Test
	public void anotherAppOpensExportedScreens() throws Exception {
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		// Each of the six calls must start exactly one screen, and the loop checks them in the
		// order they were started.
		AppContextUtils.openFacilityDtl(other, "101");
		AppContextUtils.openFacilityPhoto(other, "101");
		AppContextUtils.openFacilityVedio(other, "101");
		AppContextUtils.openFacilityNavigate(other, "101");
		AppContextUtils.openFacilitySignin(other, "101");
		AppContextUtils.openGameCenter(other, "101");
		for (int i = 0; i < 6; i++) {
			ComponentName screen = shadowOf(other).getNextStartedActivity().getComponent();
			assertNotNull(screen);
			// Another app can open only screens declared exported; the class name serves as the
			// failure message.
			assertTrue(screen.getClassName(), other.getPackageManager().getActivityInfo(screen, 0).exported);
		}
		// A package that is not installed starts nothing, while the app's own package starts a
		// screen inside that package.
		AppContextUtils.openApk(other, "com.example.notinstalled");
		assertNull(shadowOf(other).getNextStartedActivity());
		AppContextUtils.openApk(other, other.getPackageName());
		assertEquals(other.getPackageName(), shadowOf(other).getNextStartedActivity().getComponent().getPackageName());
	}
}
