// Stand-in for the Cordova 3.x API (a web view engine): its logger, handing on to android.util.Log.
package org.apache.cordova;

import android.util.Log;

public class LOG {

	/**
	 * Always logs here; the real LOG drops messages below its configured level.
	 */
	public static void v(String tag, String s) {
		Log.v(tag, s);
	}

	public static void e(String tag, String s) {
		Log.e(tag, s);
	}
}
