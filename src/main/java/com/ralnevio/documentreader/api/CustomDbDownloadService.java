/*
 * Asks the native core, through CoreWrapper.Process with a JSON request built from the start
 * intent, whether the document database needs a download. It either reports that check back, or
 * downloads the database file, checks its SHA-256 against the reported hash and copies it into the
 * update directory. Each start runs as a task on a single-thread executor. The fields messenger
 * and checkOnly are set per task and read by publishProgress and complete, which send Messages to
 * the caller's Messenger. A bind intent carrying cancelDownloadTask shuts the executor down.
 */
package com.ralnevio.documentreader.api;

import android.app.Service;
import android.content.Context;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CustomDbDownloadService extends Service {
    private ExecutorService currentThread;
    private Messenger messenger;
    private boolean checkOnly;

    /**
     * Static, so it is shared by all service instances; publishProgress sends only when the
     * percentage differs from this value, so many 1024-byte chunks that round to the same percent
     * produce one message.
     */
    static int currentProgress = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding serves only as a cancel signal; null is returned, so no client can call into the
        // service through a binder.
        if (intent != null && intent.getBooleanExtra("cancelDownloadTask", false)) {
            // shutdownNow requests interruption of the running task and drops queued starts.
            if (currentThread != null)
                currentThread.shutdownNow();
            stopSelf();
        }
        return null;
    }

    void publishProgress(int progress) throws RemoteException {
        DocumentReader.Instance().LOG.d("DbDownloadProgress: " + progress);
        // With no Messenger set, the value is only logged and currentProgress is left unchanged.
        if (messenger != null && progress != currentProgress) {
            Message msg = new Message();
            msg.arg1 = DbDownloadService.DB_DOWNLOAD_EVENT_PROGRESS;
            msg.arg2 = progress;
            currentProgress = progress;
            messenger.send(msg);
        }
    }

    void complete(DocumentReaderException error) throws RemoteException {
        complete(false, null, error);
    }

    void complete(String info) throws RemoteException {
        complete(true, info, null);
    }

    void complete(boolean status, String info, DocumentReaderException error) throws RemoteException {
        DocumentReader.Instance().LOG.d("DbDownloadComplete: " + status + " " + info);
        if (messenger != null) {
            Message msg = new Message();
            // In check mode, obj carries the core's JSON only for a successful call with non-null
            // info; otherwise obj stays null, and the handler passes null on. Download mode always
            // sends a Bundle with status, message and exception.
            if (checkOnly) {
                msg.arg1 = DbDownloadService.DB_DOWNLOAD_CHECK_EVENT;
                if (status && info != null) {
                    Bundle data = new Bundle();
                    data.putString("message", info);
                    msg.obj = data;
                }
            } else {
                msg.arg1 = DbDownloadService.DB_DOWNLOAD_EVENT_COMPLETE;
                Bundle data = new Bundle();
                data.putBoolean("status", status);
                data.putString("message", info);
                data.putSerializable("exception_message", error);
                msg.obj = data;
            }
            messenger.send(msg);
        }
    }

    @Override
    public void onDestroy() {
        if (currentThread != null)
            currentThread.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starts share one executor, which a cancel shuts down; the next start makes a new one.
        if (currentThread == null || currentThread.isShutdown())
            currentThread = Executors.newSingleThreadExecutor();
        currentThread.execute(() -> {
            // check if we need to download or only get info about current database state; starts
            // run one at a time on the single worker thread
            checkOnly = intent != null && intent.getBooleanExtra("checkOnly", false);
            HttpURLConnection connection = null;
            OutputStream output = null;
            InputStream input = null;
            File databaseFile = null;

            SharedPreferences sharedPrefs = getSharedPreferences("downloadUtilSharedPrefs", Context.MODE_PRIVATE);
            String applicationPath = intent.getStringExtra("applicationPath");
            String databaseFileName = "db.dat";
            String storagePath = intent.getStringExtra("storagePath");
            messenger = intent.getParcelableExtra("Messenger");
            String unfinishedFileName = databaseFileName + "_unfinished";
            // URL and hash recorded by an earlier task, used below to decide whether the partial
            // file on disk belongs to the same download.
            String lastUrl = sharedPrefs.getString("lastUrl", null);
            String lastHash = sharedPrefs.getString("lastHash", null);

            try {
                String regulaDbJsonString = intent.getStringExtra("regulaDbJson");
                JSONObject regulaDbJson = new JSONObject(regulaDbJsonString);
                InitParam initParam = new InitParam(storagePath, applicationPath);
                JsonUtil.safePutKeyValue(regulaDbJson, "initParam", initParam.toJson());
                String response = CoreWrapper.getInstance().Process(12109, null, regulaDbJson.toString());
                // In check mode, a response saying downloadDbJson is false becomes null, so the
                // caller receives no message; any other response is passed through unchanged.
                if (checkOnly) {
                    if (response != null && !response.isEmpty()) {
                        JSONObject responseJson = new JSONObject(response);
                        if (responseJson.has("downloadDbJson") && !responseJson.optBoolean("downloadDbJson"))
                            response = null;
                    }
                    complete(response);
                    return;
                }
                File dir = new File(applicationPath + "/temp/");
                File unfinishedDownload = new File(dir, unfinishedFileName);
                // Size taken before connecting; it becomes the start of the Range header when
                // resuming.
                long downloadedBytes = unfinishedDownload.exists() ? unfinishedDownload.length() : 0;
                new File(applicationPath + "/temp/").mkdirs();
                // An empty result ends the task here, reported as not downloaded.
                if (response == null || response.isEmpty()) {
                    complete(false, null, null);
                    return;
                }
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("downloadDbJson") && !jsonObject.optBoolean("downloadDbJson")) {
                    complete("Database is ready");
                    return;
                }

                String dbUrl = jsonObject.optString("url");
                String dbHash = jsonObject.optString("hash_sha");

                URL url = new URL(dbUrl);
                connection = (HttpURLConnection) url.openConnection();
                // Resume only when both URL and hash match the stored pair. Otherwise the new pair
                // is stored and the stale partial file is removed. The finally block clears these
                // keys, so a match is possible only when an earlier task never reached it.
                if (dbUrl.equals(lastUrl) && dbHash.equals(lastHash)) {
                    DocumentReader.Instance().LOG.d("Continuing unfinished download from " + downloadedBytes + " bytes");
                    connection.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
                } else {
                    sharedPrefs.edit().putString("lastUrl", dbUrl).putString("lastHash", dbHash).apply();
                    unfinishedDownload.delete();
                }
                connection.connect();
                // If the server ignores Range and answers with a full response, the count is
                // reset, so the file below is opened in truncate mode and written from the start.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
                    downloadedBytes = 0;
                // For a partial response this is the remaining length. It is -1 when unknown, in
                // which case no progress is published.
                int downloadSize = connection.getContentLength();
                databaseFile = new File(applicationPath + "/temp/", unfinishedFileName);
                // Append mode only for a partial response, so newly received bytes follow those
                // already on disk.
                output = new FileOutputStream(databaseFile, downloadedBytes > 0);
                InputStream connectionInput = connection.getInputStream();

                byte[] data = new byte[1024];
                int count;
                // progress is measured against the remaining size plus the bytes that were already on disk
                double receivedBytes = downloadedBytes;
                while ((count = connectionInput.read(data)) > 0) {
                    receivedBytes += count;
                    if (downloadSize > 0) {
                        // Example: 400 bytes already on disk and 600 remaining; after 300 more
                        // arrive, receivedBytes is 700, and 700 / (600 + 400) * 100 gives 70.
                        int progress = (int) (receivedBytes / (downloadSize + downloadedBytes) * 100);
                        publishProgress(progress);
                    }
                    output.write(data, 0, count);
                }
                DocumentReader.Instance().LOG.d("Download completed, checking hash");
                // Hashes the whole file on disk, including resumed bytes, not just what this
                // connection delivered.
                input = new FileInputStream(databaseFile);
                MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
                do {
                    count = input.read(data);
                    if (count > 0)
                        sha256.update(data, 0, count);
                } while (count != -1);
                byte[] digest = sha256.digest();

                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    // Adding 0x100 guarantees three hex digits and substring(1) drops the leading
                    // one, so each byte becomes exactly two digits: 0x0a becomes 0x10a, then
                    // "10a", then "0a".
                    sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
                }
                String hex = sb.toString();
                // The digest string is lowercase; equalsIgnoreCase also accepts an uppercase hash
                // from the core.
                if (dbHash.equalsIgnoreCase(hex)) {
                    DocumentReader.Instance().LOG.d("Hash check completed, writing to final file");
                    new File(applicationPath + "/update/").mkdirs();
                    File finalDatabaseFile = new File(applicationPath + "/update/", databaseFileName);
                    // Any existing update/db.dat is overwritten. The verified temp file is removed
                    // later in finally, so this copy is the only one kept.
                    OutputStream finalDatabaseWriter = new FileOutputStream(finalDatabaseFile);
                    // Reopened because the hashing loop already consumed the first stream.
                    input.close();
                    input = new FileInputStream(databaseFile);
                    while ((count = input.read(data)) > 0)
                        finalDatabaseWriter.write(data, 0, count);
                    finalDatabaseWriter.close();
                    // Success in download mode is reported with status true and no message.
                    complete((String) null);
                } else {
                    // A checksum mismatch is reported as error code 9.
                    complete(new DocumentReaderException(9, "Error during downloading database, incorrect checksum value"));
                }
            } catch (Exception e) {
                DocumentReader.Instance().LOG.d(e);
                try {
                    // Any other failure, such as JSON, network, file or digest errors, is reported
                    // as code 5 with the exception's message. A failure to deliver that report is
                    // only logged.
                    complete(new DocumentReaderException(5, e.getMessage()));
                } catch (RemoteException remoteException) {
                    DocumentReader.Instance().LOG.e(remoteException);
                }
            } finally {
                // Runs on every path, including the early returns in check mode and for an empty
                // response.
                if (databaseFile != null)
                    databaseFile.delete();
                // Clearing the stored pair after each task means the next task records a fresh
                // pair before it downloads.
                sharedPrefs.edit().remove("lastUrl").remove("lastHash").apply();
                if (connection != null)
                    connection.disconnect();
                try {
                    if (output != null)
                        output.close();
                } catch (IOException ignored) {
                    DocumentReader.Instance().LOG.d(ignored);
                }
                try {
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                    DocumentReader.Instance().LOG.d(ignored);
                }
                // Cleared so that a later task, or a late call, does not send to this caller's
                // Messenger.
                messenger = null;
                // stopSelf with startId stops the service only if no newer start has arrived since
                // this one.
                stopSelf(startId);
            }
        });

        // If the process is killed before stopSelf, the system restarts the service and delivers
        // the same intent again.
        return START_REDELIVER_INTENT;
    }
}
