// Stand-in for the Baidu push SDK (a push service): binding and tags are accepted and do nothing; it delivers nothing.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {

	/** Binds this device to the push service under the given key. */
	public static void startWork(Context context, int loginType, String apiKey) {
	}

	/** Subscribes this device to the given tags. */
	public static void setTags(Context context, List<String> tags) {
	}
}
