/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.common;

public interface LocalizationCallbacks {
    /** The app's text for an SDK string name, or null to keep the SDK's own. */
    String onLocalize(String stringName);
}
