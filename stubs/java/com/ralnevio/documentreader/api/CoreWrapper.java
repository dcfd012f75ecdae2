/*
 * Stand-in for the native recognition core of the commercial document-reader SDK, which cannot be
 * had (it is a .so library). Only the database check the SDK's download classes ask it for
 * (command 12109) is done: a database description is compared with the version installed under the
 * application path, and the reply says whether to download it, from where and with what hash.
 */
package com.ralnevio.documentreader.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
            JSONObject init = description.optJSONObject("initParam");
            String installed = init == null ? null : installedVersion(init.optString("applicationPath", null));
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

    /** Version of the database in use: the one the SDK keeps beside its db.dat. */
    static String installedVersion(String applicationPath) {
        if (applicationPath == null) return null;
        File file = new File(applicationPath, "db.version");
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
