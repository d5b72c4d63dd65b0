/*
 * Turns an integer connection error code into a localized message taken from the app's string
 * resources, using one fixed resource for each listed code.
 */
package com.solreria;

import android.content.Context;
import android.content.res.Resources;

public class LocationServiceErrorMessages {
    /**
     * The private constructor means the class is used only through its static method.
     */
    private LocationServiceErrorMessages() {}

    // errorCode follows the Google Play services connection result codes
    public static String getErrorString(Context context, int errorCode) {
        // Resources come from the passed context, so the message follows that context's locale.
        Resources mResources = context.getResources();
        switch (errorCode) {
            case 10:
                return mResources.getString(R.string.connection_error_misconfigured);
            case 3:
                return mResources.getString(R.string.connection_error_disabled);
            case 8:
                return mResources.getString(R.string.connection_error_internal);
            case 5:
                return mResources.getString(R.string.connection_error_invalid_account);
            case 11:
                return mResources.getString(R.string.connection_error_license_check_failed);
            case 7:
                return mResources.getString(R.string.connection_error_network);
            case 6:
                return mResources.getString(R.string.connection_error_needs_resolution);
            case 9:
                return mResources.getString(R.string.connection_error_invalid);
            case 1:
                return mResources.getString(R.string.connection_error_missing);
            case 2:
                return mResources.getString(R.string.connection_error_outdated);
            case 4:
                return mResources.getString(R.string.connection_error_sign_in_required);
            // Any code not listed above, including zero and negative values, gets the
            // unknown-error message.
            default:
                return mResources.getString(R.string.connection_error_unknown);
        }
    }
}
