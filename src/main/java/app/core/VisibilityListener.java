/*
 * Listener pair called when something is shown and when it is hidden.
 */
package app.core;

interface VisibilityListener {
    void onShow();

    void onHide();
}
