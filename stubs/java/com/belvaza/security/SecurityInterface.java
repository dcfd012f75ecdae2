// Plain stand-in for the commercial face SDK's SecurityInterface (its security module), which
// cannot be had: the module encrypts and decrypts server packages under the SDK's licence. No
// licence is in the tree, so the stand-in refuses every request: encrypt and decrypt give no result.
package com.belvaza.security;

import android.content.Context;

import org.json.JSONObject;

public class SecurityInterface {

    public SecurityInterface(Context context) {
    }

    /** The payload encrypted with the key as a package, or null when refused (always, here). */
    public JSONObject encrypt(String payload, String key) {
        return null;
    }

    /** The payload decrypted with the key, or null when refused (always, here). */
    public JSONObject decrypt(String payload, String key) {
        return null;
    }
}
