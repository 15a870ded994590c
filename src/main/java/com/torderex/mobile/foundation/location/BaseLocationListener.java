/*
 * Adapts Baidu location callbacks into two subclass hooks. Each non-null fix is copied into a
 * LocationVO and passed to getLocation. It goes to errorLocation with
 * LocationManager.ERROR_LOCATION_FAIL instead when either coordinate equals Double.MIN_VALUE.
 * Point-of-interest callbacks are ignored.
 */
package com.torderex.mobile.foundation.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 功能：
 * 位置变化监听器
 * 
 *
 */
public abstract class BaseLocationListener implements BDLocationListener {

	protected Context context;

	public BaseLocationListener(Context context) {
		this.context = context;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null callback is dropped without calling either hook.
		if (location == null)
			return;
		LocationVO locationVO = new LocationVO();
		locationVO.setTime(location.getTime());
		locationVO.setLongitude(location.getLongitude());
		locationVO.setLatitude(location.getLatitude());
		locationVO.setRadius(location.getRadius());
		locationVO.setAddressStr(location.getAddrStr());
		// This code treats Double.MIN_VALUE in either coordinate as a failed fix; for example a
		// longitude of 121.47 with a latitude of Double.MIN_VALUE still goes to errorLocation.
		if (locationVO.getLongitude() == Double.MIN_VALUE
				|| locationVO.getLatitude() == Double.MIN_VALUE) {
			errorLocation(LocationManager.ERROR_LOCATION_FAIL);
		} else {
			getLocation(locationVO);
		}
	}

	/**
	 * 成功定位时调用
	 * 
	 * @param locationVO
	 */
	protected abstract void getLocation(LocationVO locationVO);

	/**
	 * 定位失败时调用
	 * 
	 * @param errorCode
	 */
	protected abstract void errorLocation(Long errorCode);

	@Override
	public void onReceivePoi(BDLocation poiLocation) {}

}
