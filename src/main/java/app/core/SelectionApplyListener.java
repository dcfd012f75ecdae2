/*
 * Receives an applied selection as a string-to-string HashMap.
 */
package app.core;

import java.util.HashMap;

interface SelectionApplyListener {
    void onSelectionApplied(HashMap<String, String> indexes);
}
