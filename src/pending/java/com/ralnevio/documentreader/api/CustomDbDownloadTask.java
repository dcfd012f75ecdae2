/*
 * Downloads a document-reading database described by a caller-supplied JSON string on a background
 * thread, checks it against a SHA-256 hash and installs it in the application directory, then
 * reports to a prepare-completion listener. doInBackground first sends the JSON, with storage and
 * application paths added, to the native core. The core decides whether a download is needed and
 * supplies the URL and expected hash. The file is streamed into temp/db.dat with progress
 * published, hashed from disk, and copied to update/db.dat or db.dat only if the hash matches.
 * onPostExecute and onCancelled both pass the result to complete, which calls the listener and
 * then drops it.
 */
package com.ralnevio.documentreader.api;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.InitParam;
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

import org.json.JSONObject;

class CustomDbDownloadTask extends AsyncTask<Void, Object, CustomDbDownloadTask.CustomDbDownloadTaskResult> {

    /**
     * Not final: setNewCompletion can swap the listener while the task runs, and complete sets it
     * to null after the final callback.
     */
    private IDocumentReaderPrepareCompletion completion;

    /**
     * Selects update/db.dat rather than db.dat as the destination, and turns an empty core answer
     * into success instead of failure.
     */
    private final boolean doUpdate;

    private final String regulaDbJson;

    CustomDbDownloadTask(String customDbJson, IDocumentReaderPrepareCompletion completion, boolean doUpdate) {
        regulaDbJson = customDbJson;
        this.completion = completion;
        this.doUpdate = doUpdate;
    }

