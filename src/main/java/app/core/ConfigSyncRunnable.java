/*
 * Runs on the main thread after all configuration work has finished and turns the stored result
 * into the next screen. It saves the newest lastUpdate among the stored configuration rows to
 * preferences and dismisses the dialog. It then either reports to the cart callback, shows an
 * error alert, or navigates to the no-form screen, onward with an automatically or previously
 * selected template, or to profile selection. The syncing flag set at the start stops later
 * runnables posted for the same sync from repeating the body while it stays true.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

final class ConfigSyncRunnable implements Runnable {
    private ConfigSync sync;

    ConfigSyncRunnable(ConfigSync sync) {
        this.sync = sync;
    }

    @Override
    public final void run() {
        // Both conditions are checked again here because more than one completion may have posted
        // a runnable; the first to get through sets syncing.
        if (this.sync.pendingRequests == 0 && !this.sync.syncing) {
            this.sync.syncing = true;
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            if (BookingSession.dbHelper == null) {
                BookingSession.dbHelper = new DatabaseMaster(BookingSession.context).createSession();
            }
            List<ConfigEntry> entities = BookingSession.dbHelper.configDao.loadAll();
            String latestUpdate = null;
            if (entities != null && !entities.isEmpty()) {
                Date latestDate = null;
                // Keeps the entry with the latest lastUpdateDate and skips entries with a blank
                // lastUpdate or no parsed date; e.g. rows dated D1 earlier than D2 leave the D2
                // row's string. On equal dates the first one seen stays, since before is strict.
                for (ConfigEntry entity : entities) {
                    if (CommonUtils.isNotEmpty(entity.lastUpdate)) {
                        if (entity.lastUpdateDate != null && (latestDate == null || latestDate.before(entity.lastUpdateDate))) {
                            latestDate = entity.lastUpdateDate;
                            latestUpdate = entity.lastUpdate;
                        }
                    }
                }
            }
            try {
                SharedPreferences prefs = PrefsCache.prefs;
                if (prefs == null) {
                    prefs = BookingSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
                    PrefsCache.prefs = prefs;
                }
                SharedPreferences.Editor editor = prefs.edit();
                // clearLastUpdated runs before the editor writes, and a new value is written only
                // when some entry gave a non-empty latestUpdate; any exception here is swallowed
                // and navigation still goes ahead.
                PrefsCache.clearLastUpdated();
                if (CommonUtils.isNotEmpty(latestUpdate)) {
                    editor.putString(PrefsCache.lastUpdatedKey(), latestUpdate);
                }
                editor.apply();
            } catch (Exception e) {
                e.getMessage();
            }
            List formTemplates = FormConfigUtils.getFormTemplateSummaries();
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            ProfileStore settings = BookingSession.instance.settings;
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            // When cart is set, it alone receives the outcome: the error message or the loaded
            // template list, and no screen is opened here.
            AirlineCallback airlineCallback = BookingSession.instance.cart;
            CommonUtils.dismissDialog();
            if (this.sync.errorMessage != null) {
                CommonUtils.loadGbFlag();
            }
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            if (BookingSession.dbHelper == null) {
                BookingSession.dbHelper = new DatabaseMaster(BookingSession.context).createSession();
            }
            List<Form> savedForms = BookingSession.dbHelper.formDao.loadAll();
            if (airlineCallback != null) {
                if (this.sync.errorMessage != null) {
                    airlineCallback.onError(this.sync.errorMessage);
                } else {
                    this.sync.activity.getString(R.string.please_select_a_template);
                    CommonUtils.loadGbFlagAgain();
                    airlineCallback.onAirlinesLoaded(formTemplates);
                }
            } else if (this.sync.errorMessage != null && formTemplates.isEmpty() && savedForms.isEmpty()) {
                CommonUtils.showAlert(this.sync.activity, this.sync.errorMessage, false);
            } else {
                this.sync.activity.getString(R.string.please_select_a_template);
                CommonUtils.loadGbFlagAgain();
                // With no templates, ActionActivity is opened in its noFormActivity mode.
                if (formTemplates.isEmpty()) {
                    Intent intent = new Intent(this.sync.activity, ActionActivity.class);
                    intent.putExtra("action", "noFormActivity");
                    this.sync.activity.startActivity(intent);
                } else {
                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    FormTemplateSummary selectedForm = AppSession.instance.selectedFormDict;
                    boolean matched = false;
                    // With no selection, a single template is selected automatically and its
                    // options applied before the flow continues; two or more open profile
                    // selection, passing showProfiles.
                    if (selectedForm == null) {
                        if (formTemplates.size() == 1) {
                            if (AppSession.instance == null) {
                                AppSession.instance = new AppSession(AppSession.context);
                            }
                            AppSession.instance.selectedFormDict = (FormTemplateSummary) formTemplates.get(0);
                            FormConfigUtils.applyFormOptions();
                            FlowNavigator.continueFlow(this.sync.activity);
                        } else {
                            Intent intent = new Intent(this.sync.activity, ProfileSelectionActivity.class);
                            intent.putExtra("showSavedProfiles", this.sync.showProfiles);
                            this.sync.activity.startActivity(intent);
                        }
                    } else {
                        if (selectedForm != null && !formTemplates.isEmpty()) {
                            Iterator it = formTemplates.iterator();
                            while (it.hasNext()) {
                                FormTemplateSummary formTemplate = (FormTemplateSummary) it.next();
                                // The earlier selection is kept only if it equals one of the
                                // current summaries; otherwise it is treated like no selection, so
                                // a lone remaining template replaces it.
                                if (formTemplate != null && formTemplate.equals(selectedForm)) {
                                    matched = true;
                                    break;
                                }
                            }
                        }
                        if (matched) {
                            FlowNavigator.continueFlow(this.sync.activity);
                        } else {
                            CommonUtils.loadGbFlagAgain();
                            if (formTemplates.size() == 1) {
                                if (AppSession.instance == null) {
                                    AppSession.instance = new AppSession(AppSession.context);
                                }
                                AppSession.instance.selectedFormDict = (FormTemplateSummary) formTemplates.get(0);
                                FormConfigUtils.applyFormOptions();
                                FlowNavigator.continueFlow(this.sync.activity);
                            } else {
                                Intent intent = new Intent(this.sync.activity, ProfileSelectionActivity.class);
                                intent.putExtra("showSavedProfiles", this.sync.showProfiles);
                                this.sync.activity.startActivity(intent);
                            }
                        }
                    }
                }
            }
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            // newUser is cleared after every outcome of this body, the error paths included.
            BookingSession.instance.newUser = false;
        }
    }
}
