/*
 * Fetches a database description for a given ID over HTTP, has the native core check it, and then
 * either reports the core's answer (check-only mode) or downloads the file the answer points to. A
 * downloaded file has its hash compared with the answer's hash_sha value and, on a match, is
 * copied into the update folder. Each start call runs on its own single-thread executor kept in a
 * field, which both blocks a second concurrent start and lets cancel stop the work. The URL and
 * hash of an unfinished download are kept in shared preferences, so a later run for the same file
 * can resume with an HTTP Range request from the temp file's length. Results and progress reach
 * the caller only through the callback, which is invoked on the worker thread.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.ralnevio.common.utils.FileUtil;
import com.ralnevio.documentreader.api.completions.model.PrepareProgress;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.params.InitParam;
import com.ralnevio.documentreader.api.internal.utils.Common;
import com.ralnevio.documentreader.api.internal.utils.JsonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class DbDownloadManager {

    /**
     * Called from the worker thread: onCompleted gets successful false with an exception on
     * errors, or true with a result string that may be null; onProgressChanged fires only while
     * bytes are downloaded and the server gave a content length.
     */
    public interface DbDownloaderCallback {
        void onCompleted(boolean successful, String result, DocumentReaderException exception);

        void onProgressChanged(PrepareProgress file);
    }

    /**
     * Preference keys for the URL and hash that the temp file belongs to; they are written when a
     * new download starts and removed after the hash check, whatever its result, but kept when an
     * exception interrupts the download, which is what makes a resume possible.
     */
    private final String LAST_URL = "lastUrl";
    private final String LAST_HASH = "lastHash";
    private final String DB_BASE_URL = "https://software.regulaforensics.com/mobile_sdk_db/";
    /**
     * Executor of the running task, or null when idle; set by start and cleared by cancel or by
     * the task's own finally block.
     */
    private ExecutorService currentThread;
    private final String PREFS_NAME = "downloadUtilSharedPrefs";
    /**
     * Last progress sent, used to drop repeats; it is never reset, so it carries over to a later
     * start of the same instance.
     */
    PrepareProgress currentProgressByte = null;
    private final String applicationPath, storagePath;
    private final boolean checkOnly;


    public DbDownloadManager(String applicationPath, String storagePath, boolean checkOnly) {
        this.applicationPath = applicationPath;
        this.storagePath = storagePath;
        this.checkOnly = checkOnly;
    }

    /**
     * shutdownNow interrupts the worker, but the task has no interruption checks of its own, so it
     * may still run on and call the callback. Clearing the field lets start run again at once.
     */
    public void cancel() {
        if (currentThread == null)
            return;
        currentThread.shutdownNow();
        currentThread = null;
    }

    public void start(Context context, String dbId, DbDownloaderCallback callback) {
        // A second start is ignored while an executor exists; the field is cleared by cancel or
        // when the task finishes, so the same instance can start again afterwards.
        if (currentThread != null)
            return;

        // A fresh executor per start; it is shut down in finally, so each one runs a single task.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        currentThread = executor;
        executor.execute(() -> {
            final SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            HttpURLConnection downloadConnection = null;
            URL nextConnectionUrl;
            BufferedReader bufferedReader = null;
            String databaseDescription = null;
            String globalUrl = DB_BASE_URL + dbId + "/db.json";
            // Read before any request so the resume check below compares against the state left by
            // an earlier run.
            String lastUrl = settings.getString(LAST_URL, null);
            String lastHash = settings.getString(LAST_HASH, null);

            try {
                nextConnectionUrl = new URL(globalUrl);
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(nextConnectionUrl.openConnection());

                // Any status other than 200 ends with error 7 before the core is involved; the
                // return still runs finally, which shuts the executor and disconnects.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    bufferedReader = new BufferedReader(inputStreamReader);
                    StringBuilder sb = new StringBuilder();
                    String line;

                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }
                    databaseDescription = sb.toString();
                } else {
                    complete(new DocumentReaderException(7, "Couldn't find any database description for this ID"), callback);
                    return;
                }

                // The core's answer replaces the downloaded description; a description that is not
                // valid JSON ends the task with an error.
                databaseDescription = sendCheckDatabaseToCore(databaseDescription);

                if (checkOnly) {
                    // An explicit downloadDbJson false means nothing needs downloading and is
                    // reported as success with a null result; otherwise the core's answer,
                    // possibly null or empty, is passed on as a successful result.
                    if (databaseDescription != null && !databaseDescription.isEmpty()) {
                        JSONObject dbjson = new JSONObject(databaseDescription);
                        if (dbjson.has("downloadDbJson") && !dbjson.optBoolean("downloadDbJson")) {
                            complete((String) null, callback);
                            return;
                        }
                    }
                    complete(databaseDescription, callback);
                    return;
                }

                String pathTemp = applicationPath + "/temp/";
                File tempFile = new File(pathTemp, "db.dat_unfinished");
                // Taken before any cleanup, so this is the number of bytes kept from an earlier
                // interrupted run, e.g. 4000.
                long knownFileSize = tempFile.exists() ? tempFile.length() : 0;

                new File(pathTemp).mkdirs();
                // Without a description from the core there is nothing to download and an error is reported
                if (databaseDescription == null || databaseDescription.isEmpty())
                    throw new IllegalStateException("No database description returned by the core");

                JSONObject dbjson = new JSONObject(databaseDescription);
                // Outside check-only mode the same flag also ends in success, but with a fixed
                // message instead of null.
                if (dbjson.has("downloadDbJson") && !dbjson.optBoolean("downloadDbJson")) {
                    complete("Database is ready", callback);
                    return;
                }

                // A missing url makes the URL constructor below throw, which ends as error 5.
                String downloadURL = dbjson.optString("url");
                String dbHash = dbjson.optString("hash_sha");
                nextConnectionUrl = new URL(downloadURL);
                downloadConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(nextConnectionUrl.openConnection());

                // Resume a previous partial download of the same database
                if (downloadURL.equals(lastUrl) && dbHash.equals(lastHash)) {
                    DocumentReader.Instance().LOG.d("Continuing unfinished download from " + knownFileSize + " bytes");
                    // Asks only for the bytes after those already stored; with nothing stored the
                    // range starts at 0, which covers the whole file.
                    downloadConnection.setRequestProperty("Range", "bytes=" + knownFileSize + "-");
                } else {
                    // A different url or hash makes the stored bytes useless, so the new pair is
                    // saved before downloading and the old temp file is removed.
                    settings.edit()
                            .putString(LAST_URL, downloadURL)
                            .putString(LAST_HASH, dbHash)
                            .apply();
                    tempFile.delete();
                    knownFileSize = 0;
                }

                downloadConnection.connect();
                // A server that ignores the Range header answers 200 with the full file, so the
                // stored count is reset, which also makes the stream below overwrite instead of
                // append.
                if (downloadConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
                    knownFileSize = 0;
                // -1 when the server sends no length, which disables progress reports below.
                int fileLength = downloadConnection.getContentLength();

                // Opened in append mode only for a partial response, so resumed bytes follow the
                // stored ones; otherwise the file starts empty.
                output = new FileOutputStream(tempFile, knownFileSize > 0);
                input = downloadConnection.getInputStream();
                byte[] data = new byte[1024];
                int count;
                double total = knownFileSize;

                while ((count = input.read(data)) > 0) {
                    total += count;
                    // When resuming, the content length covers only the remaining range, so the
                    // already stored bytes are added back to get the full size, e.g. 4000 stored
                    // plus 6000 remaining reports out of 10000. Without a content length no
                    // progress is sent.
                    if (fileLength > 0)
                        publishProgressInByte((int) total, (int) (fileLength + knownFileSize), callback);
                    // Progress is published before the chunk is written, so a write failure after
                    // a report still ends as error 5.
                    output.write(data, 0, count);
                }

                DocumentReader.Instance().LOG.d("Download completed, checking hash");

                // The whole temp file, resumed part included, is compared with hash_sha; only a
                // matching file is copied to update/db.dat.
                if (Common.isFileHashEquals(tempFile, dbHash)) {
                    DocumentReader.Instance().LOG.d("Hash check completed, writing to final file");

                    String updatePath = applicationPath + "/update/";
                    new File(updatePath).mkdirs();

                    String dbFile = applicationPath + "/update/db.dat";
                    File finalDb = new File(dbFile);

                    FileUtil.copyFile(tempFile, finalDb);

                    complete((String) null, callback);

                } else {
                    complete(new DocumentReaderException(9, "Error during downloading database, incorrect checksum value"), callback);
                }

                // Both outcomes delete the temp file and forget the url and hash, so after a
                // checksum failure the next run starts from zero instead of resuming the bad
                // bytes.
                tempFile.delete();
                settings.edit()
                        .remove(LAST_URL)
                        .remove(LAST_HASH)
                        .apply();
            } catch (Exception e) {
                // I/O errors, invalid JSON and an empty core answer all end here as error 5 with
                // the exception's message; the temp file and stored url and hash stay, so a later
                // start can resume.
                DocumentReader.Instance().LOG.d(e);
                complete(new DocumentReaderException(5, e.getMessage()), callback);
            } finally {
                // Clears the field only if cancel has not already cleared it and a newer start has
                // not replaced it, so a newer running task is not forgotten.
                if (currentThread == executor)
                    currentThread = null;
                // Lets the executor's thread end once this task returns.
                executor.shutdown();
                if (connection != null)
                    connection.disconnect();
                if (downloadConnection != null)
                    downloadConnection.disconnect();
                if (output != null)
                    try {
                        output.close();
                    } catch (IOException e) {
                        DocumentReader.Instance().LOG.d(e);
                    }
                if (bufferedReader != null)
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        DocumentReader.Instance().LOG.d(e);
                    }
                if (input != null)
                    try {
                        input.close();
                    } catch (IOException e) {
                        DocumentReader.Instance().LOG.d(e);
                    }
            }
        });
    }

    /**
     * Adds the storage and application paths as initParam to the description and passes it to the
     * core; throws if the description cannot be parsed.
     */
    private String sendCheckDatabaseToCore(String data) {
        JSONObject request;
        try {
            request = new JSONObject(data);
        } catch (Exception e) {
            DocumentReader.Instance().LOG.e(e);
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        InitParam param = new InitParam(storagePath, applicationPath);
        JsonUtil.safePutKeyValue(request, "initParam", param.toJson());
        // The core's string is returned as is; start treats null or empty as no description.
        return CoreWrapper.getInstance().Process(12109, (byte[]) null, request.toString());
    }

    /**
     * Despite its name, the second argument is the expected total size, and the first is the bytes
     * received so far. A report whose progress value equals the previous one sent is dropped, so
     * the per-1024-byte calls reach the callback only when that value changes.
     */
    void publishProgressInByte(int total, int knownFileSize, DbDownloaderCallback callback) {
        if (callback == null)
            return;

        PrepareProgress progress = new PrepareProgress(total, knownFileSize);

        if (currentProgressByte != null && currentProgressByte.getProgress() == progress.getProgress())
            return;

        currentProgressByte = progress;
        callback.onProgressChanged(progress);
    }

    void complete(DocumentReaderException exception, DbDownloaderCallback callback) {
        complete(false, null, exception, callback);
    }

    void complete(String result, DbDownloaderCallback callback) {
        complete(true, result, null, callback);
    }

    /**
     * Every outcome is logged, even when there is no callback to receive it.
     */
    void complete(boolean successful, String result, DocumentReaderException exception, DbDownloaderCallback callback) {
        DocumentReader.Instance().LOG.d("DbDownloadComplete: " + successful + " " + result);
        if (callback == null)
            return;
        callback.onCompleted(successful, result, exception);
    }

    /**
     * Collects the three constructor values; unset paths stay null and checkOnly defaults to
     * false.
     */
    public static class Builder {
        private String applicationPath;
        private String storagePath;
        private boolean checkOnly;

        /**
         * Sets application path
         *
         * @param path as String
         * @return Updated instance of Builder
         */
        public Builder setApplicationPath(String path) {
            applicationPath = path;
            return this;
        }

        /**
         * Sets storage path
         *
         * @param path as String
         * @return Updated instance of Builder
         */
        public Builder setStoragePath(String path) {
            storagePath = path;
            return this;
        }

        /**
         * Sets if need only check database without download
         *
         * @param checkOnly boolean (false by default)
         * @return Updated instance of Builder
         */
        public Builder setCheckOnly(boolean checkOnly) {
            this.checkOnly = checkOnly;
            return this;
        }

        /**
         * Each call creates a new, independent manager from the current values.
         */
        public DbDownloadManager build() {
            return new DbDownloadManager(applicationPath, storagePath, checkOnly);
        }
    }
}
