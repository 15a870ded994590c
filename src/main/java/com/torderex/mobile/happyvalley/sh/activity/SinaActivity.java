/*
 * A share helper built directly through its constructor rather than started as a screen; it keeps
 * the caller activity, the image path and the message, and init does the work. Only success is
 * reported; errors and cancellation pass silently.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.app.Activity;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

import java.util.HashMap;

/**
 * Shares a text and an image to Sina Weibo through ShareSDK. The context and the success toast use
 * activity.
 */
public class SinaActivity extends BaseActivity {

	Activity activity;
	private String path;
	private String message;

	public SinaActivity(BaseActivity activity, String path, String message) {
		super();
		this.activity = activity;
		this.path = path;
		this.message = message;
	}

	protected void init() {

		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		// Messages over 136 characters are cut to the first 135 plus "...", so a 200-character
		// message becomes 138 characters.
		if (message.length() > 136) {
			message = message.substring(0, 135) + "...";
		}
		sp.setText(message);
		sp.setImageUrl("http://mobile.example/fileattach/" + path);
		Platform weibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
		weibo.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {

			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				// The toast is posted through runOnUiThread so that it shows on the UI thread,
				// whichever thread the callback runs on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "新浪微博分享成功", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onCancel(Platform platform, int action) {

			}

		});
		weibo.share(sp);
	}

}