    @Override
    protected CustomDbDownloadTaskResult doInBackground(Void... voids) {

        String regulaDbUrl = "", regulaDbHashSha = "";
        File file = null;
        HttpURLConnection c1 = null;
        OutputStream o = null;
        InputStream input = null;

        try {
            JSONObject json = new JSONObject(regulaDbJson);
            InitParam param = new InitParam(DocumentReader.Instance().storagePath, DocumentReader.Instance().applicationPath);
            // The core needs the storage and application paths, so they are merged into the
            // caller's JSON under initParam before the call.
            JsonUtil.safePutKeyValue(json, "initParam", param.toJson());
            String customDbJsonUrl = CoreWrapper.getInstance().Process(12109, null, json.toString());
            // A null or empty answer from the core means no compatible database exists for the
            // given description.
            if (customDbJsonUrl != null && !customDbJsonUrl.isEmpty()) {
                JSONObject obj = new JSONObject(customDbJsonUrl);
                // The key present and false means the core reports the database as already usable,
                // so the task succeeds without touching the network.
                if (obj.has("downloadDbJson") && !obj.optBoolean("downloadDbJson")) {
                    return new CustomDbDownloadTaskResult(true, "Database is ready");
                }
                regulaDbUrl = obj.optString("url");
                regulaDbHashSha = obj.optString("hash_sha");
            } else {
                // In update mode a missing answer is not an error; the result is success with an
                // empty message, and no file is written.
                return doUpdate ? new CustomDbDownloadTaskResult(true, "") : new CustomDbDownloadTaskResult(false, "Can't find compatible database with input ID for this Core");
            }

            new File(DocumentReader.Instance().applicationPath + "/temp/").mkdirs();

            URL url = new URL(regulaDbUrl);
            URLConnection connection = FirebasePerfUrlConnection.instrument(url.openConnection());
            c1 = (HttpURLConnection) connection;
            c1.connect();
            // This is -1 when the server sends no length, in which case no progress is published
            // at all.
            int fileLength = c1.getContentLength();
            file = new File(DocumentReader.Instance().applicationPath + "/temp/", "db.dat");
            // download the file
            o = new FileOutputStream(file);
            input = c1.getInputStream();

            byte data[] = new byte[1024];
            double total = 0;
            int count;
            while ((count = input.read(data)) > 0) {
                // total is a double so the division below is not truncated; 512 of 2048 bytes
                // gives (int)(512.0 / 2048 * 100) = 25.
                total += count;
                if (fileLength > 0)
                    publishProgress((int) (total / fileLength * 100));
                o.write(data, 0, count);
            }
            input.close();
            // The saved file is reread from disk so the hash covers exactly the bytes that were
            // stored.
            input = new FileInputStream(DocumentReader.Instance().applicationPath + "/temp/db.dat");
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            int size = 0;
            while (size != -1) {
                size = input.read(data);
                if (size > 0)
                    digest.update(data, 0, size);
            }
            byte[] encodedHash = digest.digest();
            StringBuilder stringBuffer = new StringBuilder();
            for (byte aEncodedHash : encodedHash) {
                // Adding 0x100 forces three hex digits, and substring(1) keeps the last two; byte
                // 0x0A becomes 0x10A, "10a", then "0a".
                stringBuffer.append(Integer.toString((aEncodedHash & 0xff) + 0x100, 16)
                        .substring(1));
            }
            String calculatedHash = stringBuffer.toString();
            // The computed hash is always 64 hex digits, so a missing hash_sha never matches; on
            // mismatch the destination is left untouched.
            if (!regulaDbHashSha.equalsIgnoreCase(calculatedHash))
                return new CustomDbDownloadTaskResult(false, "Error during downloading database, incorrect checksum value");

            File newFile;
            if (doUpdate) {
                new File(DocumentReader.Instance().applicationPath + "/update/").mkdirs();
                newFile = new File(DocumentReader.Instance().applicationPath + "/update/db.dat");
            } else
                newFile = new File(DocumentReader.Instance().applicationPath + "/db.dat");
            // The temp stream is closed before o is reassigned, so finally only has to close the
            // destination stream.
            o.close();
            o = new FileOutputStream(newFile);
            OutputStream newFileOutput = o;

            input.close();
            // The previous stream is at end of file, so the temp file is reopened to copy the
            // verified bytes from the start.
            input = new FileInputStream(DocumentReader.Instance().applicationPath + "/temp/db.dat");
            while ((count = input.read(data)) > 0) {
                newFileOutput.write(data, 0, count);
            }
            return new CustomDbDownloadTaskResult(true, null);

        } catch (Exception e) {
            RegulaLog.d(e);
            CustomDbDownloadTaskResult result = new CustomDbDownloadTaskResult(false, e.getMessage());
            result.ex = e;
            return result;
        } finally {
            // The temp file is deleted on every path that created it, including after a successful
            // copy.
            if (file != null) {
                file.delete();
            }
            if (c1 != null)
                c1.disconnect();
            if (o != null)
                try {
                    o.close();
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
        // publishProgress was given an int, so the first value is a boxed Integer and the cast
        // unboxes it.
        completion.onPrepareProgressChanged((int) values[0]);
    }

    @Override
    protected void onPostExecute(CustomDbDownloadTaskResult result) {
        super.onPostExecute(result);
        complete(result);
    }

    @Override
    protected void onCancelled(CustomDbDownloadTaskResult result) {
        super.onCancelled(result);
        // Cancellation still reports to the listener; the result may be null here, which complete
        // maps to a "No results" error.
        complete(result);
    }

    void setNewCompletion(IDocumentReaderPrepareCompletion completion) {
        this.completion = completion;
    }

    private void complete(CustomDbDownloadTaskResult result) {
        boolean success = result != null && result.status;
        // Null result gives success false with code 1; a failure with an exception wraps it; a
        // failure without one gives code 301 and the message; success gives a null error.
        DocumentReaderException errorE = result != null ? !result.status ?
                (result.ex != null ? new DocumentReaderException(result.ex) : new DocumentReaderException(301, result.message)) : null :
                new DocumentReaderException(1, "No results");
        completion.onPrepareCompleted(success, errorE);
        completion = null;
    }

    static class CustomDbDownloadTaskResult {

        public boolean status;
        public String message;
        /**
         * Set only in the catch path.
         */
        Throwable ex;

        public CustomDbDownloadTaskResult(boolean status, String message) {
            this.status = status;
            this.message = message;
        }
    }

}
