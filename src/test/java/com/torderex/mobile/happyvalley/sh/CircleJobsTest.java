/*
 * Drives the friend circle, share wall and platform sharing screens under Robolectric, against the
 * backend started once for the class. Each test signs in through the private login, which also
 * empties the local circle and reply tables, so what a timeline shows must come back from the
 * server. Screens are built with Robolectric controllers, filled in and clicked. The tests then
 * wait on toasts or on texts gathered from list rows through row, text and texts. takePhoto and
 * the Gallery provider supply real picture files so uploads run.
 */
package com.torderex.mobile.happyvalley.sh;

import static com.torderex.mobile.happyvalley.sh.JobsTesting.pickPicture;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.runLogin;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.baidu.location.LocationClient;
import com.torderex.mobile.happyvalley.sh.JobsTesting.Gallery;
import com.torderex.mobile.happyvalley.sh.JobsTesting.MediaScanner;
import com.torderex.mobile.happyvalley.sh.activity.ShareCommentActivity;
import com.torderex.mobile.happyvalley.sh.activity.ShareInsideActivity;
import com.torderex.mobile.happyvalley.sh.activity.ShareMainActivity;
import com.torderex.mobile.happyvalley.sh.activity.ShareNewInfoActivity;
import com.torderex.mobile.happyvalley.sh.apiprocess.SendUserPhotoRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToCircleReleaseRunnable;
import com.torderex.mobile.happyvalley.sh.dao.FriendCircleInfo;
import com.torderex.mobile.happyvalley.sh.dao.FriendReplyInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.view.PullToRefreshView1;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Friend circle, share wall and sharing to platforms, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Test
	public void postWithPhotoAndPlaceIsSeenLikedAndAnsweredByAFriend() throws Exception {
		login("tester1@mail.example");
		ShareNewInfoActivity post = Robolectric.buildActivity(ShareNewInfoActivity.class).setup().get();
		// The location stub is given a fixed place before the place row is clicked, so the toast
		// must name exactly that place.
		LocationClient.setPosition(31.1, 121.3, 10f, "云溪乐园正门");
		post.findViewById(R.id.placelayout).performClick();
		until(10000, () -> "当前位置为：云溪乐园正门".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		takePhoto(post);
		((EditText) post.findViewById(R.id.in)).setText("过山车太刺激了");
		post.findViewById(R.id.send).performClick();
		until(10000, () -> "发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		// The second login switches the current user, so the timeline, like and comment below are
		// that user's view of the first user's post.
		login("tester2@mail.example");
		ShareCommentActivity b = timeline();
		until(10000, () -> "过山车太刺激了".equals(text(row(b, 0), R.id.text)));
		assertEquals("云溪乐园正门", text(row(b, 0), R.id.location));
		row(b, 0).findViewById(R.id.zang_btn).performClick();
		until(10000, () -> "已赞".equals(text(row(b, 0), R.id.zang_text)));
		row(b, 0).findViewById(R.id.my_discuss).performClick();
		// The comment box is the latest alert dialog, opened by the my_discuss click.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.rep)).setText("看着就好玩");
		dialog.findViewById(R.id.send).performClick();
		until(10000, () -> text(row(b, 0), R.id.comment_lv).contains("看着就好玩"));

		login("tester1@mail.example");
		ShareCommentActivity a = timeline();
		until(10000, () -> "过山车太刺激了".equals(text(row(a, 0), R.id.text)));
		// Back as the author, with the local tables emptied again, the like count and the comment
		// can only have come through the server.
		assertEquals("1人觉得很赞", text(row(a, 0), R.id.nubOfZang));
		row(a, 0).findViewById(R.id.checkAll_btn).performClick();
		until(10000, () -> text(row(a, 0), R.id.comment_lv).contains("看着就好玩"));
	}

	@Test
	public void shareWallShowsThePosts() throws Exception {
		BaseActivity host = login("tester2@mail.example");
		// run is called on the test thread, so the post is on the server before the wall screen
		// loads.
		new ToCircleReleaseRunnable(host, "摩天轮上看日落", "/facility/101/facility-101-1.png", "", "", "摩天轮", "").run();
		ShareMainActivity wall = Robolectric.buildActivity(ShareMainActivity.class).setup().get();
		until(10000, () -> text(wall.getWindow().getDecorView(), R.id.staggeredGridView1).contains("摩天轮上看日落"));
	}

	@Test
	public void sharingAFacilityReportsTheSharingServicesAnswer() throws Exception {
		login("tester1@mail.example");
		Intent intent = new Intent().putExtra("message", "激流勇进：夏天必玩").putExtra("path", "/facility/101/facility-101-1.png");
		ShareInsideActivity share = Robolectric.buildActivity(ShareInsideActivity.class, intent).setup().get();
		share.findViewById(R.id.button2).performClick();
		until(10000, () -> share.findViewById(R.id.layout2).getVisibility() == View.VISIBLE);

		// Only the first platform is marked valid, so its share succeeds and records the text,
		// while the one behind image2 is not and must report failure.
		Platform.setValid(SinaWeibo.NAME, true);
		share.findViewById(R.id.image1).performClick();
		// Idling the main looper delivers the share result and its toast before the assertion.
		idle();
		assertEquals("新浪微博分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals("激流勇进：夏天必玩", Platform.getLastShared(SinaWeibo.NAME).get("text"));
		share.findViewById(R.id.image2).performClick();
		idle();
		assertEquals("腾讯微博分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPostNeedsAnUploadedPhoto() throws Exception {
		login("tester1@mail.example");
		ShareNewInfoActivity post = Robolectric.buildActivity(ShareNewInfoActivity.class).setup().get();
		// An empty file is uploaded directly, so when send is clicked the screen holds a failed
		// upload rather than none.
		new SendUserPhotoRunable(post, File.createTempFile("empty", ".jpg").getPath()).run(); // an upload the server refuses
		idle();
		((EditText) post.findViewById(R.id.in)).setText("只有文字");
		post.findViewById(R.id.send).performClick();
		assertEquals("图片未上传或上传至服务器失败，请重新上传图片再发布", ShadowToast.getTextOfLatestToast());
		// queryEntityLs is expected to give null for an empty table, showing nothing was stored.
		assertNull(new BaseDaoImpl(post).queryEntityLs(FriendCircleInfo.class));
	}

	@Test
	public void aPostTakesAPhotoPickedFromTheGallery() throws Exception {
		login("tester1@mail.example");
		ShareNewInfoActivity post = Robolectric.buildActivity(ShareNewInfoActivity.class).setup().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Gallery.class, "gallery.test");
		Gallery.path = null; // a picture kept online, with no file here: nothing to take
		pickPicture(post, "content://gallery.test/1");
		// The first pick has no file behind it, so the loading view must end hidden without an
		// upload.
		assertEquals(View.GONE, post.findViewById(R.id.loading).getVisibility());
		File picture = new File(Environment.getExternalStorageDirectory(), "lake.jpg");
		// The second pick points at a real 640x480 JPEG, so this time an upload runs and the post
		// can be sent.
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		Gallery.path = picture.getPath();
		pickPicture(post, "content://gallery.test/1");
		until(10000, () -> post.findViewById(R.id.loading).getVisibility() == View.GONE);
		((EditText) post.findViewById(R.id.in)).setText("湖边的倒影");
		post.findViewById(R.id.send).performClick();
		until(10000, () -> "发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aPostStopsLocatingWhenAskedAgainOrClosed() throws Exception {
		login("tester1@mail.example");
		LocationClient.setPosition(Double.MIN_VALUE, Double.MIN_VALUE, 0f, null); // the device has no fix
		ActivityController<ShareNewInfoActivity> post = Robolectric.buildActivity(ShareNewInfoActivity.class).setup();
		post.get().findViewById(R.id.placelayout).performClick();
		// The second click on the place row is the asked-again case; the screen is then paused,
		// stopped and destroyed.
		post.get().findViewById(R.id.placelayout).performClick();
		post.pause().stop().destroy();
		ShadowToast.reset();
		// Toasts are cleared and six seconds of main-looper time pass; a toast appearing in that
		// time fails the test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void aPostTheServerRefusesForSensitiveWordsFails() throws Exception {
		login("tester1@mail.example");
		ShareNewInfoActivity post = Robolectric.buildActivity(ShareNewInfoActivity.class).setup().get();
		takePhoto(post);
		((EditText) post.findViewById(R.id.in)).setText("代开发票找我");
		post.findViewById(R.id.send).performClick();
		// The server refuses this text, so publishing fails and nothing is stored locally.
		until(10000, () -> "发布失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertNull(new BaseDaoImpl(post).queryEntityLs(FriendCircleInfo.class));
	}

	@Test
	public void pullingUpAtTheEndLoadsOlderPostsUntilThereAreNoMore() throws Exception {
		BaseActivity host = login("tester3@mail.example");
		// Eleven posts make one page of ten with exactly one left over for the next page.
		for (int i = 1; i <= 11; i++) {
			new ToCircleReleaseRunnable(host, "第" + i + "条", "/facility/101/facility-101-2.png", "", "", "", "").run();
		}
		// Emptying the local table after posting makes the timeline fetch its pages from the
		// server.
		new BaseDaoImpl(host).deleteAll(FriendCircleInfo.class);
		ShareCommentActivity mine = timeline();
		ListView list = (ListView) mine.findViewById(R.id.sharefriends_display);
		until(10000, () -> list.getAdapter().getCount() == 10);
		PullToRefreshView1 pull = (PullToRefreshView1) mine.findViewById(R.id.main_pull_refresh_view);
		mine.onFooterRefresh(pull);
		until(10000, () -> list.getAdapter().getCount() == 11);
		// Position 10 is the eleventh row, the first and oldest post, so the footer load appends
		// older posts at the end.
		assertEquals("第1条", text(row(mine, 10), R.id.text));
		mine.onFooterRefresh(pull);
		// A third page has nothing, which the screen reports by toast.
		until(10000, () -> "没有更多的分享".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/** Signs in through the app's login call, on a phone of its own (the local circle tables emptied). */
	private static BaseActivity login(String userName) throws Exception {
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		final UserInfo[] user = new UserInfo[1];
		// The host's handler is replaced to capture the login result: a message with what 0
		// carries the UserInfo, and other messages are ignored.
		host.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					user[0] = (UserInfo) msg.obj;
				}
			}
		};
		runLogin(host, userName);
		// Idling delivers the login message before the check; a failed login leaves user[0] null,
		// and the assertion message names the user.
		idle();
		assertTrue(userName, user[0] != null);
		ApplicationContext.getInstance().setCurrentUser(user[0]);
		// Emptying the circle and reply tables makes every login start like a new phone.
		new BaseDaoImpl(host).deleteAll(FriendCircleInfo.class);
		new BaseDaoImpl(host).deleteAll(FriendReplyInfo.class);
		return host;
	}

	private static ShareCommentActivity timeline() {
		return Robolectric.buildActivity(ShareCommentActivity.class,
				new Intent().putExtra("userId", "all")).setup().get();
	}

	/** Takes a picture with the camera the screen asks for and waits for its upload. */
	private static void takePhoto(ShareNewInfoActivity post) throws Exception {
		// Mounted storage and a media provider must be in place before the screen's photo flow
		// runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// The picture is written as friendCircle.jpg beforehand, because the result sent back
		// below carries no data Intent.
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(Environment.getExternalStorageDirectory(), "friendCircle.jpg"));
		post.findViewById(R.id.addphoto).performClick();
		// Item 1 is the dialog's second choice; the activity it starts for a result is answered
		// next with RESULT_OK.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
		until(10000, () -> post.findViewById(R.id.loading).getVisibility() == View.GONE);
	}

	private static View row(ShareCommentActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.sharefriends_display);
		// Positions past the adapter's count give null instead of an exception, so a wait can keep
		// polling while the list is still filling.
		return position < list.getAdapter().getCount() ? list.getAdapter().getView(position, null, list) : null;
	}

	/** The texts of the first view with this id under the root, joined. */
	private static String text(View root, int id) {
		// A missing root or id gives an empty string, so equals or contains checks stay false
		// instead of throwing.
		return root == null || root.findViewById(id) == null ? "" : texts(root.findViewById(id));
	}

	/**
	 * A TextView gives its own text; a ViewGroup joins its children's texts depth first in child
	 * order, and any other view gives nothing. A row with text "a" and a nested group holding "b"
	 * and "c" gives "abc".
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out.toString();
	}

	private static void idle() {
		// Runs the tasks queued on the main looper now, without moving the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
