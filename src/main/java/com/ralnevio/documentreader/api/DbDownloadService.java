/*
 * Runs as an Android started service that downloads a document database file on one background
 * thread and reports back through a Messenger the client passes in the intent. Each start reads a
 * database ID, two paths and the Messenger from the intent, fetches a JSON description from the
 * server, adds init parameters to it and hands it to CoreWrapper.Process, whose JSON reply says
 * whether a download is needed and gives the file URL and SHA-256 hash. In check-only mode that
 * reply is sent back as is. Otherwise the file is streamed to a temp file with progress messages,
 * its hash is checked, and it is copied into the update directory. The checkOnly and messenger
 * fields are shared by all starts, and binding with the cancel extra shuts the worker down.
 */
package com.ralnevio.documentreader.api;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.params.InitParam;
import com.ralnevio.documentreader.api.utils.JsonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class DbDownloadService extends Service {
    /**
     * Boolean extra read by onBind; when true the worker executor is interrupted and the service
     * stops.
     */
    public static final String CANCEL_DOWNLOAD = "cancelDownloadTask";
    public static final String CHECK_ONLY = "checkOnly";
    /**
     * Keys of the Bundle that complete() attaches to a completion message.
     */
    public static final String STATUS = "status";
    public static final String MESSAGE = "message";
    public static final String EXCEPTION = "exception_message";
    public static final String MESSAGE_HANDLER = "Messenger";
    public static final String DATABASE_ID = "databaseId";
    public static final String APPLICATION_PATH = "applicationPath";
    public static final String STORAGE_PATH = "storagePath";
    
    /**
     * Values put into Message.arg1 so the client can tell events apart; a progress event carries
     * the percentage in arg2.
     */
    public static final int DB_DOWNLOAD_EVENT_PROGRESS = 1;
    public static final int DB_DOWNLOAD_EVENT_COMPLETE = 2;
    public static final int DB_DOWNLOAD_CHECK_EVENT = 3;
    /**
     * Last percentage sent; publishProgress compares against it to skip repeats.
     */
    static int currentProgress;
    /**
     * Preference keys for the URL and hash of the download in progress, compared on the next start
     * to decide whether to resume.
     */
    private final String LAST_URL = "lastUrl";
    private final String LAST_HASH = "lastHash";
    // The database server: the setting documentreader.db.url, the vendor's server by default.
    private final String DB_BASE_URL = System.getProperty("documentreader.db.url", "https://software.sdkvendor.example/mobile_sdk_db/");
    private final String PREFS_NAME = "downloadUtilSharedPrefs";
    private boolean checkOnly;
    /**
     * Taken from the intent on each start and cleared when it ends; while null, publishProgress
     * and complete only log.
     */
    private Messenger messenger;
    /**
     * Single-thread executor, so queued starts run one after another; recreated when null or shut
     * down.
     */
    private ExecutorService currentThread;

    public DbDownloadService() {
    }

    /**
     * Logs every value but sends only a changed one, so reporting 49, 50, 50 sends two messages.
     */
    void publishProgress(int value) throws RemoteException {
        DocumentReader.Instance().LOG.d("DbDownloadProgress: " + value);
        if (messenger == null || value == currentProgress)
            return;
        Message m = new Message();
        m.arg1 = DB_DOWNLOAD_EVENT_PROGRESS;
        m.arg2 = value;
        currentProgress = value;
        messenger.send(m);
    }

    void complete(DocumentReaderException e) throws RemoteException {
        complete(false, null, e);
    }

    void complete(String message) throws RemoteException {
        complete(true, message, null);
    }

    /**
     * A check event gets a Bundle only when status is true and message is non-null, so for a
     * failure obj stays null and the exception is not sent. A completion event always carries
     * status, message and exception, either of the last two possibly null.
     */
    void complete(boolean status, String message, DocumentReaderException exception) throws RemoteException {
        DocumentReader.Instance().LOG.d("DbDownloadComplete: " + status + " " + message);
        if (messenger == null)
            return;
        Message m = new Message();
        if (checkOnly) {
            m.arg1 = DB_DOWNLOAD_CHECK_EVENT;
            if (status && message != null) {
                Bundle b = new Bundle();
                b.putString(MESSAGE, message);
                m.obj = b;
            }
        } else {
            m.arg1 = DB_DOWNLOAD_EVENT_COMPLETE;
            Bundle b = new Bundle();
            b.putBoolean(STATUS, status);
            b.putString(MESSAGE, message);
            b.putSerializable(EXCEPTION, exception);
            m.obj = b;
        }
        messenger.send(m);
    }

    /**
     * Used as a cancel signal, not a real binding: it always returns null, so no client gets a
     * binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && intent.getBooleanExtra(CANCEL_DOWNLOAD, false)) {
            if (currentThread != null)
                currentThread.shutdownNow();
            stopSelf();
        }

        return null;
    }

    @Override
    public void onDestroy() {
        // shutdown lets the running task finish rather than interrupting it.
        if (currentThread != null)
            currentThread.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start queues one task; START_REDELIVER_INTENT makes Android redeliver the same
        // intent if the process dies before stopSelf(startId) runs.
        if (currentThread == null || currentThread.isShutdown())
            currentThread = Executors.newSingleThreadExecutor();
        currentThread.execute(() -> {
            // Stored in a field shared by all starts, and read later by complete(). Starts run one
            // at a time on the single worker thread.
            checkOnly = intent != null && intent.getBooleanExtra(CHECK_ONLY, false);
            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            // The description URL is the base URL, the database ID and "/db.json".
            String serverUrl = DB_BASE_URL + intent.getStringExtra(DATABASE_ID) + "/db.json";
            final String applicationPath = intent.getStringExtra(APPLICATION_PATH);
            final String storagePath = intent.getStringExtra(STORAGE_PATH);
            HttpURLConnection infoConnection = null;
            HttpURLConnection dbConnection = null;
            BufferedReader infoReader = null;
            InputStream input = null;
            OutputStream output = null;
            File unfinished = null;
            messenger = intent.getParcelableExtra(MESSAGE_HANDLER);
            // Temp file applicationPath/temp/db.dat_unfinished.
            final String fileName = "db.dat" + "_unfinished";
            String lastUrl = prefs.getString(LAST_URL, null);
            String lastHash = prefs.getString(LAST_HASH, null);
            try {
                URL url = new URL(serverUrl);
                infoConnection = (HttpURLConnection) url.openConnection();
                // Any status but 200 ends with failure 7; the finally block still cleans up and
                // stops.
                if (infoConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    complete(new DocumentReaderException(7, "Couldn't find any database description for this ID"));
                    return;
                }

                infoReader = new BufferedReader(
                        new InputStreamReader(infoConnection.getInputStream()));

                String serverResponse;
                StringBuilder jsonRaw = new StringBuilder();
                // Lines are joined without newlines, which the JSON parser does not need.
                while ((serverResponse = infoReader.readLine()) != null) {
                    jsonRaw.append(serverResponse);
                }
                JSONObject json = new JSONObject(jsonRaw.toString());
                // The "initParam" key is added with InitParam's JSON built from both paths before
                // the core call.
                JsonUtil.safePutKeyValue(json, "initParam", new InitParam(storagePath, applicationPath).toJson());
                String response = CoreWrapper.getInstance().Process(12109, (byte[]) null, json.toString());

                // When the reply has downloadDbJson set to false, a null message goes back, so the
                // check event has no Bundle; otherwise the raw reply is the message.
                if (checkOnly) {
                    if (response != null && !response.isEmpty()) {
                        JSONObject responseJson = new JSONObject(response);
                        if (responseJson.has("downloadDbJson") && !responseJson.optBoolean("downloadDbJson")) {
                            complete((String) null);
                            return;
                        }
                    }

                    complete(response);

                    return;
                }

                File tempPath = new File(applicationPath + "/temp/", fileName);
                long downloadedSize = 0;
                // Bytes left from an earlier run; 0 when the file is absent.
                if (tempPath.exists()) {
                    downloadedSize = tempPath.length();
                }
                File tmp = new File(applicationPath + "/temp/");
                tmp.mkdirs();
                long totalFileLength = 0;
                String dbUrl, hash;
                double progress;
                // An empty reply in download mode ends as a failure with no exception.
                if (response == null || response.isEmpty()) {
                    complete(false, null, null);
                    return;
                }
                JSONObject responseJson = new JSONObject(response);
                // Only an explicit false skips the download; a missing key goes on to download.
                if (responseJson.has("downloadDbJson") && !responseJson.optBoolean("downloadDbJson")) {
                    complete("Database is ready");
                    return;
                }

                // optString gives "" for a missing key; new URL("") then throws and the catch
                // block reports failure 5.
                dbUrl = responseJson.optString("url");
                hash = responseJson.optString("hash_sha");

                url = new URL(dbUrl);
                dbConnection = (HttpURLConnection) url.openConnection();
                // Same file as last time: resume from the bytes already on disk
                if (dbUrl.equals(lastUrl) && hash.equals(lastHash)) {
                    DocumentReader.Instance().LOG.d("Continuing unfinished download from " + downloadedSize + " bytes");
                    dbConnection.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
                } else {
                    // A new target is recorded before downloading so a redelivered start can
                    // resume, and the stale partial file is removed. No Range header is sent, so
                    // the server answers 200 and the check below resets the old length to 0.
                    prefs.edit().putString(LAST_URL, dbUrl).putString(LAST_HASH, hash).apply();
                    tempPath.delete();
                }
                dbConnection.connect();
                // Only 206 Partial Content keeps the offset; on any other status counting restarts
                // at zero and the file is overwritten.
                if (dbConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
                    downloadedSize = 0;
                // getContentLength returns -1 when the length is unknown.
                totalFileLength = dbConnection.getContentLength();
                unfinished = new File(applicationPath + "/temp/", fileName);
                // Opened in append mode only for a partial response, so newly received bytes
                // follow the partial bytes kept for a resumed download.
                output = new FileOutputStream(unfinished, downloadedSize > 0);
                input = dbConnection.getInputStream();
            
                // A double so the division below is not integer division.
                progress = downloadedSize;
                byte[] buffer = new byte[1024];
                int count;
                while ((count = input.read(buffer)) > 0) {
                    progress += count;
                    // The range response's content length counts only the remaining bytes, so the
                    // bytes already on disk are added back to get the full size. For example, with
                    // 4000 bytes on disk and 6000 remaining, after another 1000 bytes progress is
                    // 5000 / (6000 + 4000) * 100 = 50. This local shadows the static field of the
                    // same name. Without a content length no progress is sent.
                    if (totalFileLength > 0) {
                        int currentProgress = (int) (progress / (totalFileLength + downloadedSize) * 100);
                        publishProgress(currentProgress);
                    }
                    output.write(buffer, 0, count);
                }
                DocumentReader.Instance().LOG.d("Download completed, checking hash");

                // FileOutputStream is unbuffered, so every written byte is already in the file;
                // the file is reread to hash everything on disk, including bytes from an earlier
                // run.
                input.close();
                input = new FileInputStream(unfinished);
                byte[] arr = new byte[1024];
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                while (true) {
                    count = input.read(arr);
                    if (count > 0) {
                        md.update(arr, 0, count);
                    }
                    // Only end of stream, -1, ends the loop.
                    if (count == -1) break;
                }
                byte[] digest = md.digest();
                StringBuilder result = new StringBuilder();
                for (byte digestByte : digest) {
                    // Adding 0x100 forces three hex digits and substring(1) keeps the low two, so
                    // 0x0a gives 266, "10a", "0a", and -1 gives 511, "1ff", "ff".
                    result.append(Integer.toString((digestByte & 0xff) + 0x100, 16).substring(1));
                }

                // On a mismatch the finally block deletes the temp file and clears the saved URL
                // and hash, so the next start downloads from scratch.
                if (!hash.equalsIgnoreCase(result.toString())) {
                    complete(new DocumentReaderException(9,
                            "Error during downloading database, incorrect checksum value"));

                    return;
                }

                DocumentReader.Instance().LOG.d("Hash check completed, writing to final file");

                new File(applicationPath + "/update/").mkdirs();
                File dst = new File(applicationPath + "/update/" + "db.dat");
                OutputStream dbOutput = new FileOutputStream(dst);
                // The hash pass read input to the end, so the file is reopened to copy from the
                // start; an existing db.dat is overwritten.
                input.close();
                input = new FileInputStream(unfinished);
                try {
                    while ((count = input.read(arr)) > 0) {
                        dbOutput.write(arr, 0, count);
                    }
                } finally {
                    dbOutput.close();
                }
                complete((String) null);

            } catch (Exception e) {
                DocumentReader.Instance().LOG.d(e);
                try {
                    // Any exception in the try block, including a RemoteException from complete
                    // and JSON errors, becomes failure 5; a second RemoteException here is only
                    // logged.
                    complete(new DocumentReaderException(5, e.getMessage()));
                } catch (RemoteException remoteException) {
                    DocumentReader.Instance().LOG.e(remoteException);
                }
            } finally {
                // Runs on every return path: the temp file is deleted and the saved URL and hash
                // cleared before the streams and connections are closed.
                if (unfinished != null)
                    unfinished.delete();
                prefs.edit().remove(LAST_URL).remove(LAST_HASH).apply();
                if (infoConnection != null)
                    infoConnection.disconnect();
                if (dbConnection != null)
                    dbConnection.disconnect();

                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        DocumentReader.Instance().LOG.d(e);
                    }
                }

                if (infoReader != null) {
                    try {
                        infoReader.close();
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

                messenger = null;
                // stopSelf(startId) stops the service only if no later start has arrived since.
                stopSelf(startId);
            }
        });

        return START_REDELIVER_INTENT;
    }

    /**
     * Groups the same three values that complete() puts into a completion Bundle.
     */
    static class DbDownloadResponse {
        boolean status;
        String message;
        DocumentReaderException exception;

        DbDownloadResponse(boolean status, String message, DocumentReaderException exception) {
            this.status = status;
            this.message = message;
            this.exception = exception;
        }
    }
}
