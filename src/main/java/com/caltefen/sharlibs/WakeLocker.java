/*
 * Shares one partial wake lock through a static field under synchronized methods. Acquire releases
 * any held lock before taking a new one, and release with none held only clears the field.
 */
package com.caltefen.sharlibs;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the device awake between acquire and release.
 */
public class WakeLocker {
	private static PowerManager.WakeLock s_wakeLock;

	public static synchronized void acquire(Context context) {
		if (s_wakeLock != null) {
			s_wakeLock.release();
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		s_wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "caltefen:WakeLocker");
		s_wakeLock.acquire();
	}

	public static synchronized void release() {
		if (s_wakeLock != null) {
			s_wakeLock.release();
		}
		s_wakeLock = null;
	}
}
