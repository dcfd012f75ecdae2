/*
 * Two-way callback: onConfirm on acceptance, onDecline on refusal or cancellation.
 */
package app.core;

public interface PermissionListener extends Listener {

    void onDecline();

    void onConfirm();

}
