/*
 * Bridges document reader requests to a native core through CoreWrapper by turning each request's
 * input (camera frames, bitmaps, image buffers, binary data, RFID tags, backend package data) into
 * a numeric command plus JSON parameters. Most recognition work runs on the inherited background
 * executor, and callbacks are posted to the main-thread executor. The process overloads set the
 * shared isInProcess flag around each core call. Most public entry points check that flag first
 * and drop or reject a request that arrives while another is running. The execute helper parses
 * core responses into an action code, an optional error and optional results, stores the results
 * on the DocumentReader singleton and clears static temporary parameter data.
 */
package com.ralnevio.documentreader.api;

import android.graphics.Bitmap;
import android.util.Base64;

import com.ralnevio.common.utils.DeviceMetadataUtil;
import com.ralnevio.documentreader.api.completions.IDocumentReaderAddDataToPackage;
import com.ralnevio.documentreader.api.completions.IDocumentReaderBackendProcessing;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderFinalizePackage;
import com.ralnevio.documentreader.api.completions.rfid.ITccParamsCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.params.CoreProcessParamsUtil;
import com.ralnevio.documentreader.api.internal.params.CoreRfidParams;
import com.ralnevio.documentreader.api.internal.params.ICoreParam;
import com.ralnevio.documentreader.api.internal.params.ImageInputParam;
import com.ralnevio.documentreader.api.internal.params.InitParam;
import com.ralnevio.documentreader.api.internal.params.RecognizeParams;
import com.ralnevio.documentreader.api.internal.params.ScannerParams;
import com.ralnevio.documentreader.api.internal.parser.DocReaderResultsJsonParser;
import com.ralnevio.documentreader.api.internal.utils.Common;
import com.ralnevio.documentreader.api.internal.utils.JsonUtil;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.params.ImageInputData;
import com.ralnevio.documentreader.api.params.ProcessParam;
import com.ralnevio.documentreader.api.params.rfid.TccParams;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.ralnevio.documentreader.api.results.TransactionInfo;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CoreExecutor class for executing the core functions
 */
class CoreExecutor extends ApplicationExecutors {


    /**
     * Pairs the image parameters with the reader's current process params in a ScannerParams and
     * runs core command 12101 on the raw frame bytes.
     */
    void recognizeFrame(byte[] frameBytes, ImageInputParam imgParam, IDocumentReaderCompletion completion)
    {
        // A busy core makes the request return silently, so the completion is never called for a
        // dropped frame.
        if (isInProcess()) {
            DocumentReader.Instance().LOG.d("Already in process");
            return;
        }
        final ScannerParams params = new ScannerParams(imgParam, DocumentReader.Instance().processParams());
        DocumentReader.Instance().LOG.d("Recognize frame");
        // The lambda is not run here; execute calls it later on a background thread and delivers
        // the parsed outcome to the completion on the main thread.
        execute(completion, () -> process(frameBytes, params, 12101));
    }

    /**
     * Passes already built CoreImageData and a caller-chosen command straight to the core; any
     * buffer whose length is not a multiple of 4 is padded inside process before the call.
     */
    void recognizeCoreImageData(final int command, final CoreImageData[] imagesData, final ICoreParam param, IDocumentReaderCompletion completion)
    {
        if (isInProcess()) {
            DocumentReader.Instance().LOG.d("Already in process");
            return;
        }
        DocumentReader.Instance().LOG.d("Recognize core image data: command" + command + " core image size:" + imagesData.length);
        execute(completion, () -> process(imagesData, param, command));
    }

