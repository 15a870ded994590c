/*
 * Shares a text and image post to QQ Zone through ShareSDK, using the host activity passed to the
 * constructor as context. The object is built directly rather than started, so init() has to be
 * called to share. The text gets a fixed suffix, path is appended as-is to a fixed attachment base
 * address for the image, and with a null listener the share result is not reported.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

/**
 * 发布到QQ空间的动态
 *
 */
public class QZoneActivity extends BaseActivity {
    Activity activity;
    private String path;
    private String message;


    public QZoneActivity(BaseActivity activity, String path, String message) {
        this.activity = activity;
        this.path = path;
        this.message = message;
    }

    protected void init() {
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle("测试分享qq空间");
        sp.setTitleUrl("http://m.park.example/"); // 标题的超链接
        sp.setText(message + " （分享自示例景区）");
        sp.setImageUrl("http://mobile.vendor.example/app/fileattach/" + path);
        sp.setSite("示例景区");
        sp.setSiteUrl("发布分享网站的地址");

        Platform qzone = ShareSDK.getPlatform(activity, QZone.NAME);
        // 设置分享事件回调
        qzone.setPlatformActionListener(null);
        // 执行图文分享
        qzone.share(sp);
    }
}
