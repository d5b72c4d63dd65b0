package com.solreria.location;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Hosts a Dialog supplied from outside; setDialog must be called before the fragment is shown.
 */
public class ErrorDialogFragment extends DialogFragment { // Global field to contain the error dialog

	private Dialog mDialog = null;

	// Default constructor
	public ErrorDialogFragment() {
		super();
	}

	// Set the dialog to display
	public void setDialog(Dialog dialog) {
		mDialog = dialog;
	}

	// Return a Dialog to the DialogFragment.
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Returns whatever setDialog stored, or null if it was never called.
		return mDialog;
	}
}
