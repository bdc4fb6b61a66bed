/*
 * When this app's package is replaced and the device is online, checks the device and manifest for
 * GCM support, then starts a new GCM registration if no registration ID is stored, or else hands
 * the stored ID to GCMRegisteringTask to run in the background.
 */
package com.caltefen.halloweencollage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caltefen.kernel.service.GCMRegisteringTask;
import com.caltefen.sharlibs.Utils;
import com.google.android.gcm.GCMRegistrar;

public class PackageReplacedReciver extends BroadcastReceiver {
  
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("DEBUG1", Integer.toString(20));
		String action= intent.getAction();
		// The data string of a package broadcast names the affected package, so the contains check
		// skips replacements of other apps.
		if (action.equals("android.intent.action.PACKAGE_REPLACED") &&
		    intent.getDataString().contains(context.getPackageName()) &&
		    Utils.isOnline(context)){
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			Log.d("DEBUG1", Integer.toString(20));
			
			final String regId = GCMRegistrar.getRegistrationId(context);
			if (regId.equals("")) {
			  // Registers the application with GCM.
			  GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
			} else {
			  // Device is already registered on GCM, check server.
			  Log.d("DEBUG1", "registration");
			  new GCMRegisteringTask(regId, false).execute((Void)null, (Void)null, (Void)null);
			}
		}
	}
}
