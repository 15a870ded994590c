/*
 * Runs a subclass's perform and turns any exception it throws into an error code sent to
 * activity.handler: -1 for RequestTimeoutException, -3 for IllegalArgumentException and -2 for
 * anything else. When built from a Context instead of an activity, activity stays null, so
 * failures are only logged.
 */
package com.torderex.mobile.happyvalley.sh.framework.threadPool;

import android.content.Context;
import android.util.Log;

import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.RequestTimeoutException;
import com.torderex.mobile.happyvalley.sh.service.MessageService;

public abstract class BaseRunable implements Runnable {
	protected BaseActivity activity;
	protected MessageService messageService;
	protected Context context;

	public BaseRunable(BaseActivity activity) {
		this.activity = activity;
	}

	public BaseRunable(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			perform();
		} catch (Exception e) {
			Log.e("error", "error", e);
			// -1 is also the code BaseHandler answers with a no-network toast, so a handler
			// extending it shows timeouts to the user with no extra code.
			if (e instanceof RequestTimeoutException) {
				if (activity != null && activity.handler != null)
					activity.handler
							.sendEmptyMessage(-1);
			} else if (e instanceof IllegalArgumentException) {
				if (activity != null)
					activity.handler.sendEmptyMessage(-3);
			} else {
				if (activity != null)
					activity.handler
							.sendEmptyMessage(-2);
			}
		}
	}

	protected abstract void perform() throws Exception;
}
