package app.core;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for those activities that need to handle permission requests.
 */
public abstract class PermissionActivity extends AppCompatActivity {

    ActionListener2 listener;

    // above API 25 the base context is wrapped with the app locale
    @Override
    public void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            super.attachBaseContext(LocaleUtils.wrapContext(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Creates a listener for results for permission request and then requests the permission.
     * Please note that result from the system is interpreted as accepted only when all the permissions requested were granted.
     *
     * Important: each call to that method replaces the listener of the previous one, so only the listener of the latest call is notified.
     */
    public final void requestPermission(String permission, ActionListener2 listener) {
        // Stored before any check, so both the immediate path and the later system result report
        // to this listener.
        this.listener = listener;
        List<String> permissionsToRequest = new ArrayList<>();
        // Only one permission is checked, so the list holds zero or one entry.
        if (!hasPermission(permission)) {
            permissionsToRequest.add(permission);
        }
        if (!permissionsToRequest.isEmpty()) {
            PermissionDialog permissionDialog = new PermissionDialog();
            final PermissionActivity host = this;
            final List<String> missing = permissionsToRequest;
            // The dialog text is chosen from the first missing permission.
            permissionDialog.type = permissionsToRequest.get(0);
            permissionDialog.resultListener = new PermissionListener() {
                @Override
                public void onConfirm() {
                    // The request code 456 must match the one checked in
                    // onRequestPermissionsResult, or the result is passed to super instead.
                    ActivityCompat.requestPermissions(host, missing.toArray(new String[missing.size()]), 456);
                }

                @Override
                public void onDecline() {
                    // Declining the rationale reports cancel without ever asking the system.
                    listener.onCancel();
                }
            };
            CommonUtils.showFragmentDialog(permissionDialog, this, "permission_view_dialog");
        } else {
            // Already granted: the listener is confirmed synchronously and no dialog is shown.
            listener.onConfirm();
        }
    }

    final boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            // Below API 23 there is no checkSelfPermission, so the check goes through
            // PermissionStatus with this process's pid and uid.
            return PermissionChecker.checkPermission(this, permission, android.os.Process.myPid(), android.os.Process.myUid(), getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The outcome is read again through hasPermission rather than from grantResults. An empty
        // permissions array counts as not granted.
        if (requestCode == 456) {
            boolean granted = permissions.length > 0;
            for (String permission : permissions) {
                if (!hasPermission(permission)) {
                    granted = false;
                    break;
                }
            }
            // The listener can be null if a result arrives before any requestPermission call.
            if (listener != null) {
                if (granted) {
                    listener.onConfirm();
                } else {
                    listener.onCancel();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
