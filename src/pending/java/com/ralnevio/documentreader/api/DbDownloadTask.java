/*
 * Fetches a database description by ID from a fixed server, then downloads, verifies and installs
 * the database it names, reporting progress and the outcome to a prepare-completion listener.
 * doInBackground reads db.json for the ID over HTTP. It adds the storage and application paths and
 * passes the result to the native core, which returns the real database URL and expected SHA-256
 * hash, or says no download is needed. The database is streamed into temp/db.dat, hashed from disk
 * and copied to update/db.dat or db.dat only when the hash matches, and the temp file is removed
 * in finally. Both onPostExecute and onCancelled end in complete, which notifies the listener once
 * and clears it.
 */
package com.ralnevio.documentreader.api;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.InitParam;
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
import java.net.URLConnection;
import java.security.MessageDigest;

import org.json.JSONObject;

class DbDownloadTask extends AsyncTask<Void, Object, DbDownloadTask.DbDownloadTaskResult> {

    /**
     * Every database ID is resolved under this base path.
     */
    private final String DB_BASE_URL = "https://db.vendor.example/mobile_sdk_db/";
    private final String dbUrl;

    /**
     * Replaceable through setNewCompletion and set to null by complete after the final callback.
     */
    private IDocumentReaderPrepareCompletion completion;

    /**
     * Chooses update/db.dat over db.dat as the destination and lets an empty core answer count as
     * success.
     */
    private final boolean doUpdate;

    DbDownloadTask(final String regulaDbId, IDocumentReaderPrepareCompletion completion, boolean doUpdate) {
        // The ID is inserted between the base path and db.json, so each ID has its own description
        // file on the server.
        dbUrl = DB_BASE_URL + regulaDbId + "/db.json";
        this.completion = completion;
        this.doUpdate = doUpdate;
    }