    /**
     * Conversion from ImageInputData to CoreImageData runs on a background task, which then queues
     * a second background task through execute for the core call itself.
     */
    void recognizeImageInputData(final ImageInputData[] imagesData, final RecognizeParams param, IDocumentReaderCompletion completion)
    {
        if (isInProcess()) {
            DocumentReader.Instance().LOG.d("Already in process");
            return;
        }
        DocumentReader.Instance().LOG.d("Recognize ImageInputData: " + imagesData.length);
        getBackground().execute(() -> {
            List<CoreImageData> coreImages = new ArrayList<>();
            // Null entries are skipped, so the list can end up shorter than the input array, or
            // even empty.
            for(ImageInputData image: imagesData) {
                if(image != null) {
                    CoreImageData imageData = new CoreImageData();
                    // A bitmap takes precedence over raw bytes; for bitmaps the dimensions come
                    // from the bitmap itself, not from the input's width and height values.
                    if(image.getBitmap() != null) {
                        try {
                            imageData.imgBytes = Common.convertBitmapToByteBuffer(image.getBitmap());
                        } catch (OutOfMemoryError error) {
                            DocumentReader.Instance().LOG.d(error.getMessage());
                            clearTempData();
                            getMainThread().execute(() -> completion.onCompleted(4, null, new DocumentReaderException(error)));
                            return;
                        } catch (Exception ex) {
                            DocumentReader.Instance().LOG.d(ex);
                            clearTempData();
                            getMainThread().execute(() -> completion.onCompleted(4, null, new DocumentReaderException(ex)));
                            return;
                        }
                        imageData.width = image.getBitmap().getWidth();
                        imageData.height = image.getBitmap().getHeight();
                    } else if (image.getImgBytes() != null) {
                        imageData.imgBytes = image.getImgBytes();
                        imageData.width = image.getWidth();
                        imageData.height = image.getHeight();
                    }
                    imageData.type = image.getType();
                    imageData.light = image.getLight();
                    imageData.pageIndex = image.getPageIndex();
                    // Entries without bytes or with a non-positive dimension are dropped, for
                    // example raw bytes with width 0 and height 480.
                    if(imageData.imgBytes != null && imageData.width > 0 && imageData.height > 0) {
                        coreImages.add(imageData);
                    }
                }
            }
            // Every converted image goes in one core call with command 12104. If nothing survived
            // filtering, the core still receives an empty array.
            execute(completion, () -> process(coreImages.toArray(new CoreImageData[coreImages.size()]), param, 12104));
        });
    }

    /**
     * Wraps each bitmap in an ImageInputData built with the constant 6 and its array index, so
     * bitmaps {a, b} get indices 0 and 1. The busy check is left to recognizeImageInputData.
     */
    void recognizeImages(final Bitmap[] bitmaps, final RecognizeParams params, IDocumentReaderCompletion completion)
    {
        final ImageInputData[] imagesData = new ImageInputData[bitmaps.length];
        for (int i = 0; i < bitmaps.length; i++) {
            imagesData[i] = new ImageInputData(bitmaps[i], 6, i);
        }
        recognizeImageInputData(imagesData, params, completion);
    }

    /**
     * Base64-encodes the bytes without line breaks and lets CoreProcessParamsUtil put the text
     * into the JSON parameters. No byte buffer goes to the core, and the command is 12104.
     */
    void recognizeBinaryData(byte[] data, ICoreParam param, IDocumentReaderCompletion completion)
    {
        if (isInProcess()) {
            DocumentReader.Instance().LOG.d("Already in process");
            return;
        }
        DocumentReader.Instance().LOG.d("Recognize binary data");
        execute(completion, () -> processBinary(Base64.encodeToString(data, Base64.NO_WRAP), param));
    }

    /**
     * No payload is supplied; the parameter builder receives null data, and the core call uses the
     * same command 12104 as the binary path.
     */
    void recognizeDTCData(ICoreParam param, IDocumentReaderCompletion completion)
    {
        if (isInProcess()) {
            DocumentReader.Instance().LOG.d("Already in process");
            return;
        }
        DocumentReader.Instance().LOG.d("Recognize DTC data");
        execute(completion, () -> processDtcBinary(param));
    }

    /**
     * Returns false only when the core is busy. True means the work was queued, not that
     * recognition succeeded, because the outcome arrives later through the completion.
     */
    boolean recognizeBitmap(final int command, Bitmap bitmap, final RecognizeParams params, IDocumentReaderCompletion completion)
    {
        DocumentReader.Instance().LOG.d("recognizeBitmap | Called recognize bitmap method");
        if (isInProcess()) {
            DocumentReader.Instance().LOG.d("recognizeBitmap | Already in process");
            return false;
        }
        DocumentReader.Instance().LOG.d("recognizeBitmap | Recognize bitmap: command=" + command);
        getBackground().execute(() -> {
            byte[] imgData = null;
            try {
                imgData = Common.convertBitmapToByteBuffer(bitmap);
            } catch (OutOfMemoryError error) {
                DocumentReader.Instance().LOG.d(error.getMessage());
                // Out-of-memory failures are reported as DocumentReaderException code 1000 with
                // the Error attached as cause, while other exceptions are wrapped directly; both
                // report action 4.
                DocumentReaderException exception = new DocumentReaderException(1000);
                exception.initCause(error);
                clearTempData();
                getMainThread().execute(() -> completion.onCompleted(4, null, exception));
                return;
            } catch (Exception ex) {
                DocumentReader.Instance().LOG.d(ex);
                clearTempData();
                getMainThread().execute(() -> completion.onCompleted(4, null, new DocumentReaderException(ex)));
                return;
            }
            byte[] finalImgData = imgData;
            // Only the converted bytes and the command reach the core; no width or height is
            // passed on this path.
            execute(completion, () -> process(finalImgData, params, command));
        });
        return true;
    }

