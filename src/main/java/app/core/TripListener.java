/*
 * Callback interface for completion, or for an error with a message string.
 */
package app.core;

interface TripListener {
    void onComplete();
    void onError(String message);
}
