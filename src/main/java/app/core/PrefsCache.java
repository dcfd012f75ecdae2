/*
 * Works on one shared preferences file held in a static field that each method opens on first use
 * from the session context. It removes a fixed set of settings, builds a last-updated key from the
 * saved host and language, and removes every key carrying the last-updated prefix.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class PrefsCache {

	public static void clearPrefs() {
		// Clear custom preferences
		if(prefs == null) {
			prefs = BookingSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("MPC_apiKey");
		editor.remove("MPC_cid");
		editor.remove("MPC_defaultAirport");
		editor.remove("MPC_selected_language");
		editor.remove("MPC_defaultAirline");
		editor.remove("mpc_selectedFormURL");
		editor.apply();
	}

	public static String lastUpdatedKey() {


		if(prefs == null) {
			prefs = BookingSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
		}
		// With host h1 and no saved language the key is MPC_last_updated/h1/en; a missing host
		// puts the text null there.
		return "MPC_last_updated/" + prefs.getString("MPC_host", null)
				+ "/" + prefs.getString("MPC_selected_language", "en");
	}

	public static void clearLastUpdated() {

		if(prefs == null) {
			prefs = BookingSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = prefs.edit();
		if(prefs == null) {
			prefs = BookingSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
		}
		Map<String, ?> keys = prefs.getAll();

		for(Map.Entry<String,?> entry : keys.entrySet()){
			if(entry.getKey().startsWith("MPC_last_updated")){
				editor.remove(entry.getKey());
			}
		}
		editor.apply();

	}
	public static SharedPreferences prefs;
}
