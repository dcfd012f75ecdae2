/*
 * Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with
 * only the members the app calls. The licence check stays: the SDK accepts only a licence signed by
 * its maker, whose key is not here, so initializeReader refuses every licence (an absent one with
 * "License is empty") and the reader never becomes ready. Pages and chips are read by StandInDevice.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralnevio.common.LocalizationCallbacks;
import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderInitCompletion;
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderCompletion;
import com.ralnevio.documentreader.api.config.ScannerConfig;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.DocReaderConfig;
import com.ralnevio.documentreader.api.params.Functionality;
import com.ralnevio.documentreader.api.params.ParamsCustomization;
import com.ralnevio.documentreader.api.params.ProcessParam;
import com.ralnevio.documentreader.api.params.rfid.PKDCertificate;
import com.ralnevio.documentreader.api.params.rfid.RfidScenario;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DocumentReader {
    public static final int ACTION_COMPLETE = 0;
    public static final int ACTION_CANCEL = 3;
    public static final int ACTION_ERROR = 4;
    public static final int ACTION_TIMEOUT = 6;
    private static final int LICENSE_ERROR = 8;

    private static DocumentReader instance;

    public final RegulaLog LOG = new RegulaLog();
    public String applicationPath;
    public String storagePath;
    public DocumentReaderResults documentReaderResults;

    private boolean ready;
    private final ProcessParam processParam = new ProcessParam();
    private final Functionality functionality = new Functionality();
    private final ParamsCustomization customization = new ParamsCustomization();
    private final RfidScenario rfidScenario = new RfidScenario();
    private final License license = new License();
    private final List<PKDCertificate> pkdCertificates = new ArrayList<>();
    private Reference<LocalizationCallbacks> localizationCallback;
    /** The completions of the scanner session and of the chip read in progress. */
    IDocumentReaderCompletion scannerCompletion;
    IRfidReaderCompletion rfidCompletion;

    public static synchronized DocumentReader Instance() {
        if (instance == null) instance = new DocumentReader();
        return instance;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isRFIDAvailableForUse() {
        return ready;
    }

    public void initializeReader(Context context, DocReaderConfig config, IDocumentReaderInitCompletion completion) {
        if (context == null) {
            completion.onInitCompleted(false, new DocumentReaderException(2, "Context cannot be null"));
            return;
        }
        initApplicationPath(context);
        byte[] licence = config == null ? null : config.getLicense();
        DocumentReaderException error = licence == null || licence.length == 0
                ? new DocumentReaderException(LICENSE_ERROR, "License is empty")
                : new DocumentReaderException(LICENSE_ERROR, "License is not valid");
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> completion.onInitCompleted(false, error));
    }

    public void deinitializeReader() {
        ready = false;
    }

    public void showScanner(Context context, ScannerConfig config, IDocumentReaderCompletion completion) {
        startScanner(context, config, completion);
    }

    public void startScanner(Context context, ScannerConfig config, IDocumentReaderCompletion completion) {
        // The reader keeps the last results it read (Accessor hands them to the app).
        scannerCompletion = (action, results, error) -> {
            if (results != null) documentReaderResults = results;
            completion.onCompleted(action, results, error);
        };
        if (!ready) {
            completion.onCompleted(ACTION_ERROR, null, new DocumentReaderException(LICENSE_ERROR, "Document reader is not initialized"));
        }
    }

    public void stopScanner(Context context) {
        scannerCompletion = null;
    }

    public void startRFIDReader(Context context, IRfidReaderCompletion completion) {
        rfidCompletion = completion;
        if (!ready) {
            completion.onCompleted(ACTION_ERROR, null, new DocumentReaderException(LICENSE_ERROR, "Document reader is not initialized"));
        }
    }

    public void registerCompletion(IRfidReaderCompletion completion) {
        rfidCompletion = completion;
    }

    public void addPKDCertificates(List<PKDCertificate> certificates) {
        pkdCertificates.addAll(certificates);
    }

    /** Versions of the SDK, its core and database; null until the reader is initialized. */
    public DocReaderVersion getVersion() {
        return null;
    }

    public License license() {
        return license;
    }

    public ProcessParam processParams() {
        return processParam;
    }

    public Functionality functionality() {
        return functionality;
    }

    public ParamsCustomization customization() {
        return customization;
    }

    public RfidScenario rfidScenario() {
        return rfidScenario;
    }

    public DocumentReaderResults getDocumentReaderResults() {
        return documentReaderResults;
    }

    public Reference<LocalizationCallbacks> getLocalizationCallback() {
        return localizationCallback;
    }

    public void setLocalizationCallback(LocalizationCallbacks callback) {
        localizationCallback = new WeakReference<>(callback);
    }

    /** An SDK string, as the app's localization callback gives it or else from the resources. */
    public String getRegString(Context context, LocalizationCallbacks callback, int resId) {
        String text = callback == null ? null : callback.onLocalize(context.getResources().getResourceEntryName(resId));
        return text != null ? text : context.getString(resId);
    }

    public void initApplicationPath(Context context) {
        if (applicationPath == null) {
            applicationPath = context.getFilesDir().getAbsolutePath() + "/Regula";
            storagePath = context.getExternalFilesDir(null) == null ? applicationPath : context.getExternalFilesDir(null).getAbsolutePath();
        }
    }

    public void setEnableCoreLogs(boolean enable) {
        RegulaLog.setEnabled(enable);
    }

    /** Ends a chip read: the results are kept and handed to the registered completion. */
    void onRfidFinished(DocumentReaderResults results) {
        if (results != null) documentReaderResults = results;
        if (rfidCompletion != null) {
            rfidCompletion.onCompleted(results != null && results.rfidResult == 1 ? ACTION_COMPLETE : ACTION_ERROR, results, null);
        }
    }
}
