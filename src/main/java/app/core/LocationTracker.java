/*
 * Gets one device location for a LocationCallback through the Play services fused location API.
 * checkPermissions stores the callback and, unless the request is user initiated, asks for any
 * missing coarse or fine location permission before connectGoogleApi builds and connects a
 * GoogleApiClient. onConnected then reports the last known location, or requests updates and
 * reports the first one through onLocationChanged. Disabled providers, a failed connection or a
 * disconnected client report null. Every reporting path first calls stopLocationUpdates, which
 * removes updates and disconnects the shared apiClient.
 */
package app.core;

import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

final class LocationTracker
  implements GoogleApiClient.ConnectionCallbacks, LocationListener, GoogleApiClient.OnConnectionFailedListener
{
  /**
   * Supplies the permission checks, the system location service and the context for the client and
   * dialogs.
   */
  private final PermissionActivity activity;
  private GoogleApiClient apiClient;
  /**
   * Replaced on each checkPermissions call; while null, results are not reported to anyone.
   */
  private LocationCallback callback;
  /**
   * When false, connectGoogleApi also shows the loading dialog before connecting.
   */
  private boolean userInitiated;
  
  public LocationTracker(PermissionActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * With userInitiated true the permission prompt is skipped and connectGoogleApi runs directly. If
   * its permission check then returns early, the callback is never called.
   */
  public final void checkPermissions(boolean userInitiated, LocationCallback callback)
  {
    this.callback = callback;
    this.userInitiated = userInitiated;
    if (userInitiated)
    {
      connectGoogleApi();
      return;
    }
    List<String> permissions = new ArrayList<>();
    permissions.add("android.permission.ACCESS_COARSE_LOCATION");
    permissions.add("android.permission.ACCESS_FINE_LOCATION");
    // onConfirm starts the connection; onCancel does nothing, so if it is the one that runs, the
    // callback is never called.
    ActionListener2 permissionListener = new ActionListener2()
    {
      public final void onConfirm()
      {
        LocationTracker.this.connectGoogleApi();
      }
      
      public final void onCancel() {}
    };
    activity.listener = permissionListener;
    List<String> missingPermissions = new ArrayList<>();
    for (String permission : permissions) {
      if (!activity.hasPermission(permission)) {
        missingPermissions.add(permission);
      }
    }
    // Ask for the first permission that is still missing
    if (!missingPermissions.isEmpty())
    {
      PermissionDialog dialog = new PermissionDialog();
      String type = missingPermissions.get(0);
      // Receives the full missing list, not only its first entry, together with
      // permissionListener.
      PermissionDialogListener dialogListener = new PermissionDialogListener(activity, missingPermissions, permissionListener);
      dialog.type = type;
      dialog.resultListener = dialogListener;
      CommonUtils.showFragmentDialog(dialog, activity, "permission_view_dialog");
      return;
    }
    // Both permissions are already granted, so it connects straight away without a dialog.
    permissionListener.onConfirm();
  }
  
  final void connectGoogleApi()
  {
    // This returns only when neither permission is granted, and onConnected likewise needs either
    // one granted before it reports anything.
    if ((ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED)) {
      return;
    }
    if (!userInitiated) {
      CommonUtils.showLoadingDialog(activity, false, true);
    }
    // Each call builds a new client and overwrites apiClient, so stopLocationUpdates only reaches
    // the latest one.
    apiClient = new GoogleApiClient.Builder(activity).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
    if ((apiClient != null) && (!apiClient.isConnected())) {
      apiClient.connect();
    }
  }
  
  public final void onConnected(Bundle connectionHint)
  {
    if ((ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED))
    {
      if ((apiClient != null) && (apiClient.isConnected()))
      {
        // Null when the fused provider has no cached fix; that case goes on to the provider checks
        // and a live request.
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (lastLocation == null)
        {
          LocationManager locationManager = (LocationManager)activity.getSystemService("location");
          boolean networkEnabled = false;
          boolean gpsEnabled;
          // An exception from isProviderEnabled counts as that provider being off; the gps and
          // network checks fail independently.
          try
          {
            gpsEnabled = locationManager.isProviderEnabled("gps");
          }
          catch (Exception e)
          {
            e.getMessage();
            gpsEnabled = false;
          }
          try
          {
            networkEnabled = locationManager.isProviderEnabled("network");
          }
          catch (Exception e)
          {
            e.getMessage();
          }
          // With both providers off no fix can arrive, so null is reported at once instead of
          // waiting.
          if ((!gpsEnabled) && (!networkEnabled))
          {
            stopLocationUpdates();
            if (callback != null) {
              callback.onLocationAvailable(null);
            }
            return;
          }
          // Balanced accuracy, a smallest displacement of 50 m, a requested interval of 0 ms and a
          // fastest interval of 2000 ms, so updates come no faster than every 2 seconds.
          LocationRequest request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).setSmallestDisplacement(50.0F).setInterval(0L).setFastestInterval(2000L);
          if ((ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)) {
            if ((apiClient != null) && (apiClient.isConnected())) {
              LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this);
            }
          }
          // Returns with the client still connected; the result arrives later through
          // onLocationChanged.
          return;
        }
        // A cached fix is used directly; no updates were requested on this path, so stopping
        // mainly disconnects.
        stopLocationUpdates();
        if (callback != null)
        {
          callback.onLocationAvailable(lastLocation);
          return;
        }
      }
      else
      {
        stopLocationUpdates();
        if (callback != null) {
          callback.onLocationAvailable(null);
        }
      }
    }
  }
  
  public final void onConnectionFailed(ConnectionResult connectionResult)
  {
    stopLocationUpdates();
    if (callback != null) {
      callback.onLocationAvailable(null);
    }
  }
  
  /**
   * Does nothing, so a suspended connection reports nothing unless a later callback runs.
   */
  public final void onConnectionSuspended(int cause) {}
  
  public final void onLocationChanged(Location location)
  {
    // Stops after the first update, so each request delivers a single location.
    stopLocationUpdates();
    if (callback != null) {
      callback.onLocationAvailable(location);
    }
  }
  
  private void stopLocationUpdates()
  {
    // Does nothing when there is no client or it is already disconnected, so a second call has no
    // effect.
    if ((apiClient == null) || (!apiClient.isConnected())) {
      return;
    }
    LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
    apiClient.disconnect();
  }
  
  abstract interface LocationCallback
  {
    public abstract void onLocationAvailable(Location location);
  }
}
