/*
 * Checks the start of ReportsActivity: the list shows only active reports, in insertion order, and
 * LocationUpdateService is started. Then it checks the error path, where a disabled GPS provider
 * makes the service start ReportsActivity with "ErrorCode" "3". The activity shows the matching
 * message whether it is newly created or already running.
 */
package com.solreria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solreria.location.LocationUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReportsActivityTest {

	@Test
	public void startListsActiveReportsAndStartsService() throws Exception {
		// The database is seeded through its own helper and closed before launch, so the activity
		// opens the file itself.
		Databasehelper helper = new Databasehelper(RuntimeEnvironment.getApplication());
		helper.createDataBase();
		helper.openDataBase();
		helper.insertReport("Midland haul", 1000L, 2000L, 0);
		helper.insertReport("Closed haul", 1000L, 2000L, 1);
		helper.insertReport("Odessa haul", 3000L, 4000L, 0);
		helper.close();

		ReportsActivity activity = Robolectric.buildActivity(ReportsActivity.class).setup().get();
		ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, list.getCount());
		assertEquals("Midland haul", list.getItemAtPosition(0));
		assertEquals("Odessa haul", list.getItemAtPosition(1));
		assertEquals(LocationUpdateService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void disabledLocationShowsErrorDialog() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Robolectric.buildService(LocationUpdateService.class).create();
		// Running the main looper lets the posted connection answer fail and the service start the
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent error = shadowOf(app).getNextStartedActivity();
		assertEquals(ReportsActivity.class.getName(), error.getComponent().getClassName());
		// 3 is ConnectionResult.SERVICE_DISABLED, the code a disabled GPS provider yields.
		assertEquals("3", error.getStringExtra("ErrorCode"));
		String disabled = app.getString(R.string.connection_error_disabled);

		Robolectric.buildActivity(ReportsActivity.class, error).setup();
		assertEquals(disabled, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// a running activity receives the service's SINGLE_TOP intent through onNewIntent
		ShadowAlertDialog.reset();
		ActivityController<ReportsActivity> running = Robolectric.buildActivity(ReportsActivity.class).setup();
		running.newIntent(error);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(disabled, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