    /**
     * Connects the tag on a background thread before queueing the RFID core read, and has no busy
     * check of its own. The completion is wrapped so a pending cancellation code can override the
     * result.
     */
    void readRfid(IUniversalNfcTag tag, IDocumentReaderCompletion completion) {
        DocumentReader.Instance().LOG.d("Processing read rfid started");
        getBackground().execute(() -> {
            tag.connect();
            int timeout = tag.getTransceiveTimeout();
            // Raises a short transceive timeout to 15000, for example 5000 becomes 15000, while a
            // longer value such as 20000 is kept.
            if (timeout < 15000) {
                tag.setTransceiveTimeout(15000);
            }
            // This wrapper runs on the main thread inside execute's posted callback, after the
            // results have been stored on the singleton.
            execute((action, results, error) -> {
                // When a cancellation code is pending, it replaces rfidResult in the results. The
                // pending value is cleared even if results is null, so it affects only one read.
                if (SharedObject.rfidSessionCancelled != null) {
                    int customCode = SharedObject.rfidSessionCancelled.code;
                    if (results != null) {
                        DocumentReader.Instance().LOG.d("Replaced rfidResult code from " + results.rfidResult + " to " + customCode);
                        results.rfidResult = customCode;
                    }
                    SharedObject.rfidSessionCancelled = null;
                }
                completion.onCompleted(action, results, error);
            }, this::processReadRfid);
        });
    }

    /**
     * Runs the supplied core call on a background thread, times the call and the parsing, and
     * turns the parsed map into the three values handed to the completion on the main thread.
     */
    private void execute(IDocumentReaderCompletion completion, ProcessCallback processCallback)
    {
        DocumentReader.Instance().LOG.d("Processing started");
        getBackground().execute(() -> {
            long start = System.currentTimeMillis();
            String data = processCallback.executeCoreProcess();
            long finish = System.currentTimeMillis();
            DocumentReader.Instance().LOG.d("Processing finished in: " + (finish - start) + " ms");

            DocumentReader.Instance().LOG.d("Start parsing results started");
            start = System.currentTimeMillis();
            // The parser's map is expected to hold an "action" entry and may hold "error" and
            // "docReaderResults"; a missing optional key yields null below.
            Map<String, Object> map = DocReaderResultsJsonParser.parseCoreResults(data);
            finish = System.currentTimeMillis();
            DocumentReader.Instance().LOG.d("Finish parsing results in: " + (finish - start) + " ms");

            int action = (int) map.get("action");
            DocumentReaderException error = map.containsKey("error") ? (DocumentReaderException) map.get("error") : null;
            DocumentReaderResults results = map.containsKey("docReaderResults") ? (DocumentReaderResults) map.get("docReaderResults") : null;

            // The singleton's results are overwritten on every run, including with null.
            // processReadRfid later reads this value, so a failed recognition clears what a
            // following RFID read receives.
            DocumentReader.Instance().documentReaderResults = results;
            // Temporary parameter data is cleared before the callback is posted, so static values
            // prepared for this run are not reused by the next one.
            clearTempData();

            // Effectively final copies are needed for capture by the main-thread lambda.
            DocumentReaderResults finalResults = results;
            DocumentReaderException finalError = error;
            getMainThread().execute(() -> {
                DocumentReader.Instance().LOG.d("Notify document reader completion with action: " + action);
                completion.onCompleted(action, finalResults, finalError);
            });
            DocumentReader.Instance().LOG.d("Processing completed");
        });
    }



