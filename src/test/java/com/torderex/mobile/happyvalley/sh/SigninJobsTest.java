/*
 * Robolectric tests for check-ins at facilities and for push messages, run against the local
 * backend server that starts once per class. Each check-in test logs in, builds a SigninActivity
 * for one facility id and fills its fields. It then submits, waits for the resulting toast, and
 * follows the started intents through next or shown to the list and detail screens. The push tests
 * send broadcasts to the app's own package with deliver, which idles the main looper so the
 * receivers have run before anything is asserted. All tests read results back through BaseDaoImpl
 * from the same local store the screens write to.
 */
package com.torderex.mobile.happyvalley.sh;

import static com.torderex.mobile.happyvalley.sh.JobsTesting.click;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.loadPark;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.loginInPark;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.pickPicture;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.torderex.mobile.happyvalley.sh.JobsTesting.Gallery;
import com.torderex.mobile.happyvalley.sh.activity.PushActivity;
import com.torderex.mobile.happyvalley.sh.activity.SigninActivity;
import com.torderex.mobile.happyvalley.sh.activity.SigninListActivity;
import com.torderex.mobile.happyvalley.sh.activity.SigninListDetailActivity;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetFacilityInfoRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetFacilityInfoRunableForUnity;
import com.torderex.mobile.happyvalley.sh.chat.ChatListActivity;
import com.torderex.mobile.happyvalley.sh.dao.AttInfo;
import com.torderex.mobile.happyvalley.sh.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.sh.dao.PushInfo;
import com.torderex.mobile.happyvalley.sh.dao.SigninMessageInfo;
import com.torderex.mobile.happyvalley.sh.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.ref.WeakReference;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Check-ins at facilities and push messages, against the backend replacement and the push stand-in's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class SigninJobsTest {

	/**
	 * The gallery picture is written here by the first test, and its path is handed to
	 * Gallery.path so the provider can serve it; each run overwrites the file.
	 */
	private static final File PICTURE = new File(System.getProperty("java.io.tmpdir"), "signin-test.jpg");

	/**
	 * The exact toast text expected when the server refuses a second check-in within the hour; it
	 * is compared with equals, so any change to the wording fails the test.
	 */
	private static final String REFUSED = "对不起，签到失败，一小时之内只能签到一次";

	@BeforeClass
	public static void backend() {
		// This is static under BeforeClass, so it runs once before every test in the class, and
		// all tests share one server and its data.
		backend.BackendServer.start();
	}

	/** The last screen of that type the given one started, created and shown. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Unwraps the controller that shown builds and sets up.
		return shown(from, type).get();
	}

	/** The controller of the last screen of that type the given one started, created and shown. */
	private static <T extends Activity> ActivityController<T> shown(Activity from, Class<T> type) {
		// getNextStartedActivity removes each intent it returns, so intents of other types that
		// come before the match are consumed and lost. The first matching intent in start order
		// wins, and an exhausted queue ends the loop with the AssertionError.
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
			if (i.getComponent().getClassName().equals(type.getName())) {
				// setup drives the new screen through create, start, postCreate, resume and
				// visible, so its views are laid out and its start-up work has begun.
				return Robolectric.buildActivity(type, i).setup();
			}
		}
		throw new AssertionError(type.getSimpleName() + " not started");
	}

	private static SigninActivity writeAt(String faid) {
		// The facility id travels as the "faid" extra, and the screen is fully set up before the
		// caller types into it.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SigninActivity.class).putExtra("faid", faid);
		return Robolectric.buildActivity(SigninActivity.class, i).setup().get();
	}

	/** Submits the check-in and waits for the screen's toast. */
	private static String submit(SigninActivity s) throws InterruptedException {
		// The toast record is cleared first so that a toast left over from an earlier step cannot
		// satisfy the wait; any new toast then ends it.
		ShadowToast.reset();
		s.findViewById(R.id.sure).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static ListView listed(SigninListActivity list) throws InterruptedException {
		ListView rows = list.findViewById(R.id.signinListView);
		// Footer views count as adapter items, so the wait needs more items than footers, meaning
		// at least one real row. For example, an adapter with one footer must reach a count of 2.
		until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getFooterViewsCount());
		return rows;
	}

	private static void deliver(String action, Intent extras) {
		// setPackage limits delivery to receivers in the app's own package, and putExtras copies
		// every extra from the carrier intent onto the action intent.
		Intent i = new Intent(action).putExtras(extras).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		// Broadcast receivers run on the main looper, so idling it makes delivery finish before
		// the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private static void push(String id, String title, String content) {
		// The JSON is built by concatenation with no escaping, so id, title and content must not
		// contain quotes or backslashes. scenicId is fixed at "2", and createTime is the current
		// epoch milliseconds.
		deliver(PushConstants.ACTION_MESSAGE, new Intent().putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING,
				"{\"pushId\":\"" + id + "\",\"pushTitle\":\"" + title + "\",\"pushContent\":\"" + content
						+ "\",\"scenicId\":\"2\",\"pushAddMap\":\"noMap\",\"createTime\":\"" + System.currentTimeMillis() + "\"}"));
	}

	@Test
	public void checkInWithScoreAndPhotoIsListedAndOpens() throws Exception {
		// Every screen below acts as the logged-in account, so this must come first.
		loginInPark("tester1@mail.example");
		// a stored picture entry without a path, listed before the facility's pictures, gets no page
		AttInfo pathless = new AttInfo();
		// The entry is tied to facility "101" with attachmentType "3" and has no path set. It is
		// saved before the fetch so that it is stored ahead of the facility's own pictures.
		pathless.attId = "pathless";
		pathless.objectType = "facility";
		pathless.objectId = "101";
		pathless.attachmentType = "3";
		new BaseDaoImpl(RuntimeEnvironment.getApplication()).saveOrUpdate(pathless);
		// the facility page fetches the facility with its pictures
		new GetFacilityInfoRunable(Robolectric.buildActivity(BaseActivity.class).create().get(), "101").run();
		new GetFacilityInfoRunableForUnity(RuntimeEnvironment.getApplication(), "102").run();
		for (String id : new String[] { "101", "102" }) {
			FacilityInfo f = (FacilityInfo) new BaseDaoImpl(RuntimeEnvironment.getApplication()).load(FacilityInfo.class, id);
			// Both stored facilities must hold their attachment list as JSON array text, with
			// height and width stored as the string "0".
			assertTrue(f.getFacattachmentLs().startsWith("[") && "0".equals(f.getHeight()) && "0".equals(f.getWidth()));
		}
		SigninActivity s = writeAt("101");
		((TextView) s.findViewById(R.id.context1)).setText("过山车太刺激了");
		((RatingBar) s.findViewById(R.id.ratingBar1)).setRating(4f);
		// a picture picked from the gallery
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A blank 200 by 150 RGB image is encoded as JPEG to give the gallery a real file to
		// return.
		ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "jpg", PICTURE);
		Gallery.path = PICTURE.getPath();
		// Registers the Gallery provider under the authority "gallery.test", so the content URI
		// below resolves to it.
		Robolectric.setupContentProvider(Gallery.class, "gallery.test");
		pickPicture(s, "content://gallery.test/1");
		View loading = s.findViewById(R.id.loading);
		// The screen shows the loading view while it handles the picked picture; submitting before
		// it hides could send the check-in without the photo.
		until(() -> loading.getVisibility() == View.GONE);

		assertEquals("发布成功", submit(s));

		SigninListActivity list = next(s, SigninListActivity.class);
		// Two pages are expected, which shows that the stored entry without a path got no page of
		// its own.
		assertEquals(2, ((ViewPager) list.findViewById(R.id.viewpager)).getAdapter().getCount());
		ListView rows = listed(list);
		// The newest check-in is expected at position 0.
		SigninMessageInfo mine = (SigninMessageInfo) rows.getItemAtPosition(0);
		assertEquals("过山车太刺激了", mine.getSigninContext());
		// The score is stored as text, so it is parsed back and compared exactly with 4.
		assertEquals(4f, Float.parseFloat(mine.getSigninFavour()), 0f);
		// The attachment path must not be the literal text "null", which is how an attached photo
		// shows up here.
		assertNotEquals("null", mine.getAttachmentPath());
		View row = rows.getAdapter().getView(0, null, rows);
		// A freshly built row, created without a recycled view, must show the photo view.
		assertEquals(View.VISIBLE, row.findViewById(R.id.photo).getVisibility());

		click(rows, 0);
		SigninListDetailActivity detail = next(list, SigninListDetailActivity.class);
		// The detail screen shows the logged-in account's name, "晴天" for this account, along with
		// the text and score just submitted.
		assertEquals("晴天", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals("过山车太刺激了", ((TextView) detail.findViewById(R.id.singintext)).getText().toString());
		assertEquals(4f, ((RatingBar) detail.findViewById(R.id.ratingBarr)).getRating(), 0f);
	}

	@Test
	public void secondCheckInWithinTheHourShowsTheServersRefusal() throws Exception {
		loginInPark("tester2@mail.example");
		SigninActivity first = writeAt("102");
		((TextView) first.findViewById(R.id.context1)).setText("转得好晕");
		// The first check-in at facility "102" is accepted.
		assertEquals("发布成功", submit(first));

		SigninActivity again = writeAt("102");
		((TextView) again.findViewById(R.id.context1)).setText("再来一次");
		// A second submit at the same facility within the hour gets the server's refusal as its
		// toast.
		assertEquals(REFUSED, submit(again));
		// After the refusal the screen finishes itself rather than staying open for another try.
		assertTrue(again.isFinishing());
	}

	@Test
	public void emptyCheckInGoesOutWithFullScoreAndNoPhoto() throws Exception {
		loginInPark("tester3@mail.example");
		// No text and no score are entered before submitting.
		SigninActivity s = writeAt("101");
		// a gallery pick that yields no row leaves the check-in without a photo
		Robolectric.setupContentProvider(JobsTesting.EmptyProvider.class, "empty.test");
		pickPicture(s, "content://empty.test/1");
		// With no picture, the loading view is never shown.
		assertEquals(View.GONE, s.findViewById(R.id.loading).getVisibility());
		assertEquals("发布成功", submit(s));

		// The controller is kept here rather than only the activity, so the screen can be
		// destroyed at the end of the test.
		ActivityController<SigninListActivity> list = shown(s, SigninListActivity.class);
		ListView rows = listed(list.get());
		SigninMessageInfo mine = (SigninMessageInfo) rows.getItemAtPosition(0);
		assertEquals("", mine.getSigninContext());
		// The untouched rating goes out as a full score of 5, and the empty text goes out as the
		// empty string.
		assertEquals(5f, Float.parseFloat(mine.getSigninFavour()), 0f);
		assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.photo).getVisibility());

		// opened without a facility (as another app may open it), the list still opens under the plain title
		SigninListActivity bare = Robolectric.buildActivity(SigninListActivity.class).setup().get();
		assertEquals("签到", ((TextView) bare.findViewById(R.id.title)).getText().toString());
		// once closed, the screen is not kept alive by the rows its list built
		WeakReference<SigninListActivity> closed = new WeakReference<SigninListActivity>(list.get());
		list.pause().stop().destroy();
		list = null;
		rows = null;
		until(() -> {
			System.gc();
			return closed.get() == null;
		});
	}

	@Test
	public void pushDeliveredThroughTheServiceIsStoredAndShown() throws Exception {
		loadPark();
		// The bind answer carries user_id "7702", which is expected to be stored as the push user
		// id.
		String bind = "{\"response_params\":{\"appid\":\"1\",\"channel_id\":\"3861\",\"user_id\":\"7702\"},\"request_id\":9}";
		deliver(PushConstants.ACTION_RECEIVE, new Intent().putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND)
				.putExtra(PushConstants.EXTRA_ERROR_CODE, PushConstants.ERROR_SUCCESS).putExtra(PushConstants.EXTRA_CONTENT, bind.getBytes("UTF-8")));
		assertEquals("7702", ApplicationContext.getInstance().getPushBaiduUserId());

		push("501", "花车巡游", "15:00 中心广场");
		// The message list is opened after the push, so it must read the stored message at row 0.
		ChatListActivity messages = Robolectric.buildActivity(ChatListActivity.class).setup().get();
		ListView rows = messages.findViewById(R.id.char_listView);
		click(rows, 0);
		PushActivity shown = next(messages, PushActivity.class);
		assertEquals("花车巡游", ((TextView) shown.findViewById(R.id.title1)).getText().toString());
		assertEquals("15:00 中心广场", ((TextView) shown.findViewById(R.id.content1)).getText().toString());
		// Opening the message marks the stored PushInfo as read with the value "t".
		assertEquals("t", ((PushInfo) new BaseDaoImpl(shown).load(PushInfo.class, "501")).getIsRead());
	}

	@Test
	public void pushForAScreenThatIsNotOpenWaitsUnreadAndIsAnnounced() {
		// No screen is open when this push arrives.
		push("502", "闭园提醒", "今晚21:00闭园");
		PushInfo kept = (PushInfo) new BaseDaoImpl(RuntimeEnvironment.getApplication()).load(PushInfo.class, "502");
		// Stored without being shown, the message keeps the unread value "f".
		assertEquals("f", kept.getIsRead());
		// The last broadcast the application sent must carry the action "action", which announces
		// the unread message.
		assertEquals("action", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
				.get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
	}
}
