/*
 * Declares a callback that receives a ValuePair result.
 */
package app.core;

// Callback interface
public interface ResultCallback {
    void onResult(ValuePair result);
}