    /**
     * Builds the JSON parameters with no payload and delegates to the byte-buffer overload, which
     * owns the busy flag. The response is null if the core call threw.
     */
    private String process(byte[] data, ICoreParam param, int command){
        DocumentReader.Instance().LOG.d("Process frame: Passing to CORE, command: " + command);
        long start = System.currentTimeMillis();
        String inputParams = CoreProcessParamsUtil.getCoreProcessParams(param, DocumentReader.Instance().functionality(), null);
        DocumentReader.Instance().LOG.d("Frame | InputParams: " + inputParams);
        String response = process(command, data, inputParams);
        long finish = System.currentTimeMillis();
        DocumentReader.Instance().LOG.d(String.format("Process: Received from CORE in %1$d ms", finish - start));
        return response;
    }

    /**
     * The Base64 text goes into the JSON parameters as the builder's third argument rather than as
     * a byte buffer.
     */
    private String processBinary(String data64, ICoreParam param){
        DocumentReader.Instance().LOG.d("Process binary: Passing to CORE");
        long start = System.currentTimeMillis();
        String inputParams = CoreProcessParamsUtil.getCoreProcessParams(param, DocumentReader.Instance().functionality(), data64);
        DocumentReader.Instance().LOG.d("Binary | InputParams: " + inputParams);
        String response = process(12104, null, inputParams);
        long finish = System.currentTimeMillis();
        DocumentReader.Instance().LOG.d(String.format("Process: Received from CORE in %1$d ms", finish - start));
        return response;
    }

    private String processDtcBinary(ICoreParam param){
        DocumentReader.Instance().LOG.d("Process binary DTC: Passing to CORE");
        long start = System.currentTimeMillis();
        String inputParams = CoreProcessParamsUtil.getCoreProcessParams(param, DocumentReader.Instance().functionality(), null);
        DocumentReader.Instance().LOG.d("Binary | InputParams: " + inputParams);
        String response = process(12104, null, inputParams);
        long finish = System.currentTimeMillis();
        DocumentReader.Instance().LOG.d(String.format("Process: Received from CORE in %1$d ms", finish - start));
        return response;
    }