    @Override
    protected DbDownloadTaskResult doInBackground(Void... voids) {

        File file = null;
        HttpURLConnection c1 = null, c3 = null;
        OutputStream o = null;
        InputStream input = null;
        BufferedReader i = null;

        try {
            URL url = new URL(dbUrl);
            URLConnection connection2 = FirebasePerfUrlConnection.instrument(url.openConnection());
            c3 = (HttpURLConnection) connection2;
            // Any status other than 200 skips the whole download and ends with the "Couldn't find
            // any database description" failure.
            if (c3.getResponseCode() == HttpURLConnection.HTTP_OK) {
                i = new BufferedReader(new InputStreamReader(c3.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line breaks, which leaves the JSON text valid when the lines are
                // joined.
                while ((line = i.readLine()) != null) {
                    sb.append(line);
                }
                JSONObject json = new JSONObject(sb.toString());
                InitParam param = new InitParam(DocumentReader.Instance().storagePath, DocumentReader.Instance().applicationPath);
                // The core needs the storage and application paths, so they are added to the
                // fetched description under initParam.
                JsonUtil.safePutKeyValue(json, "initParam", param.toJson());
                String regulaDb = CoreWrapper.getInstance().Process(12109, null, json.toString());
                String regulaDbUrl, regulaDbHashSha;
                if (regulaDb != null && !regulaDb.isEmpty()) {
                    JSONObject obj = new JSONObject(regulaDb);
                    // The key present and false means the core already has a usable database, so
                    // the task succeeds without downloading.
                    if (obj.has("downloadDbJson") && !obj.optBoolean("downloadDbJson")) {
                        return new DbDownloadTaskResult(true, "Database is ready");
                    }
                    regulaDbUrl = obj.optString("url");
                    regulaDbHashSha = obj.optString("hash_sha");
                } else {
                    // An empty core answer is success with an empty message only in update mode;
                    // otherwise it fails as incompatible.
                    return doUpdate ? new DbDownloadTaskResult(true, "") :
                            new DbDownloadTaskResult(false, "Can't find compatible database with input ID for this Core");
                }

                new File(DocumentReader.Instance().applicationPath + "/temp/").mkdirs();

                url = new URL(regulaDbUrl);
                URLConnection connection = FirebasePerfUrlConnection.instrument(url.openConnection());
                c1 = (HttpURLConnection) connection;
                c1.connect();
                // -1 when the length is unknown, and then no progress is published.
                int fileLength = c1.getContentLength();
                file = new File(DocumentReader.Instance().applicationPath + "/temp/", "db.dat");
                // download the file
                o = new FileOutputStream(file);
                input = c1.getInputStream();

                byte dataB[] = new byte[1024];
                double total = 0;
                int count;
                while ((count = input.read(dataB)) > 0) {
                    // Percent of bytes received, computed in double: 768 of 1024 bytes gives
                    // (int)(0.75 * 100) = 75.
                    total += count;
                    if (fileLength > 0)
                        publishProgress((int) (total / fileLength * 100));
                    o.write(dataB, 0, count);
                }
                input.close();
                // The stored file is reread so the hash covers what reached disk, not what was
                // received.
                input = new FileInputStream(DocumentReader.Instance().applicationPath + "/temp/db.dat");
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                int size = 0;
                // read returns -1 at end of file, which ends the loop; zero-length reads are
                // skipped.
                while (size != -1) {
                    size = input.read(dataB);
                    if (size > 0)
                        digest.update(dataB, 0, size);
                }
                byte[] encodedHash = digest.digest();
                StringBuilder stringBuffer = new StringBuilder();
                for (byte aEncodedHash : encodedHash) {
                    // Each byte becomes exactly two lowercase hex digits: byte -1 gives 0xff +
                    // 0x100 = 0x1ff, "1ff", then "ff".
                    stringBuffer.append(Integer.toString((aEncodedHash & 0xff) + 0x100, 16)
                            .substring(1));
                }
                String calculatedHash = stringBuffer.toString();
                // Case is ignored, so an uppercase expected hash still matches; on mismatch
                // nothing reaches the destination.
                if (!regulaDbHashSha.equalsIgnoreCase(calculatedHash))
                    return new DbDownloadTaskResult(false, "Error during downloading database, incorrect checksum value");

                File newFile;
                if (doUpdate) {
                    new File(DocumentReader.Instance().applicationPath + "/update/").mkdirs();
                    newFile = new File(DocumentReader.Instance().applicationPath + "/update/db.dat");
                } else
                    newFile = new File(DocumentReader.Instance().applicationPath + "/db.dat");
                // The temp stream is closed before o is reassigned to the destination stream,
                // which finally closes.
                o.close();
                OutputStream newFileOutput = o = new FileOutputStream(newFile);

                input.close();
                // The temp file is reopened because the hashing pass left the old stream at end of
                // file.
                input = new FileInputStream(DocumentReader.Instance().applicationPath + "/temp/db.dat");
                while ((count = input.read(dataB)) > 0) {
                    newFileOutput.write(dataB, 0, count);
                }
                return new DbDownloadTaskResult(true, null);
            } else
                return new DbDownloadTaskResult(false, "Couldn't find any database description for this ID");
        } catch (Exception e) {
            RegulaLog.d(e);
            DbDownloadTaskResult result = new DbDownloadTaskResult(false, e.getMessage());
            result.ex = e;
            return result;
        } finally {
            // The temp file is deleted whenever it was created, on success as well as on failure.
            if (file != null) {
                file.delete();
            }
            // Both connections are released, the description request and the database download.
            if (c3 != null)
                c3.disconnect();
            if (c1 != null)
                c1.disconnect();
            if (o != null)
                try {
                    o.close();
                } catch (IOException e) {
                    RegulaLog.d(e);
                }
            if (i != null)
                try {
                    i.close();
                } catch (IOException e) {
                    RegulaLog.d(e);
                }
            if (input != null)
                try {
                    input.close();
                } catch (IOException e) {
                    RegulaLog.d(e);
                }
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // The value is the Integer passed to publishProgress.
        completion.onPrepareProgressChanged((int) values[0]);
    }

    @Override
    protected void onPostExecute(DbDownloadTaskResult result) {
        super.onPostExecute(result);
        complete(result);
    }

    @Override
    protected void onCancelled(DbDownloadTaskResult result) {
        super.onCancelled(result);
        // A cancelled task still reports; a null result here becomes a "No results" error with
        // code 1.
        complete(result);
    }

    /**
     * Lets a new listener receive the remaining progress and the final result of a running task.
     */
    void setNewCompletion(IDocumentReaderPrepareCompletion completion) {
        this.completion = completion;
    }

    private void complete(DbDownloadTaskResult result) {
        boolean success = result != null && result.status;
        // A failure with an exception wraps it, a failure without one becomes code 301 with the
        // message, and success gives a null error.
        DocumentReaderException errorE = result != null ? !result.status ?
                (result.ex != null ? new DocumentReaderException(result.ex) : new DocumentReaderException(301, result.message)) : null :
                new DocumentReaderException(1, "No results");
        completion.onPrepareCompleted(success, errorE);
        completion = null;
    }

    static class DbDownloadTaskResult {

        public boolean status;
        public String message;
        /**
         * Set only when doInBackground catches an exception.
         */
        Throwable ex;

        public DbDownloadTaskResult(boolean status, String message) {
            this.status = status;
            this.message = message;
        }
    }

}
