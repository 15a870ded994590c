// Stand-in for the Baidu location SDK (a device): delivers the device's position, set through setPosition, to the listeners on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	/** The device's current reading; no position until one is set. */
	private static volatile boolean hasPosition;
	private static volatile double latitude;
	private static volatile double longitude;
	private static volatile float radius;
	private static volatile String address;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			deliver();
			// Any span above zero repeats here, while the real SDK treats a span below 1000 ms as
			// a single fix.
			if (option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	private final Runnable once = new Runnable() {
		@Override
		public void run() {
			if (started) {
				deliver();
			}
		}
	};

	/**
	 * The context is ignored; positions come only from setPosition, a method the real SDK does not
	 * have.
	 */
	public LocationClient(Context context) {
	}

	/** Sets the position the device reports from now on (radius in metres, address may be null). */
	public static void setPosition(double latitude, double longitude, float radius, String address) {
		LocationClient.latitude = latitude;
		LocationClient.longitude = longitude;
		LocationClient.radius = radius;
		LocationClient.address = address;
		hasPosition = true;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(scan);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
		handler.removeCallbacks(once);
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for one reading now; answered only while started. */
	public void requestLocation() {
		if (started) {
			handler.post(once);
		}
	}

	private void deliver() {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		BDLocation location;
		if (hasPosition) {
			location = new BDLocation(BDLocation.TYPE_FIX, time, latitude, longitude, radius,
					"all".equals(option.addrType) ? address : null);
		} else {
			location = new BDLocation(BDLocation.TYPE_NO_FIX, time, Double.MIN_VALUE,
					Double.MIN_VALUE, 0f, null);
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