    /**
     * Runs synchronously on the caller's thread with command 12105, sending the process params
     * plus the reader's tag, tenant and env values.
     */
    void startNewSession(ProcessParam param) {
        if (isInProcess()) {
            DocumentReader.Instance().LOG.d("Already in process");
            return;
        }
        JSONObject inputParams = new JSONObject();
        JsonUtil.safePutKeyValue(inputParams, "processParam", param.getCoreJson());
        JsonUtil.safePutObjectValue(inputParams, "tag", DocumentReader.Instance().tag);
        JsonUtil.safePutObjectValue(inputParams, "tenant", DocumentReader.Instance().tenant);
        JsonUtil.safePutObjectValue(inputParams, "env", DocumentReader.Instance().env);
        String response = process(12105, null, inputParams.toString());
        // A null or empty response leaves sessionLogFolder untouched. A response lacking the key
        // sets it to the empty string through optString, and unparsable JSON is only logged.
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                param.sessionLogFolder = jsonObject.optString("sessionLogFolder");
            } catch (Exception e) {
                DocumentReader.Instance().LOG.d(e);
            }
        }
    }

    /**
     * Unlike startNewSession, this has no busy check, runs synchronously on the caller's thread
     * and discards the core response.
     */
    void startNewPage(ProcessParam param) {
        JSONObject inputParams = new JSONObject();
        JsonUtil.safePutKeyValue(inputParams, "processParam", param.getCoreJson());
        process(12106, null, inputParams.toString());
    }

    /**
     * A null completion makes this a no-op. A busy core is reported at once on the calling thread
     * as error code 26, and no background work is queued.
     */
    void startBackendSession(ProcessParam param, IDocumentReaderBackendProcessing completion) {
        if (completion == null)
            return;
        if (isInProcess()) {
            DocumentReader.Instance().LOG.d("Already in process");
            completion.onStartProcessing(new DocumentReaderException(26, "Core is already in process"));
            return;
        }
        // Only a weak reference is held, so a listener that is garbage collected before the core
        // answers receives nothing, and isBackendSessionStarted then stays unchanged.
        WeakReference<IDocumentReaderBackendProcessing> reference = new WeakReference<>(completion);
        getBackground().execute(() -> {
            JSONObject inputParams = new JSONObject();
            JsonUtil.safePutKeyValue(inputParams, "processParam", param.getCoreJson());
            // Device metadata carries the reader's API version, or an empty string when no version
            // object is set.
            String apiVersion = DocumentReader.Instance().version != null ? DocumentReader.Instance().version.api : "";
            JsonUtil.safePutObjectValue(inputParams, "metadata", DeviceMetadataUtil.getDeviceMetadata(null, null, null, apiVersion, false));
            JsonUtil.safePutObjectValue(inputParams, "tag", DocumentReader.Instance().tag);
            JsonUtil.safePutObjectValue(inputParams, "tenant", DocumentReader.Instance().tenant);
            JsonUtil.safePutObjectValue(inputParams, "env", DocumentReader.Instance().env);
            String response = process(12125, null, inputParams.toString());
            DocumentReader.Instance().LOG.d("ePC_ProcMgr_CreateBackendTransaction response = " + response);
            // A null return from the parser means success; it is checked on the main thread before
            // the flag is set.
            DocumentReaderException error = DocReaderResultsJsonParser.parseStartBackendProcessing(response, param);
            getMainThread().execute(() -> {
                IDocumentReaderBackendProcessing listener = reference.get();
                if (listener != null) {
                    listener.onStartProcessing(error);
                    if (error == null) {
                        // The flag is set on the main thread only after a successful start has
                        // been delivered to a live listener.
                        DocumentReader.Instance().isBackendSessionStarted = true;
                    }
                }
            });
            DocumentReader.Instance().LOG.d("startBackendSession completed");
        });
    }

    /**
     * Runs synchronously on the caller's thread with command 12121. The raw bytes go as the core
     * buffer, and the JSON carries their length and name. data must be non-null because its length
     * is read first.
     */
    void addDataToPackage(byte[] data, JSONObject metaData, String dataName, IDocumentReaderAddDataToPackage completion) {
        JSONObject requestParams = new JSONObject();
        JsonUtil.safePutObjectValue(requestParams, "sizeBytes", data.length);

        JsonUtil.safePutObjectValue(requestParams, "dataName", dataName);
        if (metaData != null) {
            JsonUtil.safePutObjectValue(requestParams, "metadata", metaData);
        }
        String input = requestParams.toString();
        String response = process(12121, data, input);
        DocumentReader.Instance().LOG.d("ePC_ProcMgr_AddDataToPackage response = " + response);
        Map<String, Object> map = DocReaderResultsJsonParser.parseCoreResponse(response);
        int action = (int) map.get("action");
        DocumentReaderException error = null;
        // Any core error is rewrapped as code 27 keeping only its message; an "error" key mapped
        // to null gives a code 27 error with a null message.
        if (map.containsKey("error")) {
            String message = map.get("error") != null ? ((DocumentReaderException) map.get("error")).getMessage() : null;
            error = new DocumentReaderException(27, message);
        }
        DocumentReaderException finalError = error;
        // Delivery happens on the main thread, and a null completion is allowed, so the core call
        // still happens but nobody is told.
        getMainThread().execute(() -> {
            if (completion != null)
                completion.onAddedDataToPackage(action, finalError);
        });
    }

    /**
     * Builds fresh RecognizeParams from the reader's current process params and runs command 12122
     * on a background thread. The same response supplies both the TransactionInfo and the action
     * and error.
     */
    void finalizePackage(IDocumentReaderFinalizePackage completion) {
        getBackground().execute(() -> {
            RecognizeParams params = new RecognizeParams(DocumentReader.Instance().processParams());
            String input = CoreProcessParamsUtil.getCoreProcessParams(params, DocumentReader.Instance().functionality(), null);
            String response = process(12122, null, input);
            DocumentReader.Instance().LOG.d("ePC_ProcMgr_FinalizePackage response = " + response);
            TransactionInfo info = TransactionInfo.fromJson(response);
            Map<String, Object> map = DocReaderResultsJsonParser.parseCoreResponse(response);
            int action = (int) map.get("action");
            DocumentReaderException error = null;
            // Core errors are rewrapped as code 28, keeping only the message, the same way
            // addDataToPackage uses code 27.
            if (map.containsKey("error")) {
                String message = map.get("error") != null ? ((DocumentReaderException) map.get("error")).getMessage() : null;
                error = new DocumentReaderException(28, message);
            }
            DocumentReaderException finalError = error;
            getMainThread().execute(() -> {
                if (completion != null)
                    completion.onFinalizePackage(action, info, finalError);
            });
        });
    }

    /**
     * Synchronous call with command 12127 and no parameters. The response is ignored, and
     * isBackendSessionStarted is not reset here.
     */
    void endBackendTransaction() {
        process(12127, null);
    }

    /**
     * Uses a dedicated single-thread executor rather than the shared background one. shutdown
     * after execute still lets the submitted task run, and then the thread ends.
     */
    void prepareDatabase(InitParam param, PrepareDbCallback callback) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                internalPrepareDatabase(param, callback);
            } catch (Exception ex) {
                DocumentReader.Instance().LOG.d(ex);
                DocumentReaderException exception = new DocumentReaderException(ex);
                callback.onError(exception);
            }
        });
        executor.shutdown();
    }

    /**
     * The core receives command 12107 before the wrapper itself is deinitialised, so the command
     * still has a live wrapper to go through.
     */
    void deinit()
    {
        process(12107, null, null);
        CoreWrapper.deinit();
    }

    /**
     * Serialises the TCC params under "tccParams" and queues command 12522. No busy check is made
     * before queueing.
     */
    public void setTccParams(TccParams tccParams, ITccParamsCompletion completion) {
        JSONObject inputParams = new JSONObject();
        JsonUtil.safePutKeyValue(inputParams, "tccParams", tccParams.toJson());
        executeTccParams(completion, () -> process(12522, null, inputParams.toString()));
    }

    /**
     * Mirrors execute but parses with the TCC parser and reports only success, which is action
     * equal to 0, plus any error. It neither stores results on the singleton nor clears temporary
     * data.
     */
    private void executeTccParams(ITccParamsCompletion completion, ProcessCallback processCallback) {
        DocumentReader.Instance().LOG.d("Processing TCC params started");
        getBackground().execute(() -> {
            long start = System.currentTimeMillis();
            String data = processCallback.executeCoreProcess();
            DocumentReader.Instance().LOG.d("TCC Result: " + data);
            long finish = System.currentTimeMillis();
            DocumentReader.Instance().LOG.d("TCC Processing finished in: " + (finish - start) + " ms");

            Map<String, Object> map = DocReaderResultsJsonParser.parseTccParamsResults(data);

            int action = (int) map.get("action");
            DocumentReaderException error = map.containsKey("error") ? (DocumentReaderException) map.get("error") : null;

            getMainThread().execute(() -> {
                DocumentReader.Instance().LOG.d("Notify document reader completion with action: " + action);
                completion.onSetTccParamsCompleted(action == 0, error);
            });
            DocumentReader.Instance().LOG.d("TCC Processing completed");
        });
    }

    /**
     * Convenience overload for commands that carry no byte buffer.
     */
    private String process(int command, String param){
        return process(command, null, param);
    }

    /**
     * Sets the busy flag for the duration of the native call. An Exception from the core is logged
     * and turned into a null response, and the flag is still cleared afterwards.
     */
    private String process(int command, byte[] data, String param){
        DocumentReader.Instance().LOG.d("Process data: Passing to CORE, command: " + command);
        isInProcess = true;
        long start = System.currentTimeMillis();
        DocumentReader.Instance().LOG.d("Process data | InputParams: " + param);
        String response = null;
        try {
            response = CoreWrapper.getInstance().Process(command, data, param);
        } catch (Exception e) {
            DocumentReader.Instance().LOG.d(e);
        }
        long finish = System.currentTimeMillis();
        DocumentReader.Instance().LOG.d(String.format("Process data: Received from CORE in %1$d ms", finish - start));
        isInProcess = false;
        return response;
    }


    /**
     * Sets the busy flag itself because it calls the image-array form of CoreWrapper.Process
     * directly instead of going through the byte-buffer overload.
     */
    private String process(CoreImageData[] imagesData, ICoreParam param, int command) {
        DocumentReader.Instance().LOG.d("Process core image data: Passing to CORE, command: " + command);
        isInProcess = true;
        long start = System.currentTimeMillis();
        String inputParams = CoreProcessParamsUtil.getCoreProcessParams(param, DocumentReader.Instance().functionality(), null);
        DocumentReader.Instance().LOG.d("Core image data | InputParams: " + inputParams);
        String results = null;
        // Pad image buffers to a multiple of 4 bytes before passing them to the core
        for (CoreImageData image : imagesData) {
            if (image.imgBytes != null) {
                if (image.imgBytes.length % 4 != 0) {
                    DocumentReader.Instance().LOG.d("ImageData length is not a multiple of 4");
                    // Example: a 10-byte buffer has 10 % 4 = 2, so a 12-byte array is allocated,
                    // the original bytes are copied to the front and the last 2 bytes stay zero.
                    // The caller's CoreImageData is modified in place.
                    ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[(int) (image.imgBytes.length + (4 - image.imgBytes.length % 4))]);
                    byteBuffer.put(image.imgBytes);
                    image.imgBytes = byteBuffer.array();
                }
            }
        }
        try {
            results = CoreWrapper.getInstance().Process(command, imagesData, inputParams);
        } catch (Exception e) {
            DocumentReader.Instance().LOG.d(e);
        }
        long finish = System.currentTimeMillis();
        DocumentReader.Instance().LOG.d(String.format("Process: Received from CORE in %1$d ms", finish - start));
        isInProcess = false;
        return results;
    }

    /**
     * Builds the RFID parameters from the process params, the RFID scenario and the last results
     * stored by execute. Recognition results from an earlier run therefore feed into the read.
     */
    private String processReadRfid() {
        isInProcess = true;
        String inputParams = CoreRfidParams.toJson(DocumentReader.Instance().processParams(), DocumentReader.Instance().rfidScenario(), DocumentReader.Instance().documentReaderResults);
        long start = System.currentTimeMillis();
        String results = null;
        try {
            // A failing ReadRFID is logged and yields null, which execute then hands to the
            // results parser like any other response.
            results = CoreWrapper.getInstance().ReadRFID(inputParams);
        } catch (Exception e) {
            DocumentReader.Instance().LOG.d(e);
        }
        long finish = System.currentTimeMillis();
        DocumentReader.Instance().LOG.d(String.format("Process core image data: Received from CORE in %1$d ms", finish - start));
        isInProcess = false;
        return results;
    }

    /**
     * Resets three static fields of CoreProcessParamsUtil. It runs after every execute run and on
     * bitmap conversion failures, but not on the TCC, package or session paths.
     */
    private void clearTempData() {
        CoreProcessParamsUtil.livePortrait = null;
        CoreProcessParamsUtil.extPortrait = null;
        CoreProcessParamsUtil.DTC = null;
    }

    /**
     * Runs command 12109 with the serialised InitParam. Any non-empty response counts as success,
     * and downloadDbJson defaults to false when the key is absent.
     */
    private void internalPrepareDatabase(InitParam param, PrepareDbCallback callback) throws JSONException {
        boolean success;
        boolean downloadDbJson = false;
        JSONObject inputParams = new JSONObject();
        JsonUtil.safePutKeyValue(inputParams, "initParam", param.toJson());
        String response = process(12109, null, inputParams.toString());
        if (response != null && !response.isEmpty()) {
            success = true;
            // Unparsable response text throws JSONException out of this method, so prepareDatabase
            // reports onError instead of prepareDb.
            JSONObject jsonObject = new JSONObject(response);
            downloadDbJson = jsonObject.optBoolean("downloadDbJson");
        } else {
            success = false;
        }
        boolean finalDownloadDbJson = downloadDbJson;
        // The result is delivered on the main thread, while the onError path in prepareDatabase is
        // called on the worker thread.
        getMainThread().execute(() -> {
            callback.prepareDb(success, finalDownloadDbJson);
        });
    }

    /**
     * A deferred core call that returns the raw response text; execute and executeTccParams run it
     * on a background thread and parse the string afterwards.
     */
    interface ProcessCallback {
        String executeCoreProcess();
    }

    /**
     * prepareDb gets success when the core returned any non-empty response, along with the parsed
     * downloadDbJson value. onError is used only when preparation throws.
     */
    interface PrepareDbCallback {
        void prepareDb(boolean onSuccess, boolean downloadDbJson);

        void onError(DocumentReaderException exception);
    }
}
