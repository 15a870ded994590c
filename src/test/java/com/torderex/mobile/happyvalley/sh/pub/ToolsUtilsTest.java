/*
 * Robolectric tests cover ToolsUtils' picture cache and HttpClientHelper's calls when the server
 * answers with anything but 200, all against the backend started once for the class. The cache
 * tests check that a picture is downloaded once and later found without a server, and that a
 * missing picture leaves no file behind. The HTTP test checks that every call gives null or
 * throws, and that the connection pool still serves a good request afterwards.
 */
package com.torderex.mobile.happyvalley.sh.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.torderex.mobile.happyvalley.sh.framework.RequestTimeoutException;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.HttpClientHelper;

import org.apache.http.NameValuePair;

@RunWith(RobolectricTestRunner.class)
public class ToolsUtilsTest {

	/**
	 * Base of the file server; a picture's path is appended to it.
	 */
	private static final String FILES = "http://mobile.example/app/fileattach/";

	@BeforeClass
	public static void backend() {
		backend.BackendServer.start();
	}

	@Test
	public void downloadsAPictureOnceThenServesItFromTheCache() {
		Context context = RuntimeEnvironment.getApplication();
		// Downloads the picture into the cachetest/ storage folder and gives the local file's
		// path.
		String path = ToolsUtils.getPath(context, "cachetest/", FILES, "/facility/101/facility-101-1.png");
		assertNotNull(path);
		assertNotNull(ToolsUtils.getCacheImage(context, "cachetest/", FILES, "/facility/101/facility-101-1.png"));
		// a cached picture needs no server: an unreachable base still finds it
		assertEquals(path, ToolsUtils.getPath(context, "cachetest/", "http://127.0.0.1:9/", "/facility/101/facility-101-1.png"));
	}

	@Test
	public void aMissingPictureGivesNullAndLeavesNothingInTheCache() {
		Context context = RuntimeEnvironment.getApplication();
		String dir = ToolsUtils.getStorageDirectory(context, "cachetest2/");
		// The folder path ends in a separator, so a file name can be appended directly.
		assertTrue(dir.endsWith("/"));
		assertNull(ToolsUtils.getCacheImage(context, "cachetest2/", FILES, "/no/such/picture.png"));
		assertFalse(new File(dir + "picture.png").exists());
		// The failed download leaves the folder empty.
		assertEquals(0, new File(dir).list().length);
	}

	@Test
	public void repliesOtherThan200GiveNullOrFailTheDownloadAndFreeTheirConnections() throws Exception {
		String call = "http://mobile.example/wisdom/api/no/such.action";
		File file = File.createTempFile("upload", ".txt");
		for (int i = 0; i < 2; i++) { // the shared client keeps two connections per host
			// Every call must give null for the missing address; a call that kept its connection
			// would leave the second round waiting for one.
			assertNull(HttpClientHelper.getResponse(call));
			assertNull(HttpClientHelper.postResponse(call, Collections.singletonMap("a", "1")));
			assertNull(HttpClientHelper.postResponse(call, new ArrayList<NameValuePair>()));
			assertNull(HttpClientHelper.uploadFile(call, Collections.<String, Object> singletonMap("a", "1")));
			assertNull(HttpClientHelper.uploadFile(file, call));
			assertNull(HttpClientHelper.getHttpBitMap(FILES + "no/such.png"));
		}
		String dir = ToolsUtils.getStorageDirectory(RuntimeEnvironment.getApplication(), "downloadtest/");
		try {
			// A 404 must throw RequestTimeoutException rather than save the error body as the
			// file.
			HttpClientHelper.downloadFile(null, dir, FILES + "no/such.amr");
			fail("a 404 saved as the download");
		} catch (RequestTimeoutException expected) {
		}
		assertFalse(new File(dir + "such.amr").exists());
		// A real picture still downloads afterwards, so the failures above freed their
		// connections.
		assertNotNull(HttpClientHelper.getResponse(FILES + "facility/101/facility-101-1.png"));
	}
}
