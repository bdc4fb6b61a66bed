// Stand-in for Google Play services' GooglePlayServicesRepairableException: Play services is
// not installed here; only the checked exception type that callers catch is kept.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
	private static final long serialVersionUID = 1L;
}
