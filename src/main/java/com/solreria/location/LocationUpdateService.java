/*
 * Runs in the background, takes high-accuracy location fixes from a Play services location client,
 * and checks each fix against a destination stored in the "location_update_pref" shared
 * preferences. When a destination is set, a background task asks a Distance Matrix endpoint for
 * the distance and parses it. It keeps an "in_area" flag in the same preferences so a notification
 * fires once when the distance drops below 600, and the flag clears again once the distance goes
 * above 600. The client is built and connected in onCreate, updates are requested in onConnected,
 * and onDestroy removes them and disconnects. A connection failure opens ReportsActivity with the
 * error code.
 */
package com.solreria.location;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.solreria.R;
import com.solreria.ReportsActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUpdateService extends Service implements
		LocationListener, GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	private Context				mContext;

	private LocationRequest		mLocationRequest;

	private LocationClient		mLocationClient;

	String						sLatitude, sLongitude;
	/**
	 * "0" marks an unset destination; onLocationChanged stops before any network request while
	 * either value is "0".
	 */
	String						sDestinationLatitude = "0", sDestinationLongitude = "0";

	String						sCurrentDate		= "";

	// The Distance Matrix endpoint, read with the destination from the preference
	// "distance_matrix_url"
	String						sDistanceMatrixUrl;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("log_tag", "onCreate");

		mContext = this;
		setupLocationClient();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("log_tag", "onStartCommand");
		// START_STICKY has the system recreate the service after it is killed, and onCreate then
		// builds and connects a new client.
		return START_STICKY;
	}

	private void setupLocationClient() {

		mLocationRequest = LocationRequest.create();
		// The normal update rate is one fix every 60 s, but the 1000 ms fastest interval lets
		// fixes arrive up to once a second when other requests produce them.
		mLocationRequest.setInterval(60000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setFastestInterval(1000);

		// connect() is asynchronous, so updates cannot be requested here; that waits for
		// onConnected.
		mLocationClient = new LocationClient(mContext, this, this);
		mLocationClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Request location updates using static settings
		mLocationClient.requestLocationUpdates(mLocationRequest, this);
	}

	@Override
	public void onDisconnected() {
		// Updates can only be removed while connected.
		if (mLocationClient.isConnected()) {
			mLocationClient.removeLocationUpdates(this);
		}
	}

	@Override
	public void onDestroy() {
		// removeLocationUpdates needs a connected client, so it is guarded by this check and
		// called before disconnect().
		if (mLocationClient.isConnected()) {
			mLocationClient.removeLocationUpdates(this);
		}
		mLocationClient.disconnect();
		super.onDestroy();
	}

	// When the location services client fails to connect, this method is called
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		Intent intent = new Intent(this, ReportsActivity.class);
		// Started from a service, so the activity needs a new task
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The error code travels as a String extra under "ErrorCode", not as an int.
		intent.putExtra("ErrorCode", Integer.toString(connectionResult.getErrorCode()));
		startActivity(intent);
	}

	@Override
	public void onLocationChanged(Location location) {

		sLatitude = Double.toString(location.getLatitude());
		sLongitude = Double.toString(location.getLongitude());

		// Preferences are read again on every fix, so a new destination or URL takes effect at the
		// next update without restarting the service.
		SharedPreferences pref = mContext.getSharedPreferences("location_update_pref",
				MODE_PRIVATE);
		sDestinationLatitude = pref.getString("dest_latitude", "0");
		sDestinationLongitude = pref.getString("dest_longitude", "0");
		sDistanceMatrixUrl = pref.getString("distance_matrix_url",
				"https://maps.googleapis.com/maps/api/distancematrix/json");

		if (sDestinationLatitude.equals("0") || sDestinationLongitude.equals("0")) {
			return;
		}

		// Calculate distance in background
		new CalculateDistanceAsync().execute();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void showNotification(Context context) {

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Intent to launch ReportsActivity when the notification is tapped
		Intent mIntent = new Intent(this, ReportsActivity.class);
		// With request code 0 and no flags, tapping the notification just starts ReportsActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, mIntent, 0);

		String msg = "Tap to start Texas Oilfield Drivers App";

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher).setContentTitle("Texas Oilfield Drivers")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg);

		mBuilder.setAutoCancel(true);
		mBuilder.setContentIntent(contentIntent);

		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		mBuilder.setSound(alarmSound);

		// make the LED light blink
		mBuilder.setLights(Color.BLUE, 500, 500);

		// Set vibration pattern
		mBuilder.setVibrate(new long[]{500, 500});

		// The fixed id 1 makes each new notification replace the last one instead of adding
		// another.
		mNotificationManager.notify(1, mBuilder.build());
	}

	/*********************** Calculate distance between two coordinates *********************/
	class CalculateDistanceAsync extends AsyncTask<Void, String, String> {

		@Override
		protected String doInBackground(Void... params) {

			HttpURLConnection conn = null;
			StringBuilder jsonResults = new StringBuilder();
			try {
				StringBuilder sb = new StringBuilder(
						sDistanceMatrixUrl);
				// The query becomes "?origins=lat,lng&destinations=lat,lng&sensor=false", built
				// from the decimal strings saved in onLocationChanged.
				sb.append("?origins=" + sLatitude + "," + sLongitude);
				sb.append("&destinations=" + sDestinationLatitude + "," + sDestinationLongitude);
				sb.append("&sensor=false");

				URL url = new URL(sb.toString());
				conn = (HttpURLConnection) url.openConnection();
				InputStreamReader in = new InputStreamReader(conn.getInputStream());

				// Load the results into a StringBuilder
				int read;
				char[] buff = new char[1024];
				while ((read = in.read(buff)) != -1) {
					jsonResults.append(buff, 0, read);
				}

			} catch (MalformedURLException e) {
				Log.e("log_tag", "Error processing Places API URL", e);

			} catch (IOException e) {
				Log.e("log_tag", "Error connecting to Places API", e);

			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}

			// If the request failed, jsonResults is empty, so the JSONObject constructor throws a
			// JSONException; it is caught below and the method returns "0".
			try {
				// Create a JSON object hierarchy from the results
				JSONObject jsonObj = new JSONObject(jsonResults.toString());
				JSONArray rowsJsonArray = jsonObj.getJSONArray("rows");

				// There is one origin and one destination, so only the first row and its first
				// element are read.
				JSONArray elementsJsonArray = rowsJsonArray.getJSONObject(0).getJSONArray(
						"elements");
				JSONObject elementJsonObj = elementsJsonArray.getJSONObject(0);

				if (elementJsonObj.getString("status").equals("OK")) {
					JSONObject distanceJsonObj = elementJsonObj.getJSONObject("distance");

					int distance = Integer.parseInt(distanceJsonObj.getString("value"));

					SharedPreferences pref = mContext.getSharedPreferences(
							"location_update_pref", MODE_PRIVATE);
					boolean isInArea = pref.getBoolean("in_area", false);

					// Example: at 450 with in_area false, the flag is set and the notification
					// shows; a later fix at 420 finds the flag true and does nothing; at 700 the
					// flag is cleared. A distance of exactly 600 matches neither branch and leaves
					// the flag as it was.
					if (distance < 600 && !isInArea) {
						pref.edit().putBoolean("in_area", true).commit();
						showNotification(mContext);
					} else if (distance > 600) {
						pref.edit().putBoolean("in_area", false).commit();
					}

					return distanceJsonObj.getString("value");

				}

			} catch (JSONException e) {
				Log.e("log_tag", "Cannot process JSON results", e);
			}

			// "0" is the result for a failed request, bad JSON or a status other than "OK".
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			// The result is only logged; the notification and flag were already handled in
			// doInBackground.
			Log.d("log_tag", "Distance =" + result);
		}
	}
}
