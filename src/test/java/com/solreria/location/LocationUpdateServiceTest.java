/*
 * Tests LocationUpdateService against a local HTTP stub of the distance matrix service, whose
 * address goes into the service's preferences before the service is created. Fixes are fed through
 * Robolectric's location manager. The tests read the service's state from the in_area preference,
 * the notification manager and the "Distance =" lines it logs under log_tag, one per answered
 * request. The destination comes from the dest_latitude and dest_longitude preferences, stored as
 * strings.
 */
package com.solreria.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.solreria.ReportsActivity;
import com.solreria.stubs.DistanceMatrixServer;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LocationUpdateServiceTest {

	private static final double DEST_LAT = 31.9973, DEST_LNG = -102.0779;

	private HttpServer server;
	private Application app;
	private SharedPreferences pref;
	private NotificationManager notifications;

	@Before
	public void startService() throws Exception {
		// Port 0 lets the system pick a free port, read back from the server's address.
		server = DistanceMatrixServer.start(0);
		app = RuntimeEnvironment.getApplication();
		pref = app.getSharedPreferences("location_update_pref", Context.MODE_PRIVATE);
		pref.edit().putString("distance_matrix_url", "http://127.0.0.1:"
				+ server.getAddress().getPort() + DistanceMatrixServer.PATH).commit();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Robolectric.buildService(LocationUpdateService.class).create();
		// Idling runs the connection answer posted on the main looper, after which the service has
		// asked for updates.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void fixNearDestinationNotifiesOnceAndOpensReports() throws Exception {
		setDestination();
		// 0.002 degrees of latitude is about 222 m, the answer checked in
		// noDestinationAsksNothing, and close enough to count as in the area.
		fix(DEST_LAT + 0.002, DEST_LNG, 1);
		assertTrue(pref.getBoolean("in_area", false));
		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals(ReportsActivity.class.getName(), shadowOf(notification.contentIntent)
				.getSavedIntent().getComponent().getClassName());

		notifications.cancelAll();
		// Still in the area: the fix is measured, making two answers, but no new notification is
		// posted.
		fix(DEST_LAT, DEST_LNG + 0.001, 2);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void fixFarFromDestinationClearsInArea() throws Exception {
		setDestination();
		pref.edit().putBoolean("in_area", true).commit();
		// 0.1 degrees north is about 11 km, far enough to clear in_area without notifying.
		fix(DEST_LAT + 0.1, DEST_LNG, 1);
		assertFalse(pref.getBoolean("in_area", true));
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void noDestinationAsksNothing() throws Exception {
		// A coordinate of "0" in either preference sends no request, so neither of these fixes
		// logs an answer.
		pref.edit().putString("dest_latitude", "0").putString("dest_longitude", "5").commit();
		simulate(DEST_LAT, DEST_LNG);
		pref.edit().putString("dest_latitude", "5").putString("dest_longitude", "0").commit();
		simulate(DEST_LAT, DEST_LNG);
		// tasks run in order, so the first answer must be the third fix's
		setDestination();
		fix(DEST_LAT + 0.002, DEST_LNG, 1);
		assertEquals(222, (int) distanceAnswers().get(0));
	}

	@Test
	public void lostConnectionAndDestroyEndUpdates() {
		// the GPS provider going off drops the client's connection and calls onDisconnected
		locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(locationManager().getLocationUpdateListeners().isEmpty());

		locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ServiceController<LocationUpdateService> second = Robolectric.buildService(LocationUpdateService.class)
				.create();
		shadowOf(Looper.getMainLooper()).idle();
		// The second service connects anew and registers exactly one listener, which destroy
		// removes.
		assertEquals(1, locationManager().getLocationUpdateListeners().size());
		second.destroy();
		assertTrue(locationManager().getLocationUpdateListeners().isEmpty());
	}

	private ShadowLocationManager locationManager() {
		return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	}

	private void setDestination() {
		pref.edit().putString("dest_latitude", Double.toString(DEST_LAT))
				.putString("dest_longitude", Double.toString(DEST_LNG)).commit();
	}

	private void simulate(double lat, double lng) {
		// the request asks for a fix a minute at most
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		locationManager().simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends a fix and waits until the service has logged its answers, which must number total. */
	private void fix(double lat, double lng, int total) throws InterruptedException {
		simulate(lat, lng);
		// The answer comes from the HTTP stub off the main thread, so the loop sleeps and idles
		// the looper until the count is reached or 10 seconds pass. The assert after the loop also
		// fails on extra answers.
		long deadline = System.currentTimeMillis() + 10000;
		while (distanceAnswers().size() < total && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(total, distanceAnswers().size());
	}

	private List<Integer> distanceAnswers() {
		List<Integer> answers = new ArrayList<Integer>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("log_tag")) {
			if (item.msg.startsWith("Distance =")) {
				// "Distance =222" yields 222; every other message under the tag is skipped.
				answers.add(Integer.valueOf(item.msg.substring("Distance =".length())));
			}
		}
		return answers;
	}
}
