/*
 * Application subclass that publishes its own context and a data-file location through static
 * fields, so other code can reach them without holding a Context. On creation it puts the file in
 * the app's external files area when external storage is mounted, and in a private internal
 * directory otherwise. It also keeps an ad on/off flag and builds analytics trackers on demand.
 */
package com.caltefen.kernel;

import android.app.Application;
import android.content.Context;

import com.caltefen.sharlibs.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.HashMap;

public class MainContext extends Application {
	/**
	 * Set only in onCreate, so getAppContext returns null until the application has been created.
	 */
	public static Context context;
	public static File s_jsonFile;
	public static String resourcesClassName;
	public static String s_name;
	public static String s_email;
	
    private static boolean isAdEnabled = true;
    
	public void onCreate() {
		super.onCreate();
		context = this;
		if (Utils.externalStorageIsMounted()){
			s_jsonFile = new File(getAppContext().getApplicationContext().getExternalFilesDir("data"), "data");
		} else {
			s_jsonFile = new File (getAppContext().getApplicationContext().getDir("data", Context.MODE_PRIVATE), "data");
		}
	}

	public static Context getAppContext() {
		return MainContext.context;
	}
	
    public static boolean isAdEnabled() {
		return isAdEnabled;
	}

	public static void setAdEnabled(boolean isAdEnabled) {
		MainContext.isAdEnabled = isAdEnabled;
	}
	
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Builds a tracker on the first request for a kind and caches it, so later calls with that
     * kind return the cached one and ignore PropertyID; synchronized so two threads cannot both
     * create one.
     */
    synchronized public Tracker getTracker(TrackerName trackerId, String PropertyID) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics g_analytics = GoogleAnalytics.getInstance(this);
            
            Tracker t = g_analytics.newTracker(PropertyID);
            t.enableAutoActivityTracking(true);
            t.enableAdvertisingIdCollection(true);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }
}
