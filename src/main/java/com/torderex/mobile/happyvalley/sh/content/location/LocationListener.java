/*
 * Receives location fixes from BaseLocationListener and forwards each one to the page by running
 * $.gpsPoint.updateCurrentPosition(longitude, latitude) in the Cordova web view. After forwarding,
 * it hides the progress layout shown while locating. The root view and the web view are looked up
 * once in the constructor, so the activity's content view containing R.id.root and
 * R.id.mainWebView must already be set.
 */
package com.torderex.mobile.happyvalley.sh.content.location;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.content.location.vo.LocationVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.location.BaseLocationListener;

import org.apache.cordova.CordovaWebView;

/**
 * 百度定位的监听器
 *         用于获得当前经度、纬度后调用地图的updateCurrentPosition函数执行定位
 *
 */
public class LocationListener extends BaseLocationListener {

    private RelativeLayout progresslayout;
    private CordovaWebView cordovaWebView;

    //当前activity的根视图，用于查找进度条
    View rootView;
    public LocationListener(BaseActivity activity) {
        super(activity);
        rootView = this.activity.findViewById(R.id.root);
        cordovaWebView = (CordovaWebView)this.activity.findViewById(R.id.mainWebView);
    }

    @Override
    protected void getLocation(LocationVO locationVO) {
        // 获取经纬度
        Log.i("location","lng:"+locationVO.getLongitude()+" lat:"+locationVO.getLatitude());
        // Coordinates are joined into the script text longitude first, then latitude, matching the
        // function's argument order.
        cordovaWebView.sendJavascript("$.gpsPoint.updateCurrentPosition(" + locationVO.getLongitude() + "," + locationVO.getLatitude() + ")");

        progresslayout= (RelativeLayout) rootView.findViewById(R.id.relativeLayout);
        // Hides the same R.id.relativeLayout that LocationManager.startLocation makes visible.
        progresslayout.setVisibility(View.GONE);
    }

}
