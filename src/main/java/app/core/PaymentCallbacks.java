/*
 * Two payment notifications, request and completion, each carrying the Application2 concerned.
 */
package app.core;

public interface PaymentCallbacks {
    void onPaymentRequested(Application2 application);
    void onPaymentCompleted(Application2 application);
}
