// Stand-in for Google Play services' advertising-id client: Play services is not installed here,
// and an ad service is not rebuilt. Without Play services it throws
// GooglePlayServicesNotAvailableException; with it, its id service still cannot be reached.
package com.google.android.gms.ads.identifier;

import java.io.IOException;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AdvertisingIdClient {

	public static class Info {
		private final String mId;

		Info(String id) {
			mId = id;
		}

		public String getId() {
			return mId;
		}
	}

	public static Info getAdvertisingIdInfo(Context context) throws IOException,
			GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (result != ConnectionResult.SUCCESS) {
			throw new GooglePlayServicesNotAvailableException(result);
		}
		throw new IOException("The advertising id service is not part of this build");
	}
}
