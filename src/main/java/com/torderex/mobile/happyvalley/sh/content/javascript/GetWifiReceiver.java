/*
 * Saves the Wi-Fi SSID in the background whenever a broadcast arrives and the SSID differs from
 * the last one this receiver saw. Each onReceive reads the logged-in user's id, if there is one,
 * and compares the current SSID with the stored value. When they differ, it stores the new SSID
 * and submits a SaveWifiSsidRunable with type "2" to the shared thread pool.
 */
package com.torderex.mobile.happyvalley.sh.content.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torderex.mobile.happyvalley.sh.apiprocess.SaveWifiSsidRunable;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

// 自定义的WiFi检测网络变化的Receiver
public class GetWifiReceiver extends BroadcastReceiver {
    /**
     * Last SSID this receiver instance saw; it is null until the first broadcast, so the first
     * broadcast always triggers a save.
     */
    private String beforeSSID;
    private BaseActivity activity;

    public GetWifiReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays null when no user is logged in, so the save is still submitted, just without a
        // user id.
        String uid = null;
        if (activity.applicationContext.isLogin()) {
            uid = activity.applicationContext.getCurrentUser().getUserId();
        }

        String tempSSID = ToolsUtils.getWifiSSID(context);
        // Example: broadcasts reporting "A", "A", "B" produce two saves, first "A" and then "B". A
        // null SSID is stored as null, so the next broadcast saves again.
        if (beforeSSID == null || !beforeSSID.equals(tempSSID)) {
            beforeSSID = tempSSID;
            // SSID变化时保存WIFI信息
            ThreadPoolUtils.execute(new SaveWifiSsidRunable(activity, "2", uid, beforeSSID));
        }
    }
}
