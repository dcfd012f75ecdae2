/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.internal.params;

import org.json.JSONException;
import org.json.JSONObject;

public class InitParam {
    private final String storagePath;
    private final String applicationPath;

    public InitParam(String storagePath, String applicationPath) {
        this.storagePath = storagePath;
        this.applicationPath = applicationPath;
    }

    public String toJson() {
        try {
            return new JSONObject().put("storagePath", storagePath).put("applicationPath", applicationPath).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
