/*
 * Fetches one device location for a PermissionActivity through the Google Play services fused
 * location API and hands it to a LocationCallback. requestLocation either connects straight away
 * or first asks for any missing coarse or fine location permission; connectClient then builds and
 * connects a GoogleApiClient, whose onConnected uses the last known location if there is one,
 * otherwise requests updates and takes the first fix. The paths that end the request disconnect
 * the client before reporting, and a null location means no result could be had. locationCallback
 * and permissionGranted are shared by the calls, so a new request overwrites the previous
 * callback.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

final class LocationPermissionHelper implements GoogleApiClient.ConnectionCallbacks, LocationListener, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Rebuilt on each connectClient call.
     */
    private GoogleApiClient googleClient;
    private final PermissionActivity activity;
    private LocationCallback locationCallback;
    /**
     * Mirrors withLock from the last request; when false, connectClient shows a loading dialog.
     */
    private boolean permissionGranted;

    interface LocationCallback {
        void onLocationResult(Location location);
    }

    public LocationPermissionHelper(PermissionActivity activity) {
        this.activity = activity;
    }

    /**
     * withLock true skips the permission step and the loading dialog; connectClient still returns
     * silently if neither permission is held.
     */
    public void requestLocation(boolean withLock, LocationCallback callback) {
        locationCallback = callback;
        permissionGranted = withLock;

        if (withLock) {
            // Connect immediately
            connectClient();
        } else {
            // Request permission before continuing
            List<String> permissions = new ArrayList<>();
            permissions.add("android.permission.ACCESS_COARSE_LOCATION");
            permissions.add("android.permission.ACCESS_FINE_LOCATION");

            final LocationPermissionHelper helper = this;
            ActionListener2 listener = new ActionListener2() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    // Connecting waits until the permission request is answered. connectClient
                    // checks the result again.
                    helper.connectClient();
                }
            };
            // The same listener goes to the activity and to the dialog listener below.
            activity.listener = listener;

            // Collect permissions that are not granted yet
            List<String> missingPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                missingPermissions.add(permission);
            }
            // Only the first missing permission sets the dialog type, but the full missing list
            // goes to the dialog listener.
            if (!missingPermissions.isEmpty()) {
                PermissionDialog dialog = new PermissionDialog();
                String type = missingPermissions.get(0);
                PermissionDialogListener requestListener =
                        new PermissionDialogListener(activity, missingPermissions, listener);
                dialog.type = type;
                dialog.resultListener = requestListener;
                TravelUtils.showDialogFragment(dialog, activity, "permission_view_dialog");
                return;
            }
            // Both permissions are already held, so the request continues at once.
            listener.onConfirm();
        }
    }

    void connectClient() {
        // At least one of the two permissions is needed; with neither, nothing is connected and no
        // callback fires.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (!permissionGranted) {
            TravelUtils.showLoadingDialog(activity, false, true);
        }

        googleClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // Connecting is asynchronous; the outcome arrives in onConnected or onConnectionFailed.
        if (googleClient != null && !googleClient.isConnected()) {
            googleClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Needs either permission; if both are missing it returns without calling the callback or
        // disconnecting.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (googleClient != null && googleClient.isConnected()) {
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleClient);
            // A cached fix ends the request at once, without waiting for updates.
            if (lastLocation != null) {
                disconnectClient();

                if (locationCallback != null) {
                    locationCallback.onLocationResult(lastLocation);
                }
            } else {
                boolean gpsLoc = false;
                boolean wifiLoc = false;

                LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                // A provider check that throws counts as disabled, since both flags start false.
                try {
                    gpsLoc = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {
                    ex.getMessage();
                }
                try {
                    wifiLoc = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception ex) {
                    ex.getMessage();
                }

                // Check if locations are enabled ...
                if ((!gpsLoc && !wifiLoc)) {
                    disconnectClient();

                    if (locationCallback != null) {
                        locationCallback.onLocationResult(null);
                    }
                    return;
                }

                // Retrieve Location ...
                LocationRequest request = LocationRequest.create().
                        setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).
                        setSmallestDisplacement(50.0F).
                        setInterval(0L).
                        setFastestInterval(2000L);

                // Request Location ...
                if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    if (googleClient != null && googleClient.isConnected()) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(googleClient, request, this);
                    }
                }
            }
        } else {
            // The client is not connected after all, so the request ends with null.
            disconnectClient();

            if (locationCallback != null) {
                locationCallback.onLocationResult(null);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Disconnecting also removes the updates, so only the first fix is delivered.
        disconnectClient();

        if (locationCallback != null) {
            locationCallback.onLocationResult(location);
        }
    }

    // Disconnect Google Client ...
    private void disconnectClient() {
        // removeLocationUpdates needs a connected client, so it runs before disconnect and only
        // when connected.
        if (googleClient != null && googleClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleClient, this);
            googleClient.disconnect();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Failure ends the request with a null location.
        disconnectClient();

        if (locationCallback != null) {
            locationCallback.onLocationResult(null);
        }
    }
}
