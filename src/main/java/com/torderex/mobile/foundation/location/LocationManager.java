/*
 * Wraps a Baidu LocationClient bound to the application context. The constructor registers the
 * given listener and applies fixed options. After that, startLocation and stopLocation toggle the
 * client, and requestLocation asks for one extra fix while it runs. An isStart flag keeps repeated
 * start or stop calls from reaching the client twice.
 */
package com.torderex.mobile.foundation.location;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torderex.mobile.foundation.context.ApplicationContext;

/**
 * 功能：
 * 位置管理器
 *
 */
public class LocationManager {

	/*
	 * 引入百度地图sdk
	 */
	private LocationClient mLocationClient = null;
	/**
	 * Error code that BaseLocationListener passes to errorLocation when a fix has no usable
	 * coordinates.
	 */
	public static final Long ERROR_LOCATION_FAIL = -1l;
	private boolean isStart = false;

	public LocationManager(BaseLocationListener baseLocationListener) {
		// 地图地址设置
		mLocationClient = new LocationClient(ApplicationContext.getInstance());
		mLocationClient.registerLocationListener(baseLocationListener);
		// 地图参数设置
		setOption();
	}

	/**
	 * 地图参数设置
	 */
	private void setOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all"); // 返回的定位结果包含地址信息
		option.setCoorType("gcj02"); // 返回的定位结果坐标系为gcj02
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.disableCache(true); // 禁止启用缓存定位
		option.setPriority(1); // 定位优先级
		option.setPoiNumber(0); // 最多返回POI个数
		option.setPoiDistance(0.0f); // poi查询距离
		option.setPoiExtraInfo(false); // 是否需要POI的电话和地址等详细信息
		mLocationClient.setLocOption(option);
	}

	/**
	 * 开始定位
	 */
	public void startLocation() {
		if (!isStart) {
			mLocationClient.start();
			isStart = true;
		}
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		if (isStart) {
			mLocationClient.stop();
			isStart = false;
		}
	}

	/**
	 * 手动定位一次.
	 */
	public void requestLocation() {
		// Checks the client's own started state rather than isStart, so a request before
		// startLocation is ignored.
		if (null != mLocationClient && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
	}

}
