// Stand-in for Google Play services' GooglePlayServicesNotAvailableException: Play services is
// not installed here; thrown with the availability check's result code.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
	private static final long serialVersionUID = 1L;

	public GooglePlayServicesNotAvailableException(int errorCode) {
		super("Google Play services not available, result " + errorCode);
	}
}
