/*
 * Callback contract: supplies a label and receives a clear notification.
 */
package app.core;

interface ActionListener {
    String getLabel();
    void onClear();
}
