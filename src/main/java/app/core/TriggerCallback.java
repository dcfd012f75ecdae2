/*
 * Single-method callback with no arguments and no result, for code that only needs to be told that
 * something happened.
 */
package app.core;

interface TriggerCallback {
    void onTriggered();
}
