/*
 * Handles the reply to the configuration request and tracks every follow-up download through the
 * shared ConfigSync.pendingRequests count. On a successful, non-empty reply it clears the stored
 * configuration rows and deletes some form rows. It then starts a template download for each
 * template whose stored form is missing or has another version, starts or skips intro image loads,
 * and stores one ConfigEntry per configuration. An error reply or a failed call records a message
 * in ConfigSync.errorMessage. Both paths here, like FormDownloadListener and IntroCallback, lower
 * the count under a lock on the sync and post ConfigSyncRunnable to the main thread when it
 * reaches zero while syncing is false.
 */
package app.core;

import retrofit2.Response;

import retrofit2.Call;

import retrofit2.Callback;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import de.greenrobot.dao.AbstractDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

final class ConfigSyncCallback implements Callback<ConfigurationResponse> {
    final ConfigSync sync;

    ConfigSyncCallback(ConfigSync sync) {
        this.sync = sync;
    }

    @Override
    public final void onResponse(Call<ConfigurationResponse> request, Response<ConfigurationResponse> response) {
        List<Form> forms;
        CommonUtils.loadGbFlagAgain();

        ConfigurationResponse result = response.body();

        // Only a reply flagged success with at least one configuration is applied; a success reply
        // with a null or empty list takes neither branch and only lowers the count at the end.
        if (result != null && result.success && result.configurations != null && !result.configurations.isEmpty()) {
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            if (BookingSession.dbHelper == null) {
                BookingSession.dbHelper = new DatabaseMaster(BookingSession.context).createSession();
            }

            AbstractDao configDao = BookingSession.dbHelper.configDao;
            // Every stored configuration row is dropped before the loop below inserts one per
            // received configuration, so afterwards the table holds this reply only.
            configDao.deleteAll();

            List formConfigs = new ArrayList();
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            if (BookingSession.dbHelper == null) {
                BookingSession.dbHelper = new DatabaseMaster(BookingSession.context).createSession();
            }

            AbstractDao formDao = BookingSession.dbHelper.formDao;
            forms = formDao.loadAll();

            // Collects, without duplicates, the idFormConfiguration of each received configuration
            // whose template id and version (compared ignoring case) equal those of a stored form;
            // a stored form whose ver is null never matches.
            for (Form form : forms) {

                for (Configuration config : result.configurations) {
                    FormTemplateSummary formTemplate = config.formTemplateSummary;
                    if (formTemplate != null && formTemplate.ver.equalsIgnoreCase(form.ver) && CommonUtils.equalsLong(formTemplate.idFormTemplate, form.idFormTemplate)) {
                        if (!formConfigs.contains(config.idFormConfiguration)) {
                            formConfigs.add(config.idFormConfiguration);
                        }
                    }
                }

            }

            if (!formConfigs.isEmpty()) {
                // The collected configuration ids are passed as keys to a single-transaction
                // delete on the form table; nothing is deleted when no configuration matched.
                formDao.deleteByKeyInTx(formConfigs);
            }

            String apiKey;

            for (Configuration config : result.configurations) {
                FormTemplateSummary formTemplate = config.formTemplateSummary;
                String cid = null;
                if (formTemplate != null) {
                    // The stored form is looked up by template id; a download starts when it is
                    // absent, has no version, or has a different version ignoring case, e.g.
                    // stored "2" against received "3".
                    Form form = (Form) formDao.load(formTemplate.idFormTemplate);
                    if (form == null || form.ver == null || !form.ver.equalsIgnoreCase(formTemplate.ver)) {
                        // The count is raised before the request is enqueued, so a completion
                        // arriving on another thread cannot bring it to zero while this loop is
                        // still starting work.
                        synchronized (this.sync) { this.sync.pendingRequests++; }
                        DownloadListener listener = new FormDownloadListener(this);
                        FormDownloadTask task = new FormDownloadTask(this.sync.activity, listener);
                        CommonUtils.loadGbFlagAgain();
                        if (BookingSession.instance == null) {
                            BookingSession.instance = new BookingSession(BookingSession.context);
                        }
                        BookingSession session = BookingSession.instance;
                        if (session.sessionListener == null) {
                            session.sessionListener = new SessionListenerImpl(session);
                        }
                        ComponentLauncher dataSource = session.sessionListener;
                        task.formTemplateSummary = formTemplate;
                        apiKey = formTemplate.apiKey;
                        // The host comes from the cached preferences file, opened and cached on
                        // first use; a missing MPC_host key gives null, which is handed to
                        // ApiFactory unchanged.
                        SharedPreferences prefs = PrefsCache.prefs;
                        if (prefs == null) {
                            prefs = BookingSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
                            PrefsCache.prefs = prefs;
                        }
                        String host = prefs.getString("MPC_host", null);
                        FormConfigApi apiService = ApiFactory.createService(task.context, host, apiKey, FormConfigApi.class);
                        if (apiService != null) {
                            // The template is fetched from its url and handled by the task's
                            // callback, the task having been given FormDownloadListener; when no
                            // service can be built, no request is sent.
                            apiService.fetchFile(formTemplate.url).enqueue(task.callback);
                        }
                    }

                    // apiKey is set here as well because the intro downloads below use the
                    // template's key whether or not a form download was started.
                    apiKey = formTemplate.apiKey;
                    List<Parameter> configParams = config.parameters;
                    if (configParams != null) {
                        List<LookupItem> introScreens = null;
                        // Only the first parameter whose type is introScreens (ignoring case) is
                        // used, and within it only the first item named android; every URL= value
                        // of that item is then loaded.
                        Iterator<Parameter> iterator = configParams.iterator();
                        while (iterator.hasNext()) {
                            Parameter configParam = iterator.next();
                            if (configParam.type != null && configParam.type.equalsIgnoreCase("introScreens")) {
                                introScreens = configParam.items;
                                break;
                            }
                        }

                        if (introScreens != null && !introScreens.isEmpty()) {
                            LookupItem introItem = null;
                            Iterator<LookupItem> iterator2 = introScreens.iterator();
                            while (iterator2.hasNext()) {
                                LookupItem candidate = iterator2.next();
                                if (candidate.item != null && candidate.item.equalsIgnoreCase("android")) {
                                    introItem = candidate;
                                    break;
                                }
                            }

                            if (introItem != null && introItem.keyvalues != null && !introItem.keyvalues.isEmpty()) {
                                Iterator<String> iterator3 = introItem.keyvalues.iterator();
                                while (iterator3.hasNext()) {
                                    String keyValue = iterator3.next();
                                    // Example: the value URL=A/B/intro.png gives introUrl
                                    // A/B/intro.png, since substring(4) drops the first four
                                    // characters.
                                    if (keyValue != null && keyValue.contains("URL=")) {
                                        String introUrl = keyValue.substring(4);
                                        // One count is added per intro URL; IntroCallback removes
                                        // it, either at once when a cached image decodes or after
                                        // being handed to the download callback.
                                        synchronized (this.sync) { this.sync.pendingRequests++; }
                                        final Activity context = this.sync.activity;
                                        final Configuration currentConfig = config;
                                        Callback2 intro_callback = new IntroCallback(this);
                                        // The cache file name is the URL with every
                                        // non-alphanumeric character removed (ABintropng for the
                                        // example above); a successful decode at inSampleSize 4, a
                                        // quarter of the width and height, is the test that a
                                        // readable image is already on disk.
                                        File file = IntroScreenLoader.getIntroScreenFile(context, introUrl != null ? introUrl.replaceAll("[^A-Za-z0-9]", "") : null);
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inSampleSize = 4;
                                        Bitmap bitmap = file != null ? BitmapFactory.decodeFile(file.getPath(), options) : null;
                                        if (bitmap != null) {
                                            intro_callback.call();
                                        } else {
                                            // An empty string or the literal text null counts as
                                            // no URL, and then no request is made.
                                            if (introUrl == null || introUrl.isEmpty() || introUrl.equalsIgnoreCase("null")) {
                                                introUrl = null;
                                            }

                                            if (introUrl != null) {
                                                // The URL is split at its last slash into a base for
                                                // the service and a file name, e.g. A/B/ and
                                                // intro.png.
                                                String url = introUrl.substring(0, introUrl.lastIndexOf('/') + 1);
                                                String path = introUrl.substring(introUrl.lastIndexOf('/') + 1);
                                                FormConfigApi introService = ApiFactory.createService(context, url, apiKey, FormConfigApi.class);
                                                if (introService != null) {
                                                    introService.fetchFileByName(path).enqueue(new IntroDownloadCallback(context, introUrl, currentConfig, intro_callback));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // A blank lastUpdate or cid stays null and a missing idFormConfiguration is stored
                // as 0, so every received configuration gets a row.
                String lastUpdate = null;
                if (CommonUtils.isNotEmpty(config.lastUpdate)) {
                    lastUpdate = config.lastUpdate;
                }

                if (CommonUtils.isNotEmpty(config.cid)) {
                    cid = config.cid;
                }

                Long formConfigId = 0L;
                if (config.idFormConfiguration != null) {
                    formConfigId = config.idFormConfiguration;
                }

                // lastUpdateDate holds the parsed lastUpdate; ConfigSyncRunnable compares these
                // dates to pick the newest lastUpdate string.
                Date updateDate = CommonUtils.parseDate(lastUpdate);
                ConfigEntry entity = new ConfigEntry();
                entity.idFormConfiguration = formConfigId;
                entity.configData = config;
                entity.lastUpdate = lastUpdate;
                entity.lastUpdateDate = updateDate;
                entity.cid = cid;
                configDao.insert(entity);
                CommonUtils.refreshDialogImage();
            }

            FormConfigUtil.applyFormOptions();
        } else if (result != null && !result.success && CommonUtils.isNotEmpty(result.errorMessage)) {
            // The server text "Not authorised to call this API" (any case) is replaced by a
            // localized hint about the API key in settings; any other message is kept verbatim.
            this.sync.errorMessage = result.errorMessage.equalsIgnoreCase("Not authorised to call this API") ? this.sync.activity.getString(R.string.invalid_api_key_found_in_settings) : result.errorMessage;
            CommonUtils.loadGbFlag();
        }

        // Downloads started above have already added to the count, so the runnable is posted from
        // here only if none of them is still outstanding; otherwise the last one to finish posts
        // it. It goes to the main looper because it starts activities and shows dialogs.
        synchronized (this.sync) {
            this.sync.pendingRequests--;
            if (this.sync.pendingRequests == 0 && !this.sync.syncing) {
                (new Handler(Looper.getMainLooper())).post(new ConfigSyncRunnable(this.sync));
            }
        }

    }

    /**
     * A failed call stores an error chosen by whether any form templates are already known: with
     * none it is the startup failure text, otherwise the text derived from the throwable. The
     * count is then lowered as in onResponse.
     */
    @Override
    public final void onFailure(Call<ConfigurationResponse> request, Throwable t) {
        CommonUtils.loadGbFlagAgain();
        t.getMessage();
        List<FormTemplateSummary> formTemplateSummaries = FormConfigUtil.getFormTemplateSummaries();
        if (formTemplateSummaries.isEmpty()) {
            this.sync.errorMessage = this.sync.activity.getString(R.string.startup_failed_1);
        } else {
            this.sync.errorMessage = this.sync.activity.getString(CommonUtils.getErrorMessageResId(this.sync.activity, true, t));
        }

        synchronized (this.sync) {
            this.sync.pendingRequests--;
            if (this.sync.pendingRequests == 0 && !this.sync.syncing) {
                (new Handler(Looper.getMainLooper())).post(new ConfigSyncRunnable(this.sync));
            }
        }

    }
}
