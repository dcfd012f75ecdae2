/*
 * Handles the configuration download for a ConfigSync. On success with a non-empty list it
 * replaces every stored ConfigEntry, removes template rows keyed by the configuration ids it
 * collects, and starts template downloads for forms that are missing or out of date locally. It
 * also starts intro-screen image fetches for Android items. Each started request raises
 * sync.pendingRequests, and ConfigErrorListener, PendingDoneListener and this callback's own
 * completion each lower it by one. Whichever decrement reaches zero while sync.loading is false
 * posts a ConfigSyncTask to the main thread, and failures and server errors leave
 * sync.errorMessage for that task to report.
 */
package app.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import de.greenrobot.dao.AbstractDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ConfigCallback implements Callback2<ConfigurationResponse> {
    final ConfigSync sync;

    ConfigCallback(ConfigSync sync) {
        this.sync = sync;
    }

    @Override
    public final void onResponse(Request<ConfigurationResponse> call, Response<ConfigurationResponse> response) {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        boolean syncing = AppSession.instance.loggingEnabled;
        // A null body skips both branches, so only the pending count is lowered below.
        if (response.body != null && response.body.success) {
            List<ConfigData> configs = response.body.configurations;
            // An empty or missing list leaves the stored configurations untouched; otherwise all
            // are deleted here and re-inserted one per configuration below.
            if (configs != null && !configs.isEmpty()) {
                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                if (AppSession.settings == null) {
                    AppSession.settings = new FormDaoMaster(AppSession.context).createSession();
                }
                AbstractDao<ConfigEntry, Long> configDao = AppSession.settings.configEntryDao;
                configDao.deleteAll();
                List<Long> invalidEntries = new ArrayList<>();
                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                if (AppSession.settings == null) {
                    AppSession.settings = new FormDaoMaster(AppSession.context).createSession();
                }
                AbstractDao<FormTemplateEntity, Long> formDao = AppSession.settings.formTemplateDao;
                List<FormTemplateEntity> _entries = formDao.loadAll();
                // Collects the idFormConfiguration of each configuration whose template matches a
                // stored template in version (ignoring case) and id; the list guards against
                // adding the same id twice. Those ids are then passed as keys to the template
                // table's delete.
                for (FormTemplateEntity dbForm : _entries) {
                    for (ConfigData cfg2 : configs) {
                        FormTemplateSummary apiForm = cfg2.formTemplateSummary;
                        if (apiForm != null && apiForm.ver.equalsIgnoreCase(dbForm.ver) &&
                            apiForm.idFormTemplate != null && dbForm.idFormTemplate != null &&
                            apiForm.idFormTemplate.compareTo(dbForm.idFormTemplate) == 0 &&
                            !invalidEntries.contains(cfg2.idFormConfiguration)) {
                            invalidEntries.add(cfg2.idFormConfiguration);
                        }
                    }
                }
                if (!invalidEntries.isEmpty()) {
                    formDao.deleteByKeyInTx(invalidEntries);
                }

                for (ConfigData cfg : configs) {
                    FormTemplateSummary form = cfg.formTemplateSummary;
                    if (form != null) {
                        FormTemplateEntity templateEntity = formDao.load(form.idFormTemplate);
                        // A download starts when no stored template has this id, its version is
                        // null, or its version differs ignoring case; for example, stored version
                        // 1.2 against server version 1.3 triggers one.
                        if (templateEntity == null || templateEntity.ver == null || !templateEntity.ver.equalsIgnoreCase(form.ver)) {
                            // The count rises before the request is sent, so the listener's
                            // decrement on completion or error has a matching increment to undo.
                            sync.pendingRequests++;
                            FormTemplateLoader templateLoader = new FormTemplateLoader(sync.activity, new ConfigErrorListener(this));
                            ComponentLauncher nativeLauncher;
                            if (AppSession.instance == null) {
                                AppSession.instance = new AppSession(AppSession.context);
                            }
                            boolean sessionFlag = AppSession.instance.loggingEnabled;
                            if (AppSession.instance == null) {
                                AppSession.instance = new AppSession(AppSession.context);
                            }
                            AppSession appSessionInstance = AppSession.instance;
                            if (appSessionInstance.sessionCallbacks == null) {
                                appSessionInstance.sessionCallbacks = new AppSessionCallback(appSessionInstance);
                            }
                            nativeLauncher = appSessionInstance.sessionCallbacks;

                            templateLoader.formTemplateSummary = form;
                            String formKey = form.apiKey;
                            // The preferences object is created once on first use and cached in
                            // LibPrefs.preferences; the MPC_host value stored there becomes the
                            // service host.
                            SharedPreferences sharedPreferences = LibPrefs.preferences;
                            if (sharedPreferences == null) {
                                sharedPreferences = AppSession.context.getSharedPreferences("mpc_lib_variable_changes", 0);
                                LibPrefs.preferences = sharedPreferences;
                            }
                            ApiService nativeApi = ServiceFactory.createService(templateLoader.activity, sharedPreferences.getString("MPC_host", null), formKey, ApiService.class);
                            if (nativeApi != null) {
                                nativeApi.getFormTemplate(form.url).enqueue(templateLoader.callback);
                            }
                        }

                        String formKey = form.apiKey;
                        List<Parameter> ps = cfg.parameters;
                        if (ps != null) {
                            List<LookupItem> lookupItems = null;
                            // Only the first parameter whose type is introScreens, ignoring case,
                            // is used, and within it only the first item named android.
                            for (Parameter p : ps) {
                                if (p.type != null && p.type.equalsIgnoreCase("introScreens")) {
                                    lookupItems = p.items;
                                    break;
                                }
                            }
                            if (lookupItems != null && !lookupItems.isEmpty()) {
                                LookupItem lookupItem = null;
                                for (LookupItem item : lookupItems) {
                                    if (item.item != null && item.item.equalsIgnoreCase("android")) {
                                        lookupItem = item;
                                        break;
                                    }
                                }
                                if (lookupItem != null) {
                                    List<String> values = lookupItem.keyvalues;
                                    if (values != null && !values.isEmpty()) {
                                        for (String s2 : lookupItem.keyvalues) {
                                            // The text after the first four characters is taken as
                                            // the URL, so "URL=x/y/a.png" gives "x/y/a.png"; each
                                            // such value is one more pending request.
                                            if (s2 != null && s2.contains("URL=")) {
                                                String screenUrl = s2.substring(4);
                                                sync.pendingRequests++;
                                                Activity context = sync.activity;
                                                // This listener lowers the count, either straight
                                                // away when the image is already cached or through
                                                // the download callback it is handed.
                                                Refreshable callback2 = new PendingDoneListener(this);
                                                // the cached file is named after the URL stripped to letters and digits
                                                File file = IntroScreenLoader.getScreenFile(context,
                                                        screenUrl != null ? screenUrl.replaceAll("[^A-Za-z0-9]", "") : null);
                                                // The cached file is decoded at a quarter of its
                                                // width and height only to test that it exists and
                                                // is a readable image; a null result means it must
                                                // be fetched.
                                                BitmapFactory.Options options = new BitmapFactory.Options();
                                                options.inSampleSize = 4;
                                                if ((file != null ? BitmapFactory.decodeFile(file.getPath(), options) : null) == null) {
                                                    // A blank URL or the literal text null counts as no
                                                    // URL.
                                                    if (screenUrl == null || screenUrl.isEmpty() || screenUrl.equalsIgnoreCase("null")) {
                                                        screenUrl = null;
                                                    }
                                                    if (screenUrl != null) {
                                                        // Splits at the last slash: "x/y/a.png" gives host
                                                        // "x/y/" and file name "a.png"; with no slash
                                                        // lastIndexOf returns -1, so the host is empty and
                                                        // the whole URL is the file name.
                                                        int nextSlashIndex = screenUrl.lastIndexOf('/');
                                                        String host = screenUrl.substring(0, nextSlashIndex + 1);
                                                        String fileName = screenUrl.substring(nextSlashIndex + 1);
                                                        ApiService apiService = ServiceFactory.createService(context, host, formKey, ApiService.class);
                                                        if (apiService != null) {
                                                            apiService.downloadFile(fileName).enqueue(new DownloadCallback(context, screenUrl, cfg, callback2));
                                                        }
                                                    }
                                                } else {
                                                    callback2.refresh();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Runs for every configuration, even one without a template summary; an empty
                    // lastUpdate becomes null, so parseIsoDate receives null rather than an empty
                    // string.
                    long configId = 0L;
                    String respLastUpdate = cfg.lastUpdate;
                    String lastUpdateValue = (respLastUpdate == null || respLastUpdate.isEmpty()) ? null : cfg.lastUpdate;
                    String cidValue = (cfg.cid == null || cfg.cid.isEmpty()) ? null : cfg.cid;
                    if (cfg.idFormConfiguration != null) {
                        configId = cfg.idFormConfiguration;
                    }
                    Date lastUpdateDate = TravelUtils.parseIsoDate(lastUpdateValue);
                    ConfigEntry persisted = new ConfigEntry(
                            cfg,
                            cidValue,
                            lastUpdateValue,
                            lastUpdateDate,
                            configId
                    );
                    configDao.insert(persisted);
                    // While the shared dialog is open its logo view is refreshed after each
                    // insert.
                    if (TravelUtils.dialog != null) {
                        ((LogoView) TravelUtils.dialog.findViewById(2131363024)).setImageDrawable(TravelUtils.getLogo());
                    }
                }

                // Form options are applied once, after all configurations are stored.
                FormConfigUtils.applyFormOptions();
            }
        } else if (response.body != null && !response.body.success) {
            // An empty message leaves sync.errorMessage unchanged; the server's authorisation text
            // is swapped for a localized string resource.
            String errorMessage = response.body.errorMessage;
            if (errorMessage != null && !errorMessage.isEmpty()) {
                String _nativityError = errorMessage;
                if (errorMessage.equalsIgnoreCase("Not authorised to call this API")) {
                    _nativityError = sync.activity.getString(2132018397);
                }
                sync.errorMessage = _nativityError;
                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                boolean loggedIn = AppSession.instance.loggingEnabled;
            }
        }

        // Lowers the count for this response; each listener repeats the same check-and-post, so
        // whichever finishes last triggers ConfigSyncTask.
        sync.pendingRequests--;
        ConfigSync sync = this.sync;
        if (sync.pendingRequests == 0 && !sync.loading) {
            new Handler(Looper.getMainLooper()).post(new ConfigSyncTask(sync));
        }
    }

    @Override
    public final void onFailure(Request<ConfigurationResponse> call, Throwable t) {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        boolean syncing = AppSession.instance.loggingEnabled;
        t.getMessage();
        // With no form summaries available locally a fixed message is used; otherwise the message
        // comes from TravelUtils.getNetworkErrorMessage for the throwable.
        List<FormTemplateSummary> localForms = FormConfigUtils.getFormTemplateSummaries();
        if (localForms.isEmpty()) {
            sync.errorMessage = sync.activity.getString(2132018372);
        } else {
            sync.errorMessage = sync.activity.getString(TravelUtils.getNetworkErrorMessage(sync.activity, true, t));
        }

        // A failed call still lowers the count, so the sync finishes and reports the error.
        sync.pendingRequests--;
        ConfigSync sync = this.sync;
        if (sync.pendingRequests == 0 && !sync.loading) {
            new Handler(Looper.getMainLooper()).post(new ConfigSyncTask(sync));
        }
    }
}
