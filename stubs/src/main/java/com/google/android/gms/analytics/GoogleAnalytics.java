// Stand-in for Google Analytics (Play services): an analytics service is not rebuilt, and Play
// services is not installed here; it hands out trackers that keep what they are told.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics sInstance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public Tracker newTracker(String propertyId) {
		return new Tracker(propertyId);
	}
}
