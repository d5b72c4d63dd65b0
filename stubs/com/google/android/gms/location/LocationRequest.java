/*
 * Stand-in for Google Play services' LocationRequest, which no registry here serves: only the
 * members that the app calls. LocationClient reads the interval.
 */
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long mInterval;
	long mFastestInterval;
	int mPriority;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		// No check here; Play services throws IllegalArgumentException when millis is negative.
		mInterval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		mFastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		mPriority = priority;
		return this;
	}
}
