/*
 * Posts the message and a server image to WeChat Moments through ShareSDK. The constructor keeps
 * the calling activity, the text and the image path. init builds the Moments parameters and sends
 * them with no result listener.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.app.Activity;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

/**
 * @Description :朋友圈
 */
public class WechatMomentsActivity extends BaseActivity {
	private String path;
	private String message;
	Activity activity;

	public WechatMomentsActivity(BaseActivity activity, String path, String string) {
		this.activity = activity;
		message=string;
		this.path=path;
	};

	protected void init() {

		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setTitleUrl("http://m.park.example/");
		// A fixed attribution suffix is appended to the caller's text.
		sp.setText(message+"   (分享自示例乐园)");
		sp.setImageUrl("http://mobile.themepark.example/ParkWisdom/fileattach/" + path);// 网络图
		sp.setSite("sharetext");
		sp.setSiteUrl("发布分享网站的地址");
		sp.setUrl("http://link.park.example/share");
		sp.setVenueName("dfdfdfdfd");
		Platform WechatM = ShareSDK.getPlatform(activity, WechatMoments.NAME);
		// An invalid platform only triggers a toast; the share call below still runs.
		if (!WechatM.isValid()) {
			Toast.makeText(activity, "微信未安装，请先安装。", Toast.LENGTH_SHORT).show();
		}
		WechatM.setPlatformActionListener(null);
		WechatM.share(sp);

	}

}
