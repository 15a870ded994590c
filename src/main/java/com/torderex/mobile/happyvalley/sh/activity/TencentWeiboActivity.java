/*
 * Shares a text-and-image post to Tencent Weibo through ShareSDK: the constructor stores the
 * activity, image path and message, and init builds the share parameters, registers a listener
 * that toasts success or failure, then starts the share.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.app.Activity;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

import java.util.HashMap;

public class TencentWeiboActivity extends BaseActivity {
	Activity activity;
	private String message;
	private String path;
	
	
	public TencentWeiboActivity(BaseActivity activity, String path, String message) {
		this.activity=activity;
		this.message=message; 
		this.path=path;
		}

	protected void init() {
		TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
		sp.setTitle("测试腾讯微博");
		sp.setTitleUrl("http://sharesdk.cn");// 标题的超链接
		// Over 120 characters the text is cut to its first 119 and marked with "..."; e.g. a
		// 150-character message keeps 119, while one of exactly 120 is kept whole, and the share
		// suffix is added either way.
		if (message.length() > 120) {
			message = message.substring(0, 119) + "...   (分享自Demo智慧景区)";
		} else {
			message += "   (分享自Demo智慧景区)";
		}
		sp.setText(message);
		// The path is appended to a fixed file-attachment base URL to form the image address.
		sp.setImageUrl("http://mobile.scenicapp.example/SmartScenic/fileattach/"+path);
		sp.setSite("发布分享的网站名称"); // 分享网站
		sp.setSiteUrl("发布分享网站的地址");// 源网址
		Platform tencentWeibo = ShareSDK.getPlatform(activity, TencentWeibo.NAME);
		tencentWeibo.setPlatformActionListener(new PlatformActionListener() {

			public void onError(Platform arg0, int arg1, Throwable arg2) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity, "腾讯微博分享失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity, "腾讯微博分享成功", Toast.LENGTH_SHORT).show();
					}
				});
			}

			public void onCancel(Platform arg0, int arg1) {
			}
		});
		// 执行图文分享
		tencentWeibo.share(sp);
	}


	
}
