/*
 * Wraps a Baidu LocationClient for one activity. The constructor creates the client, registers the
 * given BaseLocationListener and applies options; after that, startLocation and stopLocation turn
 * periodic locating on and off. An isStart flag turns repeated start or stop calls into no-ops,
 * and each switch also shows or hides the R.id.relativeLayout progress view under R.id.root.
 * requestLocation asks for an immediate fix, but only while the client reports it is started.
 */
package com.torderex.mobile.happyvalley.sh.content.location;

import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.location.BaseLocationListener;

public class LocationManager {
    private BaseActivity activity;
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = null;
    /**
     * This class's own record of whether start was called without a matching stop; requestLocation
     * checks LocationClient.isStarted instead.
     */
    private boolean isStart = false;
    private RelativeLayout progresslayout;
    private View rootView;

    public LocationManager(BaseActivity activity, BaseLocationListener baseLocationListener) {
        this.activity = activity;
        // Is null when the activity has no R.id.root view; start and stop then skip the progress
        // view.
        rootView = this.activity.findViewById(R.id.root);
        mLocationClient = new LocationClient(
                this.activity.getApplicationContext());// 声明LocationClient类
        myListener = baseLocationListener;
        mLocationClient.registerLocationListener(myListener);// 注册监听函数
        setOption();
    }

    private void setOption() {
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);// 打开gps
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setCoorType("gcj02");// 返回的定位结果是gcj02坐标系经纬度
        // With a 5000 ms span, the client reports about every five seconds while started, and each
        // fix goes to the registered listener.
        option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
        option.disableCache(true);// 禁止启用缓存定位
        option.setPriority(1);
        option.setPoiNumber(0);
        // 最多返回POI个数
        option.setPoiDistance(0);
        // poi查询距离
        option.setPoiExtraInfo(false);
        // 是否需要POI的电话和地址等详细信息
        mLocationClient.setLocOption(option);
    }

    public void startLocation() {
        if (!isStart) {// 防止系统开始多次监听
            if (rootView != null) {
                progresslayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout);
                progresslayout.setVisibility(android.view.View.VISIBLE);
            }
            mLocationClient.start();
            isStart = true;
        }
    }

    public void stopLocation() {
        if (isStart) {// 防止系统关闭多次监听
            if (rootView != null) {
                progresslayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout);
                progresslayout.setVisibility(android.view.View.GONE);
            }
            mLocationClient.stop();
            isStart = false;
        }
    }

    /**
     * Does nothing before startLocation or after stopLocation, since isStarted is false then.
     */
    public void requestLocation() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        }
    }

}
