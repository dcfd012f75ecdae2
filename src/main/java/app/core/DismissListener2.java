/*
 * Callback interface with one no-argument method that signals a dismissal.
 */
package app.core;

interface DismissListener2 {
    void onDismiss();
}
