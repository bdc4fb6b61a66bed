// Stand-in for Google Analytics' Tracker (Play services): an analytics service is not rebuilt;
// the tracker keeps what it is told and sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
	private final String mPropertyId;
	private boolean mAutoActivityTracking;
	private boolean mAdvertisingIdCollection;

	Tracker(String propertyId) {
		mPropertyId = propertyId;
	}

	public void enableAutoActivityTracking(boolean enabled) {
		mAutoActivityTracking = enabled;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		mAdvertisingIdCollection = enabled;
	}
}
