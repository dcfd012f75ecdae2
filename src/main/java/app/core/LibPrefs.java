/*
 * Clears saved library settings from the "mpc_lib_variable_changes" SharedPreferences file. Both
 * methods open that file through AppSession.context on first use and cache it in the static
 * preferences field, so AppSession.context has to be set before the first call unless preferences
 * was already assigned. clearSettings removes a fixed set of keys, and clearLastUpdated removes
 * every key with a given prefix.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class LibPrefs {

    /**
     * Cached handle to the preferences file. It is null until first use, and any code can replace
     * it because it is public.
     */
    public static SharedPreferences preferences;

    public static void clearSettings() {
        SharedPreferences prefs;
        if (preferences == null) {
            prefs = AppSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
            preferences = prefs;
        } else {
            prefs = preferences;
        }
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove("MPC_apiKey");
        edit.remove("MPC_cid");
        edit.remove("MPC_defaultAirport");
        edit.remove("MPC_selected_language");
        edit.remove("MPC_defaultAirline");
        edit.remove("mpc_selectedFormURL");
        // apply updates the in-memory values at once and writes them to disk in the background.
        edit.apply();
    }

    public static void clearLastUpdated() {
        SharedPreferences prefs;
        if (preferences == null) {
            prefs = AppSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
            preferences = prefs;
        } else {
            prefs = preferences;
        }
        SharedPreferences.Editor edit = prefs.edit();
        SharedPreferences allPrefs;
        if (preferences == null) {
            allPrefs = AppSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
            preferences = allPrefs;
        } else {
            allPrefs = preferences;
        }
        Map<String, ?> all = allPrefs.getAll();
        // Removals are queued in the editor rather than made on the map being looped over. For
        // example, "MPC_last_updated_forms" is removed and "MPC_cid" is kept.
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (entry.getKey().startsWith("MPC_last_updated")) {
                edit.remove(entry.getKey());
            }
        }
        edit.apply();
    }
}
