/*
 * Stand-in for Google Play services' ConnectionResult, which no registry here serves:
 * only the members that the app calls. Codes follow the Play services result codes.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SERVICE_DISABLED = 3;

	private final int mErrorCode;

	public ConnectionResult(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
