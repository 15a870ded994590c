// Stand-in for the Baidu push SDK (a push service): records the started state and the tags; delivers nothing.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

	private static volatile boolean started;
	private static final List<String> tags = new ArrayList<String>();

	/** Binds this device to the push service under the given key. */
	public static void startWork(Context context, int loginType, String apiKey) {
		started = true;
	}

	/** Subscribes this device to the given tags. */
	public static void setTags(Context context, List<String> tags) {
		synchronized (PushManager.tags) {
			for (String tag : tags) {
				if (!PushManager.tags.contains(tag)) {
					PushManager.tags.add(tag);
				}
			}
		}
	}

	/** Whether startWork has been called. */
	public static boolean isStarted() {
		return started;
	}

	/** The tags set so far. */
	public static List<String> getTags() {
		synchronized (tags) {
			return new ArrayList<String>(tags);
		}
	}
}
