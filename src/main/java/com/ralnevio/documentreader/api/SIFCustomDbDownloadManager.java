/*
 * Asks the native core whether a document database needs an update and, unless the instance is
 * check-only, downloads it on one background thread with resume support. start() sends the config
 * through sendCheckDatabaseToCore and reads "url" and "hash_sha" from the core's JSON reply. It
 * then streams the file into a temp file, resuming with an HTTP Range header when shared
 * preferences hold the same url and hash as the previous attempt. Once the stream ends, the file's
 * hash is compared and a matching file is copied into the update folder. Progress and the final
 * result reach the caller through CustomDbDownloaderCallback, and currentThread is shared between
 * start, cancel and the worker's finally block.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnevio.common.utils.FileUtil;
import com.ralnevio.documentreader.api.completions.model.PrepareProgress;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.params.InitParam;
import com.ralnevio.documentreader.api.internal.utils.Common;
import com.ralnevio.documentreader.api.utils.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SIFCustomDbDownloadManager {

    /**
     * Shared-preference keys for the url and hash that the temp file belongs to; a later start()
     * resumes only when both still match.
     */
    private final String LAST_URL = "lastUrl";
    private final String LAST_HASH = "lastHash";

    private final String applicationPath;
    private final String storagePath;
    private final boolean checkOnly;
    private final String DB_BASE_URL = "https://software.regulaforensics.com/mobile_sdk_db/";
    private final String PREFS_NAME = "downloadUtilSharedPrefs";

    /**
     * Non-null while a run exists; it is cleared by cancel() or when the run finishes.
     */
    private ExecutorService currentThread;
    PrepareProgress currentProgressByte = null;

    /**
     * applicationPath is the base for the "/temp/" and "/update/" folders and, with storagePath,
     * goes into InitParam; checkOnly makes start() only report the core's reply.
     */
    public SIFCustomDbDownloadManager(String applicationPath, String storagePath, boolean checkOnly) {
        this.applicationPath = applicationPath;
        this.storagePath = storagePath;
        this.checkOnly = checkOnly;
    }

    /**
     * shutdownNow asks the worker to stop by interruption; clearing the field lets a new start()
     * begin at once, and the old worker's finally block then leaves the field alone because it no
     * longer matches.
     */
    public void cancel() {
        if (currentThread != null) {
            currentThread.shutdownNow();
            currentThread = null;
        }
    }

    public void start(final Context context, final String regulaDbJson, final CustomDbDownloaderCallback completion) {
        // Calls made while an executor exists are ignored. The executor is shut down and cleared
        // when a run finishes.
        if (currentThread == null) {
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            currentThread = executor;
            executor.execute(() -> {
                InputStream input = null;
                OutputStream output = null;
                HttpURLConnection connection = null;
                // The stored pair is read before the core call so the resume decision compares
                // against the previous attempt, not this one.
                SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                String lastUrl = sharedPrefs.getString(LAST_URL, null);
                String lastHash = sharedPrefs.getString(LAST_HASH, null);
                try {
                    String coreDb = sendCheckDatabaseToCore(regulaDbJson);
                    if (!checkOnly) {
                        File output_file = new File(applicationPath + "/temp/", "db.dat_unfinished");
                        // Size of a leftover partial file; for example 4096 if an earlier run
                        // stopped after four 1 KB blocks.
                        long startBytes = output_file.exists() ? output_file.length() : 0;
                        new File(applicationPath + "/temp/").mkdirs();
                        JSONObject jsonObject;
                        String urlToDownload = null;
                        String hashToCheck = null;
                        if (coreDb != null && !coreDb.isEmpty()) {
                            jsonObject = new JSONObject(coreDb);
                            // A reply without "downloadDbJson" is treated as needing a download;
                            // only an explicit false means the database is current.
                            if (!jsonObject.has("downloadDbJson") || jsonObject.optBoolean("downloadDbJson")) {
                                urlToDownload = jsonObject.optString("url");
                                hashToCheck = jsonObject.optString("hash_sha");
                            } else {
                                complete("Database is ready", completion);
                                return;
                            }
                        } else {
                            complete(new DocumentReaderException(5, "Empty response while checking database"), completion);
                            return;
                        }
                        URL url = new URL(urlToDownload);
                        connection = (HttpURLConnection) url.openConnection();
                        // Resume only when both url and hash equal the stored ones; otherwise the
                        // new pair is stored and the old partial file deleted before any byte is
                        // fetched.
                        if (urlToDownload.equals(lastUrl) && hashToCheck.equals(lastHash)) {
                            // continue downloading unfinished file
                            DocumentReader.Instance().LOG.d("Continuing unfinished download from " + startBytes + " bytes");
                            connection.setRequestProperty("Range", "bytes=" + startBytes + "-");
                        } else {
                            // start downloading from start
                            startBytes = 0;
                            sharedPrefs.edit().putString(LAST_URL, urlToDownload).putString(LAST_HASH, hashToCheck).apply();
                            output_file.delete();
                        }

                        connection.connect();
                        // A server that ignores Range answers 200 with the whole file; resetting
                        // startBytes makes the stream overwrite instead of append and restarts
                        // progress from zero.
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
                            startBytes = 0;
                        int lenghtOfFile = connection.getContentLength();
                        // Append mode keeps the bytes already on disk when resuming, and only for a
                        // partial response.
                        output = new FileOutputStream(output_file, startBytes > 0);

                        input = connection.getInputStream();
                        byte data[] = new byte[1024];

                        // Example: resuming from 4096 with a content length of 10000 (the
                        // remaining part) gives a progress total of 14096, and the first 1024-byte
                        // read reports 5120.
                        double total = startBytes;
                        int count;
                        // read returns -1 at end of stream, so the loop stops there; a zero-byte
                        // read would also end it.
                        while ((count = input.read(data)) > 0) {
                            total += count;
                            // Without a content length no progress is sent.
                            if (lenghtOfFile > 0)
                                publishProgressInByte((int) total, (int) (lenghtOfFile + startBytes), completion);
                            output.write(data, 0, count);
                        }
                        DocumentReader.Instance().LOG.d("Download completed, checking hash");
                        // The hash covers the whole temp file, so bytes kept from an earlier run
                        // are checked together with the new ones.
                        boolean hashEquals = Common.isFileHashEquals(output_file, hashToCheck);
                        if (hashEquals) {
                            // check hash success, copy file
                            DocumentReader.Instance().LOG.d("Hash check completed, writing to final file");

                            new File(applicationPath + "/update/").mkdirs();
                            FileUtil.copyFile(output_file, new File(applicationPath + "/update/db.dat"));
                            complete((String) null, completion);
                        } else {
                            // hash failed
                            complete(new DocumentReaderException(9, "Error during downloading database, incorrect checksum value"), completion);
                        }
                        // The temp file and stored pair are removed after either hash outcome, so
                        // a file that failed the check is never resumed.
                        output_file.delete();
                        sharedPrefs.edit().remove(LAST_URL).remove(LAST_HASH).apply();
                    } else {
                        // In check-only mode an explicit false completes with success and a null
                        // message; otherwise the raw core reply is passed as the message, even
                        // when null or empty.
                        if (coreDb != null && !coreDb.isEmpty()) {
                            JSONObject jsonObject = new JSONObject(coreDb);
                            if (jsonObject.has("downloadDbJson") && !jsonObject.optBoolean("downloadDbJson")) {
                                complete((String) null, completion);
                                return;
                            }
                        }
                        complete(coreDb, completion);
                    }
                } catch (final Exception e) {
                    DocumentReader.Instance().LOG.d(e);
                    complete(new DocumentReaderException(5, e.getMessage()), completion);
                } finally {
                    // Cleared only if still current, so a run started after cancel() stays
                    // registered.
                    if (currentThread == executor)
                        currentThread = null;
                    executor.shutdown();
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            DocumentReader.Instance().LOG.d(e);
                        }
                    }
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            DocumentReader.Instance().LOG.d(e);
                        }
                    }
                }
            });
        }
    }


    /**
     * Throws IllegalArgumentException when the config is not valid JSON. Otherwise the core receives the config with
     * "initParam" added, built from this instance's paths.
     */
    protected String sendCheckDatabaseToCore(String config) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(config);
        } catch (Exception e) {
            DocumentReader.Instance().LOG.e(e);
            throw new IllegalArgumentException(e);
        }
        // add initParam
        InitParam initParam = new InitParam(storagePath, applicationPath);
        JsonUtil.safePutKeyValue(jsonObject, "initParam", initParam.toJson());

        // The core's reply is returned as is and may be null or empty; both callers check for
        // that.
        return CoreWrapper.getInstance().Process(12109, null, jsonObject.toString());
    }

    /**
     * An update is sent only when getProgress() differs from the last one sent, so many reads that
     * map to the same value produce a single callback.
     */
    void publishProgressInByte(int current, int total, final CustomDbDownloaderCallback completion) {
        if (completion != null) {
            PrepareProgress progress = new PrepareProgress(current, total);
            if (currentProgressByte == null || currentProgressByte.getProgress() != progress.getProgress()) {
                currentProgressByte = progress;
                completion.onProgressChanged(progress);
            }
        }
    }

    void complete(DocumentReaderException exception, final CustomDbDownloaderCallback completion) {
        complete(false, null, exception, completion);
    }

    void complete(String message, final CustomDbDownloaderCallback completion) {
        complete(true, message, null, completion);
    }

    /**
     * With a null completion the result is only logged.
     */
    void complete(boolean success, String message, DocumentReaderException exception, final CustomDbDownloaderCallback completion) {
        DocumentReader.Instance().LOG.d("DbDownloadComplete: " + success + " " + message);
        if (completion != null) {
            completion.onCompleted(success, message, exception);
        }
    }

    public interface CustomDbDownloaderCallback {
        void onProgressChanged(PrepareProgress progress);

        void onCompleted(boolean success, String message, DocumentReaderException exception);
    }

    /**
     * Unset fields are passed to the constructor as null paths and a false checkOnly.
     */
    public static class Builder {
        private String applicationPath;
        private String storagePath;
        private boolean checkOnly;
        private String regulaDbJson;

        public Builder() {
        }

        public Builder setApplicationPath(String applicationPath) {
            this.applicationPath = applicationPath;
            return this;
        }

        public Builder setStoragePath(String storagePath) {
            this.storagePath = storagePath;
            return this;
        }

        public Builder setCheckOnly(boolean checkOnly) {
            this.checkOnly = checkOnly;
            return this;
        }

        public SIFCustomDbDownloadManager build() {
            return new SIFCustomDbDownloadManager(
                    applicationPath,
                    storagePath,
                    checkOnly
            );
        }
    }
}
