/*
 * Opens the database through Databasehelper, shows the names of the active reports in a plain
 * ListView and starts LocationUpdateService. The helper stays open in a field for the activity's
 * whole life and is closed in onDestroy. Both onCreate and onNewIntent hand their intent to
 * showErrorDialog, so an error code reaches the user whether the service starts a new activity or
 * reuses a running one.
 */
package com.solreria;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solreria.location.ErrorDialogFragment;
import com.solreria.location.LocationUpdateService;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The launcher: opens the database, lists the active reports and starts the location service,
 * which comes back here with the extra "ErrorCode" when it cannot connect.
 */
public class ReportsActivity extends FragmentActivity {

	private Databasehelper mDatabasehelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDatabasehelper = new Databasehelper(this);
		try {
			mDatabasehelper.createDataBase();
		} catch (IOException e) {
			// Throwing Error ends the launch at once, since the list below cannot be read without
			// the database.
			throw new Error("Unable to create database");
		}
		mDatabasehelper.openDataBase();

		ArrayList<String> reportNames = new ArrayList<String>();
		Cursor mCursor = mDatabasehelper.getActiveReportList("All");
		// The loop has no moveToFirst, so it relies on getActiveReportList handing back a cursor
		// already on its first row; column 0 holds the report name.
		while (!mCursor.isAfterLast()) {
			reportNames.add(mCursor.getString(0));
			mCursor.moveToNext();
		}
		mCursor.close();

		ListView reportList = new ListView(this);
		reportList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, reportNames));
		setContentView(reportList);

		startService(new Intent(this, LocationUpdateService.class));
		showErrorDialog(getIntent());
	}

	// The service's intent is SINGLE_TOP, so a running activity receives it here
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showErrorDialog(intent);
	}

	private void showErrorDialog(Intent intent) {
		// With no "ErrorCode" extra, as on a normal launch, nothing is shown. The code goes
		// through Integer.parseInt, so it must be a decimal integer; "3" gives the text of
		// connection_error_disabled.
		String errorCode = intent.getStringExtra("ErrorCode");
		if (errorCode == null) {
			return;
		}
		ErrorDialogFragment errorFragment = new ErrorDialogFragment();
		errorFragment.setDialog(new AlertDialog.Builder(this)
				.setMessage(LocationServiceErrorMessages.getErrorString(this,
						Integer.parseInt(errorCode)))
				.setPositiveButton(android.R.string.ok, null).create());
		errorFragment.show(getSupportFragmentManager(), "Location Updates");
	}

	@Override
	protected void onDestroy() {
		mDatabasehelper.close();
		super.onDestroy();
	}
}
