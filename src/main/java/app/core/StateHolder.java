/*
 * Holds an ActionListener whose clear step resets receipt preferences and whose label is the saved
 * state string, or null when none is stored.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

final class StateHolder {
	ActionListener callbacks = new ActionListener() {
		@Override
		public void onClear() {
			PassportStore.clearCustomReceiptPreferences();
		}

		@Override
		public String getLabel() {
			SharedPreferences prefs1 = BookingSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference", Context.MODE_PRIVATE);
			return prefs1.getString("state", null);
		}
	};
}
