/*
 * Callback with one method, signalling that an input step finished.
 */
package app.core;

interface InputCallback {
    void onInputDone();
}
