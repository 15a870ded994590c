/*
 * Test helpers shared by the jobs tests, all run on the test thread under Robolectric. The until
 * and nextStarted loops pump the main looper, so work that the app's worker threads post there is
 * delivered before a test checks it. login, loadPark and loginInPark run the app's network
 * runnables synchronously through a throwaway BaseActivity host, which leaves their results in the
 * app's store and in ApplicationContext. The view helpers lay views out at fixed sizes so that
 * list rows exist, then read, type into and tap them. The provider classes answer the platform's
 * content queries while a picture is picked.
 */
package com.torderex.mobile.happyvalley.sh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.apiprocess.GetScenicPackageRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.UserLoginRunable;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.dao.vo.UserInfoVO;
import com.torderex.mobile.happyvalley.sh.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Helpers of the jobs tests: wait for the worker threads, log in, fetch the park, start screens, read and type views. */
public final class JobsTesting {
	private JobsTesting() {
	}

	/** Runs the main looper until the condition holds (the worker threads post there), 15 s at most. */
	public static void until(BooleanSupplier condition) {
		until(15000, condition);
	}

	/** Runs the main looper until the condition holds, failing after the given milliseconds. */
	public static void until(long millis, BooleanSupplier condition) {
		until(millis, 20, condition);
	}

	/** Runs the main looper every pollMillis until the condition holds, failing after the given milliseconds. */
	public static void until(long millis, long pollMillis, BooleanSupplier condition) {
		// The deadline is fixed once. The condition is checked after each looper pass and before
		// the timeout test, so it runs at least once even when millis is 0, and a condition that
		// turns true on the last pass still wins. With the defaults of 15000 ms at 20 ms a poll,
		// that is about 750 passes at most.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Idling first hands over whatever the worker threads posted since the last pass,
			// which the condition usually reads.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, and that is what ends the otherwise endless loop.
				fail("timed out");
			}
			try {
				Thread.sleep(pollMillis);
			} catch (InterruptedException e) {
				// An interrupt is rethrown unchecked so that callers need not declare
				// InterruptedException.
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the main looper run until the application starts a screen (or 8 s pass); null when none was started. */
	public static Intent nextStarted(Application app) throws InterruptedException {
		// 80 passes with a 100 ms sleep give the 8 s. getNextStartedActivity takes the intent off
		// Robolectric's queue, so a later call sees the next one.
		for (int i = 0; i < 80; i++) {
			ShadowLooper.idleMainLooper();
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** Runs the app's login call for the account (password "123456") on the given screen. */
	public static void runLogin(BaseActivity host, String userName) {
		UserInfoVO vo = new UserInfoVO();
		vo.setUserName(userName);
		vo.setPassword("123456");
		// run() is called directly, so the request and the storing of its result finish on the
		// test thread before this returns.
		new UserLoginRunable(host, vo).run();
	}

	/** Logs in through the app's login call and makes the stored account the current user. */
	public static UserInfo login(String userName) {
		// The activity only serves as the runnable's host and context; it is created but never
		// shown.
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).create().get();
		runLogin(host, userName);
		// Takes the first UserInfo the store lists, so this relies on the login above having
		// stored the account.
		UserInfo user = (UserInfo) new BaseDaoImpl(host).queryEntityLs(UserInfo.class).get(0);
		ApplicationContext.getInstance().setCurrentUser(user);
		return user;
	}

	/** Stores park "2" through the app's package download. */
	public static void loadPark() {
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).create().get();
		// As with the login, the package download and its storing run on this thread before the
		// method returns.
		new GetScenicPackageRunable(host, "2", null).run();
	}

	/** Logs in as {@link #login} does, then stores park "2". */
	public static UserInfo loginInPark(String userName) {
		UserInfo user = login(userName);
		loadPark();
		return user;
	}

	/** The screen created and shown with the intent. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() creates, starts, resumes and shows the screen, so its views are laid out and
		// usable on return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen the given one started last, created and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// This takes the started intent off the queue. The check fails the test unless the intent
		// names exactly the expected class, so start is reached only with a matching intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			fail("expected " + type.getSimpleName() + " to be started, got " + intent);
		}
		return start(type, intent);
	}

	/** Presses the positive button of the latest alert dialog. */
	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the work that the click posted to the main looper run before the caller
		// asserts.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Sets the text of the view with that id, which must be a TextView or a subclass; an id the
	 * screen lacks makes findViewById return null and the call throw.
	 */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads the current text of the TextView with that id, under the same conditions as type.
	 */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Measures and lays the view out 480 pixels wide and the given height. */
	public static void layout(View v, int height) {
		// EXACTLY specs force this size whatever the view's layout params ask for, and layout then
		// places the view at the origin.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, height);
	}

	/** Lays the list out again and returns its row at the position (adapter position, header rows counted). */
	public static View row(ListView list, int position) {
		// 2000 pixels of height lets the list create as many rows as fit. The child index is the
		// position minus the first visible one, so with nothing scrolled, position 3 is child 3; a
		// position outside the laid-out rows gives null.
		layout(list, 2000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Lays the list out and taps its row at the position. */
	public static void click(ListView list, int position) {
		// The position is passed both as the adapter position and as the row id.
		list.performItemClick(row(list, position), position, position);
	}

	/** Picks a picture on the screen's 选择本地图片 (its addphoto button): the gallery answers with the given content Uri. */
	public static void pickPicture(Activity screen, String uri) {
		// The steps must run in this order. The button opens the chooser dialog, and item 0 of
		// that dialog starts the gallery request for a result. Only then is there a request to
		// answer with RESULT_OK and the Uri.
		screen.findViewById(R.id.addphoto).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse(uri)));
	}

	/** The colour at the middle of the picture that the ImageView under the row shows, 0 when it shows none. */
	public static int picture(View row, int id) {
		// Only a BitmapDrawable counts, and any other drawable or none gives 0; a shown picture
		// whose middle pixel is the colour 0 also gives 0. For a 100 by 60 bitmap the pixel read
		// is at (50, 30).
		Object shown = ((ImageView) row.findViewById(id)).getDrawable();
		Bitmap b = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
		return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Texts of the TextViews under the view, in order (to find a row by what it shows). */
	public static String texts(View v) {
		// Each TextView, including subclasses such as buttons, adds its text plus one space, so a
		// row showing A then B gives "A B ". A TextView is not a ViewGroup, so the search stops
		// there.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " ";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** A device's content provider that holds nothing. */
	public static class EmptyProvider extends ContentProvider {
		/**
		 * Every method does nothing and returns null or 0, while onCreate reports a successful
		 * start; subclasses override only what a test needs.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The device's picture gallery: one picture, its name, then its file path (set by the test) in "_data". */
	public static class Gallery extends EmptyProvider {
		/**
		 * The field is static, so every Gallery instance the platform creates sees the one value.
		 * It must be set before the query runs.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The same single row comes back for any Uri, projection, selection and sort order.
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_display_name", "_data" });
			c.addRow(new Object[] { 1, "picture.jpg", path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}

	/** The device's media scanner, which the platform asks about the camera's output file: it knows none. */
	public static class MediaScanner extends EmptyProvider {
		/**
		 * Any method name gets an empty Bundle back.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}
	}
}
