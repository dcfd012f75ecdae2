package com.ralnevio.documentreader.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.ralnevio.documentreader.api.completions.ICheckDatabaseUpdate;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.params.InitParam;
import com.ralnevio.documentreader.api.utils.JsonUtil;
import com.ralnevio.documentreader.api.params.BaseDocReaderConfig;
import com.ralnevio.documentreader.api.results.DocReaderDocumentsDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.ReporterDelegate;
import app.core.ScreenCallbacks;

import org.json.JSONObject;

/**
 * Use these methods for DocumentReader initialization and a new database downloading.
 */
public final class CustomDocumentReader {


    /**
     * Checks if the documents database is up to date. Before checking, performs some additional initialization if not already initialized.
     * Database update can be performed using {@link #runAutoUpdate(Context, String, IDocumentReaderPrepareCompletion) runAutoUpdate} method.
     *
     * @param completion - an object that implements the {@link com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareCompletion IDocumentReaderPrepareCompletion} interface
     *                   that handles the result of database status check:
     *                   <ul>
     *                   <li>{@code true} - download is required; <li>{@code false} - download isn't required; <li>{@link DocumentReaderException} - error object</li>
     *                   </ul>
     * @see #runAutoUpdate(Context, String, IDocumentReaderPrepareCompletion)
     */
    public final void isRequireUpdate(Context context, String regulaDbJson, final IDocumentReaderPrepareCompletion completion) {
        // The completion is checked first here. runAutoUpdate reports context and JSON errors
        // before checking it.
        if (completion == null) {
            DocumentReader.Instance().LOG.d("Completion is null, ignore");
            return;
        }
        if (context == null) {
            DocumentReader.Instance().LOG.d("Failed: Context cannot be null");
            if (completion != null)
                completion.onPrepareCompleted(false, new DocumentReaderException(2, "Context cannot be null"));
            return;
        }

        if (regulaDbJson == null) {
            DocumentReader.Instance().LOG.d("Failed: Database cannot be null");
            if (completion != null)
                completion.onPrepareCompleted(false, new DocumentReaderException(2, "Database cannot be null"));
            return;
        }

        // The init status and exception are not inspected. If no CoreWrapper exists, the Process
        // call throws and the catch reports "Something wrong".
        checkNativeWrapper(context, null, (status, exception) -> {
            try {
                JSONObject regulaDbJsonObject = new JSONObject(regulaDbJson);
                InitParam initParam = new InitParam(DocumentReader.Instance().storagePath, DocumentReader.Instance().applicationPath);
                JsonUtil.safePutKeyValue(regulaDbJsonObject, "initParam", initParam.toJson());

                String result = CoreWrapper.getInstance().Process(12109, null, regulaDbJsonObject.toString());
                if (result != null && !result.isEmpty()) {
                    JSONObject json = new JSONObject(result);
                    if (json.has("downloadDbJson") && !json.optBoolean("downloadDbJson")) {
                        completion.onPrepareCompleted(false, null);
                        return;
                    }
                    // Here the exception does not signal an error: its message carries the
                    // database version from the result.
                    completion.onPrepareCompleted(true, new DocumentReaderException(2, json.optString("version")));
                    return;
                }
                completion.onPrepareCompleted(false, new DocumentReaderException(2, "Something wrong"));
            } catch (Exception e) {
                // The error reporter is optional; the completion is still called.
                ScreenCallbacks errorHandler = ReporterDelegate.delegate;
                if (errorHandler != null)
                    errorHandler.onError(e);
                completion.onPrepareCompleted(false, new DocumentReaderException(2, "Something wrong"));
            }
        });
    }

