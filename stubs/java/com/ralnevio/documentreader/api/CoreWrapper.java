/*
 * Stand-in for the native recognition core of the commercial document-reader SDK, which cannot be
 * had (it is a .so library). Only the database check the SDK's download classes ask it for
 * (command 12109) is done: a database description is compared with the version of the database in
 * use, and the reply says whether to download it, from where and with what hash.
 */
package com.ralnevio.documentreader.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class CoreWrapper {
    static final int CHECK_DATABASE = 12109;
    private static CoreWrapper instance;

    private CoreWrapper() {
    }

    public static CoreWrapper getInstance() {
        return instance;
    }

    public static void initializeCoreWrapper() {
        if (instance == null) instance = new CoreWrapper();
    }

    public String Process(int command, byte[] data, String params) {
        if (command != CHECK_DATABASE) return null;
        try {
            JSONObject description = new JSONObject(params);
            String version = description.optString("version", null);
            DocReaderVersion inUse = DocumentReader.Instance().getVersion();
            String installed = inUse == null || inUse.database == null ? null : inUse.database.version;
            return new JSONObject()
                    .put("downloadDbJson", version != null && !version.equals(installed))
                    .put("version", version)
                    .put("url", description.optString("url"))
                    .put("hash_sha", description.optString("hash_sha"))
                    .toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
