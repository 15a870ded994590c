/*
 * Runs only when asked. It launches the manifest's launcher intent twice, and each time follow
 * builds every screen that start-up opens, one after another, and saves a PNG of each. The shot
 * counter is shared by both starts and the final popup, so the files are numbered in the order
 * they were taken. After the second start, Back is pressed on the last screen, and the exit popup
 * is saved if it shows.
 */
package com.torderex.mobile.happyvalley.sh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the backend replacement, launches the manifest's launcher under Robolectric,
 * follows the screens that start-up opens, saves a picture of each in target/screens/ and prints them; then starts
 * the app a second time and presses Back on the home screen. Run only when asked: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	/**
	 * This path is relative to the working directory, which is the project root under Maven.
	 */
	private final File dir = new File("target/screens");
	private Application app;
	/**
	 * The counter is incremented before each save, so the first picture gets 01.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		// Files from an earlier run with the same names are overwritten by save.
		dir.mkdirs();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("first start:");
		Activity last = follow(launcher);
		System.out.println("second start:");
		last = follow(launcher);
		// Back is pressed on the last screen of the second start, and the looper is idled so that
		// any popup it opens has appeared.
		last.onBackPressed();
		ShadowLooper.idleMainLooper();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// A popup is saved only when one exists and is still showing.
		if (popup != null && popup.isShowing()) {
			save(popup.getContentView().getRootView(), "exit window on Back");
		}
	}

	/** Opens the screen, then each screen it starts, until none follows within 8 s; returns the last one. A picture is
	 * taken when the next screen starts (or after the 8 s). */
	private Activity follow(Intent intent) throws Exception {
		Activity activity = null;
		while (intent != null) {
			// The screen class is taken from the intent's component, so every intent followed must
			// name an explicit Activity subclass.
			Class<? extends Activity> clazz = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(clazz, intent).setup().get();
			// The next intent is fetched before the picture is taken, so each picture shows the
			// screen as it stood once its successor started or the wait ran out.
			intent = JobsTesting.nextStarted(app);
			save(activity.getWindow().getDecorView(), clazz.getSimpleName());
		}
		return activity;
	}

	private void save(View view, String name) throws Exception {
		// The bitmap takes the laid-out size of the view, which the qualifiers fix at 360 by 640
		// dp. A view with zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// For example, the third picture named "exit window on Back" is saved as
		// 03-exit_window_on_Back.png.
		File file = new File(dir, String.format("%02d-%s.png", ++shot, name.replace(' ', '_')));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  opened " + name + " -> " + file);
	}
}
