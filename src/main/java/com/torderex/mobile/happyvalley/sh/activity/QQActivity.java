package com.torderex.mobile.happyvalley.sh.activity;

import android.app.Activity;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

/**
 * qq分享
 *
 */
public class QQActivity extends BaseActivity {

    Activity activity;
    private String path;
    private String message;

    /**
     * Built directly with a host activity rather than started by the system. activity supplies the
     * context for ShareSDK and for the toast.
     */
    public QQActivity(BaseActivity activity, String path, String message) {
        this.activity = activity;
        this.path = path;
        this.message = message;
    }

    protected void init() {
        QQ.ShareParams sp = new QQ.ShareParams();

        sp.setTitleUrl("http://m.park.example/"); // 标题的超链接
        sp.setText(message);
        // path is appended as-is to the attachment base URL.
        sp.setImageUrl("http://mobile.vendor.example/app/fileattach/" + path);
        sp.setSite("发布分享的网站名称");
        sp.setSiteUrl("http://m.park.example/");

        Platform qq = ShareSDK.getPlatform(activity, QQ.NAME);
        // If QQ is not valid, only a toast is shown, and share is still called afterwards.
        if (!qq.isValid()) {
            Toast.makeText(activity, "手机qq未安装，请先安装。", Toast.LENGTH_SHORT).show();
        }

        // 设置分享事件回调
        qq.setPlatformActionListener(null);
        qq.share(sp);

    }

}
