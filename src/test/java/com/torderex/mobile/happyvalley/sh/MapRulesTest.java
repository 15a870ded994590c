/*
 * Checks two rules that the map features depend on. The first test scans the app's Java sources
 * for every `$.gpsPoint.<name>(` call and requires gpspoint.js to define each name, with both map
 * pages loading that script. The second test enqueues APK downloads through JavascriptListener,
 * then sends download-complete broadcasts for a foreign id, a failed id and a successful id. Only
 * the successful download it enqueued itself may start an activity, and that activity's data must
 * point at the downloaded file.
 */
package com.torderex.mobile.happyvalley.sh;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.torderex.mobile.happyvalley.sh.content.javascript.JavascriptListener;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** Rules the map jobs rest on: the map pages answer every call the app sends, and only a finished download of its own opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

	/**
	 * Reads a packaged asset of the Robolectric application as UTF-8 text. The try block closes
	 * the stream even when reading fails.
	 */
	static String asset(String name) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void mapPagesDefineEveryGpsPointCallOfTheApp() throws Exception {
		TreeSet<String> called = new TreeSet<String>();
		// Group 1 captures the identifier between `$.gpsPoint.` and the opening parenthesis, so
		// `$.gpsPoint.x(1)` yields x.
		Pattern call = Pattern.compile("\\$\\.gpsPoint\\.(\\w+)\\(");
		// This relative path is resolved against the working directory, so the scan finds sources
		// only when the test runs from the module root.
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			// Casting the method reference to Iterable lets a for-each loop consume the stream,
			// which is closed by the enclosing try.
			for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				Matcher m = call.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
				while (m.find()) {
					called.add(m.group(1));
				}
			}
		}
		// Without this floor, a scan that found no files would leave the set empty, and the loop
		// below would pass without checking anything.
		assertTrue(called.size() >= 9);
		String script = asset("maps2/gpspoint.js");
		for (String name : called) {
			// Each name must appear as an object-literal entry of the form " name: function", with
			// a leading space and exactly one space after the colon.
			assertTrue(name, script.contains(" " + name + ": function"));
		}
		assertTrue(asset("maps2/index.html").contains("gpspoint.js"));
		assertTrue(asset("maps/index.html").contains("gpspoint.js"));
		assertTrue(script.contains("jsControl.useSendSendFacilityInfo()"));
		assertTrue(asset("gonglue/html/home.html").contains("<body>"));
	}

	@Test
	public void onlyItsOwnSuccessfulDownloadOpensTheInstaller() {
		// The activity is only created, not started, which is enough to register the receiver and
		// reach the system services.
		BaseActivity page = Robolectric.buildActivity(BaseActivity.class).create().get();
		JavascriptListener js = new JavascriptListener(page);
		js.downLoadAPK("http://files.example/fileattach/game/a.apk", "a");
		ShadowDownloadManager downloads = shadowOf((DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE));
		// The shadow's request count minus one is taken as the id of the request just enqueued.
		long id = downloads.getRequestCount() - 1;
		shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);

		// The id one past the last enqueued request belongs to no download of this listener.
		page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
		page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		ShadowLooper.idleMainLooper();
		// Neither the foreign id nor the failed download may start the installer.
		assertNull(shadowOf(page).getNextStartedActivity());

		// This second enqueue takes id + 1, so the id that was foreign before now names a download
		// of the listener's own.
		js.downLoadAPK("http://files.example/fileattach/game/b.apk", "b");
		shadowOf(downloads.getRequest(id + 1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
		ShadowLooper.idleMainLooper();
		// Exactly one activity starts, and its data path ends with the file name from the second
		// URL.
		assertTrue(shadowOf(page).getNextStartedActivity().getData().getPath().endsWith("/b.apk"));
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
