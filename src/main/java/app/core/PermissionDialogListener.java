package app.core;

import androidx.core.app.ActivityCompat;

import java.util.List;

/**
 * Answer of the permission rationale dialog: OK asks the system for the missing permissions with
 * the request code that PermissionActivity checks; cancel reports cancel without asking.
 */
final class PermissionDialogListener implements PermissionListener {
    private final PermissionActivity activity;
    private final List<String> missing;
    private final ActionListener2 listener;

    PermissionDialogListener(PermissionActivity activity, List<String> missing, ActionListener2 listener) {
        this.activity = activity;
        this.missing = missing;
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), 456);
    }

    @Override
    public void onDecline() {
        listener.onCancel();
    }
}
