// Stand-in for Google Play services' ConnectionResult: Play services is not installed here,
// so only the two result codes the availability check answers are kept.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
