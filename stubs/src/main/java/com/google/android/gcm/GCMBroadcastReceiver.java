// Stand-in for the GCM client helper library's broadcast receiver (gcm.jar), which the manifest
// names: a push service is not rebuilt and no registry serves the library. It hands each GCM
// intent it receives to the app's GCMBaseIntentService subclass among the declared services.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String service = findService(context);
		if (service == null) {
			Log.e("GCMBroadcastReceiver", "No GCMBaseIntentService declared in the manifest");
			return;
		}
		context.startService(new Intent(intent).setClassName(context, service));
	}

	private static String findService(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SERVICES);
			if (info.services == null) {
				return null;
			}
			for (ServiceInfo service : info.services) {
				try {
					Class<?> cls = Class.forName(service.name, false, context.getClassLoader());
					if (GCMBaseIntentService.class.isAssignableFrom(cls)) {
						return service.name;
					}
				} catch (ClassNotFoundException e) {
					// a declared service that is not in this build: not ours
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// our own package is always installed
		}
		return null;
	}
}
