// Stand-in for the location SDK's manager (com.tencent.map.geolocation.TencentLocationManager):
// hands on to Android's LocationManager for the position and to its Geocoder for the address.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TencentLocationManager {
	private static final int ERROR_FAILED = 1;
	private static TencentLocationManager instance;

	private final Context mContext;
	private final LocationManager mLocationManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<TencentLocationListener, LocationListener> mListeners = new HashMap<TencentLocationListener, LocationListener>();

	private TencentLocationManager(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized TencentLocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new TencentLocationManager(context.getApplicationContext());
		}
		return instance;
	}

	/** Android's positions are WGS-84 and stay so, whatever type is asked for. */
	public void setCoordinateType(int type) {
	}

	/**
	 * Returns nothing and reports a failure only to the listener; the SDK's method returns an
	 * error code instead.
	 */
	public void requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
		removeUpdates(listener);
		String provider = mLocationManager.getBestProvider(new Criteria(), true);
		if (provider == null) {
			fail(listener, "no location provider is on");
			return;
		}
		LocationListener androidListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				report(location, request.requestLevel, listener);
			}
		};
		try {
			mLocationManager.requestLocationUpdates(provider, request.interval, 0, androidListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			fail(listener, "no permission to locate");
			return;
		}
		mListeners.put(listener, androidListener);
		Location last = mLocationManager.getLastKnownLocation(provider);
		if (last != null) {
			report(last, request.requestLevel, listener);
		}
	}

	public void removeUpdates(TencentLocationListener listener) {
		LocationListener androidListener = mListeners.remove(listener);
		if (androidListener != null) {
			mLocationManager.removeUpdates(androidListener);
		}
	}

	// Told after the request returns, as a fix would be.
	private void fail(final TencentLocationListener listener, final String reason) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(null, ERROR_FAILED, reason);
			}
		});
	}

	/** Looks the address up off the main thread (level 1 and up) and tells the listener on it. */
	private void report(final Location location, final int level, final TencentLocationListener listener) {
		new Thread() {
			@Override
			public void run() {
				Address address = null;
				String reason = "no address for " + location.getLatitude() + "," + location.getLongitude();
				if (level > 0) {
					try {
						List<Address> found = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
						if (found != null && !found.isEmpty()) {
							address = found.get(0);
						}
					} catch (Exception e) {
						reason = reason + ": " + e.getMessage();
					}
				}
				final int error = level > 0 && address == null ? ERROR_FAILED : TencentLocation.ERROR_OK;
				final TencentLocation result = new TencentLocation(address);
				final String why = error == TencentLocation.ERROR_OK ? "" : reason;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mListeners.containsKey(listener)) {
							listener.onLocationChanged(result, error, why);
						}
					}
				});
			}
		}.start();
	}
}
