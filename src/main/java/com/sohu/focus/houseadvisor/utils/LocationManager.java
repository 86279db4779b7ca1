package com.sohu.focus.houseadvisor.utils;

import android.content.Context;
import android.location.Location;

/**
 * Asks Android's location service once for the last known position and keeps it.
 */
public class LocationManager {

	private static LocationManager mInstance;

	private Context mContext;
	private Location mLocation;

	private LocationManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized LocationManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new LocationManager(context);
		}
		return mInstance;
	}

	public void startLocate() {
		android.location.LocationManager lm = (android.location.LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null || mLocation != null) {
			return;
		}
		try {
			for (String provider : lm.getProviders(true)) {
				mLocation = lm.getLastKnownLocation(provider);
				if (mLocation != null) {
					break;
				}
			}
		} catch (SecurityException e) {
			// no location permission: the position stays unknown
		}
	}
}
