/*
 * Final step of a configuration sync, run on the main thread once every pending request has
 * finished. It records the newest stored lastUpdate in preferences under a key built from the host
 * and the language. It then dismisses the shared dialog and either reports to a registered booking
 * callback or routes the user: an error dialog, the no-form screen, continuing the flow with the
 * selected or only form, or the profiles screen. Every run that passes the opening check ends by
 * clearing AppSession.configSyncInProgress.
 */
package app.core;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.List;

final class ConfigSyncTask implements Runnable {
    private ConfigSync owner;

    ConfigSyncTask(ConfigSync sync) {
        this.owner = sync;
    }

    @Override public final void run() {
        ConfigSync sync = this.owner;
        // State can change between posting and running, so the check is repeated here; setting
        // loading makes any later posted task return at once.
        if (sync.pendingRequests != 0 || sync.loading) {
            return;
        }
        sync.loading = true;
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        if (AppSession.settings == null) {
            AppSession.settings = new FormDaoMaster(AppSession.context).createSession();
        }

        List<ConfigEntry> _configs = AppSession.settings.configEntryDao.loadAll();
        String persistedLastUpdateDate = null;
        Date latestDate = null;
        // Keeps the entry with the latest parsed date among those with non-empty text and a date;
        // because before is strict, a tie keeps the earlier entry in the list.
        if (_configs != null && !_configs.isEmpty()) {
            for (ConfigEntry _config : _configs) {
                String rawDate = _config.lastUpdate;
                if (rawDate != null && !rawDate.isEmpty() && _config.lastUpdateDate != null
                        && (latestDate == null || latestDate.before(_config.lastUpdateDate))) {
                    persistedLastUpdateDate = _config.lastUpdate;
                    latestDate = _config.lastUpdateDate;
                }
            }
        }

        try {
            SharedPreferences prefs = LibPrefs.preferences;
            if (prefs == null) {
                prefs = AppSession.context.getSharedPreferences("mpc_lib_variable_changes", 0);
                LibPrefs.preferences = prefs;
            }
            SharedPreferences.Editor editor = prefs.edit();
            // This runs whether or not a new value follows, so with no dated entry nothing new is
            // written after it.
            LibPrefs.clearLastUpdated();
            if (persistedLastUpdateDate != null && !persistedLastUpdateDate.isEmpty()) {
                String prefKey = "MPC_last_updated/";
                SharedPreferences prefs2 = LibPrefs.preferences;
                if (prefs2 == null) {
                    prefs2 = AppSession.context.getSharedPreferences("mpc_lib_variable_changes", 0);
                    LibPrefs.preferences = prefs2;
                }
                // The key is "MPC_last_updated/" plus the host, a slash and the language, which
                // defaults to en: host h with language fr gives MPC_last_updated/h/fr, and a
                // missing host puts the text null in the key.
                prefKey = prefKey + prefs2.getString("MPC_host", null) + "/";
                SharedPreferences prefs3 = LibPrefs.preferences;
                if (prefs3 == null) {
                    prefs3 = AppSession.context.getSharedPreferences("mpc_lib_variable_changes", 0);
                    LibPrefs.preferences = prefs3;
                }
                editor.putString(prefKey + prefs3.getString("MPC_selected_language", "en"), persistedLastUpdateDate);
            }
            editor.apply();
        } catch (Exception e) {
            e.getMessage();
        }

        List<FormTemplateSummary> availableForms = FormConfigUtils.getFormTemplateSummaries();
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        ProfileStore whoop = AppSession.instance.profileStore;
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        ResponseCallback bookingCallback = AppSession.instance.bookingState;

        try {
            // Clearing the shared dialog also stops ConfigCallback from updating its logo.
            Dialog dialog = TravelUtils.dialog;
            if (dialog != null) {
                dialog.dismiss();
                TravelUtils.dialog = null;
            }
        } catch (Exception e) {
            e.getMessage();
        }

        if (sync.errorMessage != null) {
            String message = sync.errorMessage;
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            boolean loggedIn = AppSession.instance.loggingEnabled;
        }

        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        if (AppSession.settings == null) {
            AppSession.settings = new FormDaoMaster(AppSession.context).createSession();
        }

        List<FormTemplateEntity> storedForms = AppSession.settings.formTemplateDao.loadAll();
        // With a registered booking callback the task reports either the error or the available
        // forms, and does no navigation.
        if (bookingCallback != null) {
            if (sync.errorMessage != null) {
                bookingCallback.onError(sync.errorMessage);
            } else {
                String _nativityError = sync.activity.getString(2132018500);
                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                boolean loggedIn2 = AppSession.instance.loggingEnabled;
                bookingCallback.onSuccess(availableForms);
            }
        } else if (sync.errorMessage != null && availableForms.isEmpty() && storedForms.isEmpty()) {
            boolean isSavedProfiles = sync.showSavedProfiles;
            TravelUtils.showMessageDialog(sync.activity, sync.errorMessage, false);
        } else {
            String _nativityError2 = sync.activity.getString(2132018500);
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            boolean loggedIn3 = AppSession.instance.loggingEnabled;
            // With no available forms the routing screen opens with the noFormActivity action.
            if (availableForms.isEmpty()) {
                boolean isSavedProfiles2 = sync.showSavedProfiles;
                Intent intent = new Intent(sync.activity, RoutingActivity.class);
                intent.putExtra("action", "noFormActivity");
                sync.activity.startActivity(intent);
            } else {
                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                FormTemplateSummary form = AppSession.instance.selectedFormDict;
                boolean formFound = false;
                // The previously selected form counts only if it equals one of the available
                // summaries.
                if (form != null && form != null && !availableForms.isEmpty()) {
                    for (FormTemplateSummary _summary : availableForms) {
                        if (_summary != null && _summary.equals(form)) {
                            formFound = true;
                            break;
                        }
                    }
                }
                if (formFound) {
                    boolean isSavedProfiles4 = sync.showSavedProfiles;
                    FlowNavigator.continueFlow(sync.activity);
                } else {
                    if (form != null) {
                        if (AppSession.instance == null) {
                            AppSession.instance = new AppSession(AppSession.context);
                        }
                        boolean loggedIn4 = AppSession.instance.loggingEnabled;
                    }
                    // Exactly one available form is selected automatically, its options applied
                    // and the flow continued; two or more open the profiles screen with the
                    // showSavedProfiles flag.
                    if (availableForms.size() == 1) {
                        if (AppSession.instance == null) {
                            AppSession.instance = new AppSession(AppSession.context);
                        }
                        AppSession.instance.selectedFormDict = availableForms.get(0);
                        FormConfigUtils.applyFormOptions();
                        boolean isSavedProfiles3 = sync.showSavedProfiles;
                        FlowNavigator.continueFlow(sync.activity);
                    } else {
                        Intent intent2 = new Intent(sync.activity, ProfilesActivity.class);
                        intent2.putExtra("showSavedProfiles", sync.showSavedProfiles);
                        sync.activity.startActivity(intent2);
                    }
                }
            }
        }

        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession.instance.configSyncInProgress = false;
    }
}
