/*
 * Declares a callback, onResult, with no arguments and no result.
 */
package app.core;

interface NoticeCallback {
    void onResult();
}
