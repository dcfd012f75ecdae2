package app.core;

import android.content.DialogInterface;

/**
 * LocationSettingsClickListener - Final class for opening location settings
 * This final class opens the device's location settings from the location-disabled dialog
 */
final class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    private LocationCallback locationCallback;

    LocationSettingsClickListener(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This only opens the settings screen. The form is not submitted again on return.
        ReminderView.openLocationSettings(this.locationCallback.activity);
    }
}
