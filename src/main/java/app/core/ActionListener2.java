/*
 * Callback pair letting a caller react to confirmation or cancellation.
 */
package app.core;

interface ActionListener2 {
    void onConfirm();
    void onCancel();
}
