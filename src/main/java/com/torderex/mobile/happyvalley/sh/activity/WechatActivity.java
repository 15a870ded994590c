/*
 * Shares a message with a server image to WeChat through ShareSDK. The constructor stores the
 * activity used for ShareSDK and toasts, plus the image path and text. init then builds the share
 * parameters and sends them.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.app.Activity;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;

import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

/**
 * @Description :微信 
 */
public class WechatActivity extends BaseActivity {

	private String path;
	private String message;
	Activity activity;

	public WechatActivity(BaseActivity activity, String path, String string) {
		this.activity = activity;
		this.path = path;
		message = string;
	};

	protected void init() {

		ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
		sp.setTitleUrl("http://m.park.example/");
		sp.setText(message);
		// The path is appended to the attachment base, so "a.jpg" gives .../fileattach/a.jpg.
		sp.setImageUrl("http://mobile.themepark.example/ParkWisdom/fileattach/" + path);// 网络图
		sp.setSite("示例乐园");
		sp.setSiteUrl("发布分享网站的地址");
		// web page share type
		sp.setShareType(4);
		sp.setUrl("http://m.park.example/");
		Platform wechat = ShareSDK.getPlatform(activity, Wechat.NAME);
		// When WeChat is not valid only a toast is shown; share is still called afterwards.
		if (!wechat.isValid()) {
			Toast.makeText(activity, "微信未安装，请先安装。", Toast.LENGTH_SHORT).show();
		}
		wechat.setPlatformActionListener(null);
		wechat.share(sp);
	}

}
