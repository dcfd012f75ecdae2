/*
 * Ensures the native core wrapper exists, then asks it about the document database.
 * isRequireUpdate runs a one-off core check on the callback's thread and reports whether a
 * download is needed. runAutoUpdate starts a SIFCustomDbDownloadManager download and relays its
 * progress and result to the caller. Both go through checkNativeWrapper, which either reports
 * ready at once or initialises the core and resources on a background thread and answers on the
 * main thread. dbDownloadManager holds the running download between start and completion.
 */
package com.ralnevio.documentreader.api;

import aero.sita.sif.temp.SitaLogger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralnevio.documentreader.api.completions.IBasePrepareCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareDbCompletion;
import com.ralnevio.documentreader.api.completions.model.PrepareProgress;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.BaseDocReaderConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

public final class SIFCustomDocumentReader {
    private SIFCustomDbDownloadManager dbDownloadManager;

    /* Check databse for app requireUpdate or not */
    public final void isRequireUpdate(Context context, String regulaDbJson, final IDocumentReaderPrepareCompletion completion) {
        // Results: false with a null exception means no download is needed, true means an update
        // exists, and false with an exception is a failure.
        if (completion == null) {
            DocumentReader.Instance().LOG.d("Completion is null, ignore");
            return;
        }
        if (context == null) {
            DocumentReader.Instance().LOG.d("Failed: Context cannot be null");
            if (completion != null) {
                completion.onPrepareCompleted(false, new DocumentReaderException(2, "Context cannot be null"));
            }
            return;
        }
        if (regulaDbJson == null) {
            DocumentReader.Instance().LOG.d("Failed: Database cannot be null");
            if (completion != null) {
                completion.onPrepareCompleted(false, new DocumentReaderException(2, "Database cannot be null"));
            }
            return;
        }
        // The core is called only once the native wrapper reports ready.
        checkNativeWrapper(context, null, (isReady, exception) -> {
            if (!isReady) {
                completion.onPrepareCompleted(false, exception);
                return;
            }
            try {
                // Built without paths, so the InitParam added to the config carries null paths;
                // only the core check is used, no download starts.
                SIFCustomDbDownloadManager sifCustomDbDownloadManager = new SIFCustomDbDownloadManager.Builder().build();
                String response = sifCustomDbDownloadManager.sendCheckDatabaseToCore(regulaDbJson);
                if (response != null && !response.isEmpty()) {
                    JSONObject jsonObject = new JSONObject(response);
                    // An explicit false means the database is current, reported without an error.
                    if (jsonObject.has("downloadDbJson") && !jsonObject.optBoolean("downloadDbJson")) {
                        completion.onPrepareCompleted(false, null);
                        return;
                    }
                    // On success the core's "version" travels as the exception's message; a
                    // missing version gives an empty string.
                    completion.onPrepareCompleted(true, new DocumentReaderException(2,
                            jsonObject.optString("version")));
                } else {
                    completion.onPrepareCompleted(false, new DocumentReaderException(2, "Something wrong"));
                }
            } catch (Exception e) {
                SitaLogger.INSTANCE.logError(e);
                completion.onPrepareCompleted(false, new DocumentReaderException(2, "Something wrong"));
            }
        });
    }

