/*
 * Callback that delivers a string-to-string HashMap result to its implementer.
 */
package app.core;

import java.util.HashMap;

interface MapResultCallback {
    void onResult(HashMap<String, String> result);
}
