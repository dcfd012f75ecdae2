package aero.sita.android.core.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.core.LocationUtil;
import app.core.PermissionRequester;
import app.core.RequestPermissionAction;
import com.google.maps.model.LatLng;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Issue 12, job 2. The app asks for the location from ApplicationActivity (a LocationPermissionActivity) when its
 * review page looks up the current address (requestCurrentAddress), behind the form's hidden traveller key
 * (ApplicationActivityTest); the permission screen runs here on its own, under the Application of the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationPermissionActivityTest {
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void refusedShowsRationaleThenGrantedGivesCurrentLocation() {
        LocationPermissionActivity activity = Robolectric.setupActivity(LocationPermissionActivity.class);
        PermissionRequester request = activity.getPermissionRequest();
        new RequestPermissionAction(request).invoke();
        assertEquals(FINE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(10011, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        activity.onRequestPermissionsResult(10011, new String[]{FINE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Allow Australian ETA App to access this device's location", message(rationale));
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(FINE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(FINE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.8688);
        fix.setLongitude(151.2093);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        LatLng[] found = new LatLng[1];
        request.setOnGranted(() -> {
            found[0] = LocationUtil.INSTANCE.getLastKnownLocation(activity);
            return Unit.INSTANCE;
        });
        activity.onRequestPermissionsResult(10011, new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(found[0]);
        assertEquals(-33.8688, found[0].lat, 1e-9);
        assertEquals(151.2093, found[0].lng, 1e-9);
    }

    @Test
    public void refusedForGoodOffersTheAppSettings() {
        LocationPermissionActivity activity = Robolectric.setupActivity(LocationPermissionActivity.class);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, false);
        activity.onRequestPermissionsResult(10011, new String[]{FINE}, new int[0]);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The Australian ETA App requires your location information to progress. Please change the location settings.",
                message(settings));
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + activity.getPackageName(), opened.getDataString());
    }
}
