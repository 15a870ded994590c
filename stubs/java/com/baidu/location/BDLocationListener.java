// Stand-in for the Baidu location SDK (a device): the callback that receives each reading.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
