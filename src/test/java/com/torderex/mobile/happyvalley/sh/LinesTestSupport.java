package com.torderex.mobile.happyvalley.sh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowLooper;

/** Helpers of the route and partner tests: log in, fetch the park, wait for the worker threads, start the next screen. */
final class LinesTestSupport {
	private LinesTestSupport() {
	}

	/** Runs the main looper until the condition holds (the worker threads post there). */
	static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Logs in through the app's login call and makes that account the current user; also stores park "2". */
	static UserInfo login(String userName) {
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).create().get();
		UserInfoVO vo = new UserInfoVO();
		vo.setUserName(userName);
		vo.setPassword("123456");
		new UserLoginRunable(host, vo).run();
		new GetScenicPackageRunable(host, "2", null).run();
		UserInfo user = (UserInfo) new BaseDaoImpl(host).queryEntityLs(UserInfo.class).get(0);
		ApplicationContext.getInstance().setCurrentUser(user);
		return user;
	}

	/** The screen the given one started last, created and shown. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			fail("expected " + type.getSimpleName() + " to be started, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lays the list out again and returns its row at the position (adapter position, header rows counted). */
	static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	/** Texts of the TextViews under the view, in order (to find a row by what it shows). */
	static String texts(View v) {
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
}
