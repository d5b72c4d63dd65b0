/*
 * Builds ReportsActivity to its resumed state and starts the LocationUpdateService it asked for.
 * If the service then started an activity, the launcher delivers that intent to the running
 * activity through newIntent. It prints the title, the service class, each active report name and
 * the message of any alert dialog still showing.
 */
package com.solreria;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solreria.location.LocationUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host, Robolectric, and prints what the screen shows. Not a test: the
 * README's start command runs it alone (mvn test -Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() {
		ActivityController<ReportsActivity> controller = Robolectric.buildActivity(ReportsActivity.class).setup();
		ReportsActivity activity = controller.get();
		Intent started = shadowOf(activity).getNextStartedService();
		Robolectric.buildService(LocationUpdateService.class, started).create().startCommand(0, 1);
		// Runs the work the service posted to the main looper before the started activities are
		// read.
		ShadowLooper.idleMainLooper();
		Intent error = shadowOf(activity.getApplication()).getNextStartedActivity();
		if (error != null) {
			controller.newIntent(error);
			ShadowLooper.idleMainLooper();
		}

		System.out.println("== " + activity.getTitle() + " ==");
		System.out.println("service started: " + started.getComponent().getClassName());
		// setContentView put the ListView as the first child of the content frame.
		ListView reports = (ListView) ((ViewGroup) activity
				.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("active reports: " + reports.getCount());
		for (int i = 0; i < reports.getCount(); i++) {
			System.out.println("  " + reports.getItemAtPosition(i));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getMessage());
		}
	}
}
