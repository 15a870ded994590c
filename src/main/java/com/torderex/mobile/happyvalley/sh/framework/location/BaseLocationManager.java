/*
 * Wraps one Baidu LocationClient bound to the activity. The constructor registers the given
 * listener and applies fixed options. After that, startLocation, stopLocation and requestLocation
 * drive the client. requestLocation does nothing until the client reports it is started, so
 * startLocation must be called first.
 */
package com.torderex.mobile.happyvalley.sh.framework.location;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

public class BaseLocationManager {

	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = null;
	private BaseActivity activity;

	public BaseLocationManager(BaseActivity activity, BDLocationListener listener) {
		this.activity = activity;
		mLocationClient = new LocationClient(this.activity);
		myListener = listener;
		mLocationClient.registerLocationListener(myListener);
		setOption();
	}

	private void setOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("");
		option.setCoorType("gps"); // 设置坐标类型
		// setScanSpan takes milliseconds, so while started the client asks for a fix every 5
		// seconds.
		option.setScanSpan(5000);
		option.disableCache(false);
		option.setPriority(1); // 设置定位优先级
		option.setPoiNumber(0);
		option.setPoiDistance(0);
		option.setPoiExtraInfo(false);
		mLocationClient.setLocOption(option);
	}

	public void startLocation() {
		mLocationClient.start();
	}

	public void stopLocation() {
		mLocationClient.stop();
	}

	public void requestLocation() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
	}
}