    /**
     * Requests a database update file download to the local database. It is recommended to check if the update is required using the {@link #isRequireUpdate(Context, String, IDocumentReaderPrepareCompletion) isRequireUpdate} method before calling this method.
     * Uses {@link IDocumentReaderPrepareCompletion} to handle the result.
     *
     * @param completion - an object that implements the {@link com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareCompletion IDocumentReaderPrepareCompletion} interface
     *                   that handles the result of database status check:
     *                   <ul>
     *                   <li>{@link DocumentReaderException} - error object; <li>{@code false} - database hasn't been downloaded; <li>{@code true} - database has been downloaded</li>
     *                   </ul>
     * @see #isRequireUpdate(Context, String, IDocumentReaderPrepareCompletion)
     */
    public final void runAutoUpdate(Context context, String regulaDbJson, final IDocumentReaderPrepareCompletion completion) {
        if (context == null) {
            DocumentReader.Instance().LOG.d("Show scanner failed: Context cannot be null");
            if (completion != null)
                completion.onPrepareCompleted(false, new DocumentReaderException(2, "Context cannot be null"));
            return;
        }

        if (regulaDbJson == null) {
            DocumentReader.Instance().LOG.d("Completion is null, ignore");
            if (completion != null)
                completion.onPrepareCompleted(false, new DocumentReaderException(2, "Database cannot be null"));
            return;
        }

        if (completion == null) {
            DocumentReader.Instance().LOG.d("Completion is null, ignore");
            return;
        }

        checkNativeWrapper(context, null, (status, exception) -> {
            // checkNativeWrapper always pairs false with an exception, so past this point status
            // is true.
            if (exception != null) {
                completion.onPrepareCompleted(false, exception);
                return;
            }
            if (status)
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        // checkOnly is not set, so the service downloads and replies only with
                        // codes 1 and 2.
                        Intent intent = new Intent(context, CustomDbDownloadService.class);
                        CustomDbMessageHandler messageHandler = new CustomDbMessageHandler(completion);
                        Messenger messenger = new Messenger(messageHandler);
                        intent.putExtra("Messenger", messenger);
                        intent.putExtra("regulaDbJson", regulaDbJson);
                        intent.putExtra("applicationPath", DocumentReader.Instance().applicationPath);
                        intent.putExtra("storagePath", DocumentReader.Instance().storagePath);
                        context.startService(intent);
                    } catch (Exception e) {
                        ScreenCallbacks errorHandler = ReporterDelegate.delegate;
                        if (errorHandler != null)
                            errorHandler.onError(e);
                        completion.onPrepareCompleted(false, new DocumentReaderException(e));
                    }
                });
        });
    }

    /**
     * Both callers pass a null config. If a CoreWrapper already exists, completion runs at once on
     * the calling thread. Otherwise it runs on the main looper after resources load on a
     * background thread.
     */
    private void checkNativeWrapper(Context context, BaseDocReaderConfig config, CustomNativeWrapperCompletion completion) {
        if (context == null) {
            completion.onInitCompleted(false, new DocumentReaderException("Context cannot be null"));
            return;
        }

        Context appContext = context.getApplicationContext();

        if (CoreWrapper.getInstance() != null) {
            completion.onInitCompleted(true, null);
            return;
        }

        try {
            DocumentReader.Instance().initApplicationPath(context);
            // The native wrapper is created before resources load. Success is judged only after
            // initResources, by whether an instance exists.
            CoreWrapper.initializeCoreWrapper();
            DocumentReader.Instance().setEnableCoreLogs(DocumentReader.Instance().processParams().isLogEnable());
        } catch (Exception e) {
            DocumentReader.Instance().LOG.d(e);
            completion.onInitCompleted(false, new DocumentReaderException(e));
            return;
        }

        ExecutorService thread = Executors.newSingleThreadExecutor();
        thread.execute(() -> {
            DocumentReaderResources.initResources(context, DocumentReader.Instance().applicationPath, config);
            boolean status = (CoreWrapper.getInstance() != null);
            new Handler(appContext.getMainLooper()).post(() -> completion.onInitCompleted(status, status ? null : new DocumentReaderException(1, "Cannot create native wrapper")));
        });
        thread.shutdown();
    }

    /**
     * Used to handle internal service interactions
     */
    protected static class CustomDbMessageHandler extends Handler {
        /**
         * Either field may be null; messages for a missing callback are dropped.
         */
        IDocumentReaderPrepareCompletion dbCompletion;
        ICheckDatabaseUpdate dbCheckCompletion;

        /**
         * Prepares new instance of dbCompletion handler
         *
         * @param completion is the object that implements IDocumentReaderPrepareCompletion
         */
        protected CustomDbMessageHandler(IDocumentReaderPrepareCompletion completion) {
            dbCompletion = completion;
        }

        /**
         * Prepares new instance of database update checker handler
         *
         * @param completion is the object that implements ICheckDatabaseUpdate
         */
        protected CustomDbMessageHandler(ICheckDatabaseUpdate completion) {
            dbCheckCompletion = completion;
        }

        /**
         * Prepares new instance of both database preparing and database update checker handler
         *
         * @param completion is the object that implements IDocumentReaderPrepareCompletion
         * @param checker    is the object that implements ICheckDatabaseUpdate
         */
        protected CustomDbMessageHandler(IDocumentReaderPrepareCompletion completion, ICheckDatabaseUpdate checker) {
            dbCompletion = completion;
            dbCheckCompletion = checker;
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes match CustomDbDownloadService: 1 is progress in arg2, 2 is the download
            // result, 3 is the check-only result.
            switch (msg.arg1) {
                case DbDownloadService.DB_DOWNLOAD_EVENT_PROGRESS:
                    if (dbCompletion != null)
                        dbCompletion.onPrepareProgressChanged(msg.arg2);
                    break;
                case DbDownloadService.DB_DOWNLOAD_EVENT_COMPLETE:
                    if (dbCompletion != null) {
                        Bundle data = (Bundle) msg.obj;
                        // Only status and exception reach the completion; the message string is
                        // not passed on.
                        DbDownloadService.DbDownloadResponse response = new DbDownloadService.DbDownloadResponse(data.getBoolean("status"), data.getString("message"), (DocumentReaderException) data.getSerializable("exception_message"));
                        dbCompletion.onPrepareCompleted(response.status, response.exception);
                    }
                    break;
                case DbDownloadService.DB_DOWNLOAD_CHECK_EVENT:
                    if (dbCheckCompletion != null) {
                        Bundle data = (Bundle) msg.obj;
                        // A missing Bundle, meaning no update or a failed check, is passed to
                        // fromJson as null.
                        DocReaderDocumentsDatabase response = DocReaderDocumentsDatabase.fromJson(data != null ? data.getString("message") : null);
                        dbCheckCompletion.onCompleted(response);
                    }
                    break;
            }
        }
    }


    /**
     * Reports whether the native wrapper is available. False always comes with a non-null error.
     */
    interface CustomNativeWrapperCompletion {
        void onInitCompleted(boolean success, DocumentReaderException error);
    }
}
