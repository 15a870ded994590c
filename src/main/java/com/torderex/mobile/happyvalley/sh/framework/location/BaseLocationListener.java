/*
 * Turns each Baidu location callback into a LocationVO holding time, coordinates, radius and
 * address, and hands it to the subclass through getLocation. It does so only when both coordinates
 * differ from Double.MIN_VALUE; otherwise it shows a short failure toast on the stored activity. A
 * null callback is ignored, and POI callbacks do nothing.
 */
package com.torderex.mobile.happyvalley.sh.framework.location;

import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torderex.mobile.happyvalley.sh.content.location.vo.LocationVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

public abstract class BaseLocationListener implements BDLocationListener{
	protected BaseActivity activity;

	
	public BaseLocationListener(BaseActivity activity){
		this.activity = activity;
	}
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null){
			Log.i("location", "status: "+location.getLocType());
			LocationVO locationVO = new LocationVO();
			locationVO.setTime(location.getTime());
			locationVO.setLongitude(location.getLongitude());
			locationVO.setLatitude(location.getLatitude());
			locationVO.setRadius(location.getRadius());
			locationVO.setAddressStr(location.getAddrStr());
			Log.i("location", locationVO.getLatitude()+","+locationVO.getLongitude());
			// Double.MIN_VALUE is the smallest positive double, so only that exact value counts as
			// no fix; a coordinate of 0.0 still passes on to getLocation.
			if(locationVO.getLongitude()!=Double.MIN_VALUE&&locationVO.getLatitude()!=Double.MIN_VALUE){
				this.getLocation(locationVO);
			}else{
				Toast.makeText(activity, "定位失败，请稍后再试!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}
	
	protected abstract void getLocation(LocationVO locationVO);

}
