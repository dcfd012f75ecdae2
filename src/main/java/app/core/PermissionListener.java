package app.core;

/**
 * Outcome of the permission rationale dialog: onConfirm when OK is tapped, onDecline when cancel
 * is tapped.
 */
interface PermissionListener {

    void onDecline();

    void onConfirm();

}
