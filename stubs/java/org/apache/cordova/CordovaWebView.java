// Stand-in for the Cordova 3.x API (a web view engine): a plain WebView whose sendJavascript runs the script in the page.
package org.apache.cordova;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CordovaWebView extends WebView {

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
	}

	/** Runs the script in the loaded page; from another thread it is run on the main thread. */
	public void sendJavascript(final String statement) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// The real view queues the statement on its bridge to the page rather than evaluating
			// it at once.
			evaluateJavascript(statement, null);
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					evaluateJavascript(statement, null);
				}
			});
		}
	}
}