    public final void runAutoUpdate(Context context, String regulaDbJson, final IBasePrepareCompletion completion) {
        checkNativeWrapper(context, null, (isReady, exception) -> {
            // The exception is checked first so a wrapper failure forwards its own error; a
            // not-ready result without one gets code 500.
            if (exception != null) {
                completion.onPrepareCompleted(false, exception);
                return;
            }
            if (!isReady) {
                completion.onPrepareCompleted(false, new DocumentReaderException(500, "Native wrapper is not ready"));
                return;
            }
            try {
                // checkOnly is left false, so the manager performs a full download rather than
                // only reporting.
                dbDownloadManager = new SIFCustomDbDownloadManager.Builder()
                        .setApplicationPath(DocumentReader.Instance().applicationPath)
                        .setStoragePath(DocumentReader.Instance().storagePath)
                        .build();
                // Progress is moved off the download thread onto a single thread, so updates run
                // in order and the final result is queued after them.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                dbDownloadManager.start(context, regulaDbJson, new SIFCustomDbDownloadManager.CustomDbDownloaderCallback() {
                    @Override
                    public void onProgressChanged(final PrepareProgress progress) {
                        executor.submit(() -> onPrepareProgressChanged(completion, progress));
                    }

                    @Override
                    public void onCompleted(boolean success, String message, DocumentReaderException exception) {
                        // Cleared before the result is queued.
                        dbDownloadManager = null;
                        executor.execute(() -> onPrepareCompleted(completion, success, exception));
                        // shutdown after queueing still lets the queued progress updates and the
                        // result run, then frees the thread.
                        executor.shutdown();
                    }
                });
            } catch (final Exception e) {
                // Only exceptions thrown while building or starting land here; errors inside the
                // download arrive through onCompleted.
                dbDownloadManager = null;
                completion.onPrepareCompleted(false, new DocumentReaderException(500, "Cannot start DbDownloadService"));
            }
        });
    }

    private void onPrepareProgressChanged(IBasePrepareCompletion completion, PrepareProgress progress) {
        SitaLogger.INSTANCE.log("Progress: " + progress.getProgress());
        // The database completion type is checked first and gets the whole progress object; the
        // other type gets only the number, and any other type gets nothing.
        if (completion instanceof IDocumentReaderPrepareDbCompletion) {
            ((IDocumentReaderPrepareDbCompletion) completion).onPrepareProgressChanged(progress);
        } else if (completion instanceof IDocumentReaderPrepareCompletion) {
            ((IDocumentReaderPrepareCompletion) completion).onPrepareProgressChanged(progress.getProgress());
        }
    }

    private void onPrepareCompleted(IBasePrepareCompletion completion, boolean success, DocumentReaderException exception) {
        SitaLogger.INSTANCE.log("Prepare db completed: " + success + ", error: " + exception);
        // The final result is always posted to the main thread, while progress arrives on an
        // executor thread.
        new Handler(Looper.getMainLooper()).post(() -> completion.onPrepareCompleted(success, exception));
    }

    /**
     * config is passed on to initResources; both callers pass null.
     */
    private void checkNativeWrapper(Context context, BaseDocReaderConfig config, final CustomNativeWrapperCompletion completion) {
        if (context == null) {
            completion.onInitCompleted(false, new DocumentReaderException("Context cannot be null"));
            return;
        }

        // An existing wrapper is reported ready synchronously on the caller's thread.
        if (CoreWrapper.getInstance() != null) {
            completion.onInitCompleted(true, null);
            return;
        }

        // These steps run on the calling thread, so a failure here is reported synchronously.
        try {
            DocumentReader.Instance().initApplicationPath(context);
            CoreWrapper.initializeCoreWrapper();
            DocumentReader.Instance().setEnableCoreLogs(DocumentReader.Instance().processParams().isLogEnable());
        } catch (Exception e) {
            SitaLogger.INSTANCE.logError(e);
            completion.onInitCompleted(false, new DocumentReaderException(e));
            return;
        }
        ExecutorService initExecutor = Executors.newSingleThreadExecutor();
        initExecutor.execute(() -> {
            DocumentReaderResources.initResources(context, DocumentReader.Instance().applicationPath, config);
            // Readiness is judged by whether the wrapper instance exists after resource
            // initialisation.
            final boolean isReady = CoreWrapper.getInstance() != null;
            ContextCompat.getMainExecutor(context).execute(() -> {
                completion.onInitCompleted(isReady, isReady ? null : new DocumentReaderException(0, "Cannot create native wrapper"));
            });
        });
        // shutdown after execute lets the single init task finish and then releases the thread.
        initExecutor.shutdown();
    }

    interface CustomNativeWrapperCompletion {
        void onInitCompleted(boolean success, DocumentReaderException exception);
    }
}
