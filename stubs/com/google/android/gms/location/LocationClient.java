/*
 * Stand-in for Google Play services' LocationClient, which no registry here serves: only the
 * members that the app calls. It hands on to android.location.LocationManager's GPS provider:
 * connect() answers on the main looper, with onConnected when that provider is enabled, else with
 * onConnectionFailed (ConnectionResult.SERVICE_DISABLED); requestLocationUpdates passes the
 * provider's fixes, at the request's interval, to the listener. When the provider is turned off,
 * the connection is lost: its updates end and onDisconnected is called. As the real client does,
 * removeLocationUpdates throws IllegalStateException when not connected.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient {

	private final LocationManager mLocationManager;
	private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
	private final GooglePlayServicesClient.OnConnectionFailedListener mFailedListener;
	private final Map<LocationListener, android.location.LocationListener> mListeners =
			new HashMap<LocationListener, android.location.LocationListener>();
	private boolean mConnected;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mCallbacks = callbacks;
		mFailedListener = failedListener;
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The real client connects through Play services whatever the GPS setting. This
				// stub fails when the GPS provider is off.
				if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					mConnected = true;
					mCallbacks.onConnected(null);
				} else {
					mFailedListener.onConnectionFailed(
							new ConnectionResult(ConnectionResult.SERVICE_DISABLED));
				}
			}
		});
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		android.location.LocationListener forward = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
				disconnect();
				mCallbacks.onDisconnected();
			}
		};
		mListeners.put(listener, forward);
		// Only GPS and the interval are used, unlike the real fused client.
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.mInterval, 0,
				forward, Looper.getMainLooper());
	}

	public boolean isConnected() {
		return mConnected;
	}

	public void disconnect() {
		mConnected = false;
		for (android.location.LocationListener forward : mListeners.values()) {
			mLocationManager.removeUpdates(forward);
		}
		mListeners.clear();
	}

	public void removeLocationUpdates(LocationListener listener) {
		if (!mConnected) {
			throw new IllegalStateException("client not connected");
		}
		android.location.LocationListener forward = mListeners.remove(listener);
		if (forward != null) {
			mLocationManager.removeUpdates(forward);
		}
	}
}
