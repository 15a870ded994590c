package com.torderex.mobile.happyvalley.sh.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class ToolsUtilsTest {

	private static final String FILES = "http://mobile.example/app/fileattach/";

	@BeforeClass
	public static void backend() {
		backend.BackendServer.start();
	}

	@Test
	public void downloadsAPictureOnceThenServesItFromTheCache() {
		Context context = RuntimeEnvironment.getApplication();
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
		assertTrue(dir.endsWith("/"));
		assertNull(ToolsUtils.getCacheImage(context, "cachetest2/", FILES, "/no/such/picture.png"));
		assertFalse(new File(dir + "picture.png").exists());
		assertEquals(0, new File(dir).list().length);
	}
}
