/*
 * Exposes stored session state through a Labeled object. getLabel reads the "state" entry from
 * private shared preferences and returns null when it is absent; this needs AppSession.context to
 * be set. refresh delegates to DatabaseManager2.clearReceiptPreferences.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

final class SavedStateHolder {

    Labeled stateStore;

    SavedStateHolder() {
        stateStore = new Labeled() {

            @Override
            public void refresh() {
                DatabaseManager2.clearReceiptPreferences();
            }

            @Override
            public String getLabel() {
                SharedPreferences preferences = AppSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference", Context.MODE_PRIVATE);
                return preferences.getString("state", null);
            }
        };
    }

}
