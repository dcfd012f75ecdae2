/*
 * Connects core-library commands to Android services. The send method takes each numeric command,
 * registers a response slot and a CountDownLatch in SyncManager under a fresh UUID hash, and then
 * fills the slot in one of three ways: directly, from a background thread, or from an RFID
 * resource callback. For commands that wait, send blocks on the latch until notifyCommandExecuted,
 * an HTTP thread or a certificate callback counts it down, or until the timeout runs out. RFID
 * session state travels through SharedObject flags: a KeyManagement request sets a cancellation
 * flag that the next APDU exchange reads and clears. nfcTag, rfidCompletion and
 * rfidRequestCompletion are fields set from outside and read on each call.
 */
package com.ralnevio.documentreader.api;

import android.Manifest;
import android.util.Base64;

import com.ralnevio.common.http.HttpRequestHelper;
import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.common.utils.ApplicationUtil;
import com.ralnevio.common.utils.PermissionUtil;
import com.ralnevio.documentreader.api.completions.rfid.IRfidCompletion;
import com.ralnevio.documentreader.api.completions.rfid.IRfidPKDCertificateCompletion;
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderRequest;
import com.ralnevio.documentreader.api.completions.rfid.IRfidTASignatureCompletion;
import com.ralnevio.documentreader.api.completions.rfid.certificates.IRfidPACertificates;
import com.ralnevio.documentreader.api.completions.rfid.certificates.IRfidTACertificates;
import com.ralnevio.documentreader.api.completions.rfid.certificates.IRfidTASignature;
import com.ralnevio.documentreader.api.internal.utils.Common;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.params.rfid.PKDCertificate;
import com.ralnevio.documentreader.api.params.rfid.authorization.PAResourcesIssuer;
import com.ralnevio.documentreader.api.params.rfid.authorization.TAChallenge;
import com.ralnevio.documentreader.api.results.DocumentReaderNotification;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the NFC tag and the RFID callbacks, which send reads afresh on every command.
 */
class UniversalDataTransceiver implements CoreWrapper.DataTransceiver {

    final static String UNIVERSAL_DATA_TRANSCEIVER = "UDT_ExtraParam";
    final static String UNIVERSAL_DATA_TRANSCEIVER_HASH = "UDT_ExtraParam_Hash";
    final static String UNIVERSAL_DATA_TRANSCEIVER_SYNC = "UDT_ExtraParam_Sync";

    private final String RFID_RESOURCES_TYPE_PA_RESOURCES = "PA_Resources";
    private final String RFID_RESOURCES_TYPE_TA_RESOURCES = "TA_Resources";
    private final String RFID_RESOURCES_TYPE_TA_SIGNATURE = "TA_Signature";
    private final String RFID_RESOURCES_TYPE_KEY_MANAGEMENT = "KeyManagement";

    /**
     * Used by command 100 to exchange APDUs; while null, that command answers with status 1 and no
     * buffer change.
     */
    IUniversalNfcTag nfcTag;

    /**
     * Receives progress notifications for command 101; the background task reads it again, so a
     * listener cleared in between gets nothing.
     */
    IRfidCompletion rfidCompletion;
    /**
     * Supplies the PA certificate, TA certificate and TA signature handlers that command 102 asks
     * for data.
     */
    IRfidReaderRequest rfidRequestCompletion;

    @Override
    public RequestResponseData send(final RequestResponseData requestData) {
        // Upper bound on the latch wait; when the wait times out, send still returns whatever the
        // slot holds at that moment.
        int delaySec = 10;
        final String hash = UUID.randomUUID().toString();

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Decided from the command number alone, before the switch runs; case 102 and its early
        // exit later force it to false.
        boolean asyncRequest = isAsyncRequest(requestData.command);
        // Registered before any work starts, so that a callback that fires at once can already
        // find the latch by hash.
        SyncManager.getInstance().addResponseCountDownLatch(countDownLatch, hash);

        DocumentReader.Instance().LOG.d("Core code command: " + requestData.command + ", hash: " + hash);

        switch (requestData.command) {
            case 300:
                // Without INTERNET permission nothing is sent; isAsyncRequest returned false in
                // that case too, so the call returns at once with the slot unchanged.
                if (!PermissionUtil.isPermissionGranted(ApplicationUtil.getApplicationContext(), Manifest.permission.INTERNET)) {
                    DocumentReader.Instance().LOG.d("Internet permission is not granted");
                } else {
                    Executors.newSingleThreadExecutor().execute(() -> {
                        DocumentReader.Instance().LOG.d("Start execute internet send");
                        RequestResponseData tempResponse = executeHttpRequest(requestData);
                        // The slot is looked up again inside the thread because send removes it
                        // after its wait; a slot that is already gone, or a null HTTP result, ends
                        // the task without counting down.
                        RequestResponseData responseData = SyncManager.getInstance().getResponseData(hash);

                        if (tempResponse == null || responseData == null) {
                            return;
                        }

                        // The fields are copied into the registered object instead of replacing
                        // it, because send returns that same object from SyncManager.
                        responseData.command = tempResponse.command;
                        responseData.json = tempResponse.json;
                        responseData.buffer = tempResponse.buffer;
                        final CountDownLatch countDownLatch12 = SyncManager.getInstance().getCountDownLatch(hash);
                        if (countDownLatch12 != null) {
                            countDownLatch12.countDown();
                        }
                    });
                    delaySec = 60;
                }
                break;
            case 100:
                RequestResponseData responseData = SyncManager.getInstance().getResponseData(hash);
                // Failure status 1 is preset; only a non-empty reply from the tag switches it to
                // 0.
                responseData.command = 1;
                if (nfcTag == null) {
                    DocumentReader.Instance().LOG.d("Nfc tag is null");
                } else {
                    // The flag is set by a KeyManagement request (command 102) and cleared here,
                    // so exactly one APDU exchange is refused per cancellation.
                    if (SharedObject.rfidSessionCancelled != null && SharedObject.rfidSessionCancelled.rfidSessionWasCancelled) {
                        DocumentReader.Instance().LOG.e("Interrupted rfid reading by API");
                        responseData.command = 1;
                        SharedObject.rfidSessionCancelled.rfidSessionWasCancelled = false;
                    } else {
                        // Runs on the calling thread; command 100 never waits on the latch, so the
                        // reply has to be in place before the switch ends.
                        final byte[] buffer = nfcTag.sendApduCommand(requestData.buffer);

                        // An empty or null reply marks the whole RFID session as invalidated and
                        // answers with a fixed two-byte buffer, while command stays 1.
                        if (buffer == null || buffer.length == 0) {
                            DocumentReader.Instance().LOG.d("Buffer from TAG is null or empty");
                            if (responseData != null) {
                                responseData.buffer = new byte[]{111, 0};
                            }
                            SharedObject.rfidSessionWasInvalidated = true;
                        } else {
                            if (responseData != null) {
                                DocumentReader.Instance().LOG.d("APDU response was set to response object");
                                responseData.command = 0;
                                responseData.buffer = buffer;
                            }
                        }
                    }
                }
                break;
            case 400:
                final UUID uuid = UUID.randomUUID();
                // Builds a 16-byte value: the most significant 64-bit half of a random UUID, then
                // the least significant half, each turned into bytes by Common.longToByteArray.
                final byte[] guid = Common.concatenateByteArrays(Common.longToByteArray(uuid.getMostSignificantBits()), Common.longToByteArray(uuid.getLeastSignificantBits()));

                SyncManager.getInstance().getResponseData(hash).command = 0;
                DocumentReader.Instance().LOG.d("Guid: " + Arrays.toString(guid));
                SyncManager.getInstance().getResponseData(hash).buffer = guid;
                break;
            case 102:
                // The resource request sits at SDK_Scenario_Step.SDK_Request, and its @Type picks
                // the handler below; a JSON parse error leaves both type and rootObject null.
                JSONObject rootObject = null;
                String type = null;
                try {
                    JSONObject jsonObject = new JSONObject(requestData.getJson());
                    rootObject = jsonObject.optJSONObject("SDK_Scenario_Step").optJSONObject("SDK_Request");
                    type = rootObject.optString("@Type");
                } catch (JSONException e) {
                    DocumentReader.Instance().LOG.e(e);
                }

                DocumentReader.Instance().LOG.d("Certificate type: " + type);

                JSONObject root = new JSONObject();

                SyncManager.getInstance().getResponseData(hash).command = 0;

                if (rootObject != null) {
                    // The default body is an empty JSON object, "{}", which stays in place unless
                    // a handler delivers data.
                    SyncManager.getInstance().getResponseData(hash).json = root.toString().getBytes();
                }

                // Local copies give the switch and the anonymous callbacks one fixed reference
                // each, even if the field is reassigned later.
                final IRfidReaderRequest rfidRequestCompletion = this.rfidRequestCompletion;
                final String finalType = type;
                // Because && binds tighter than ||, the request is skipped when the type is
                // missing, or when no provider is set and the type is not KeyManagement;
                // KeyManagement needs no provider.
                if (finalType == null || rfidRequestCompletion == null && !finalType.equals(RFID_RESOURCES_TYPE_KEY_MANAGEMENT)) {
                    asyncRequest = false;
                    break;
                }

                switch (finalType) {
                    case RFID_RESOURCES_TYPE_PA_RESOURCES:
                        IRfidPACertificates paCertificates = rfidRequestCompletion.getPACertificates();
                        if (paCertificates == null)
                            break;

                        PAResourcesIssuer issuer = PAResourcesIssuer.fromJson(rootObject.optJSONObject("Issuer"));
                        // The serial number is the text content of SerialNumber, turned into bytes
                        // with the platform default charset.
                        byte[] serialNumber = rootObject.optJSONObject("SerialNumber").optString("#text").getBytes();

                        // The completion writes into the slot for this hash and counts down its
                        // latch; if send has already removed the slot, it returns without doing
                        // either.
                        paCertificates.onRequestPACertificates(serialNumber, issuer, new IRfidPKDCertificateCompletion() {
                            @Override
                            public void onCertificatesReceived(PKDCertificate[] certificates) {
                                RequestResponseData responseData1 = SyncManager.getInstance().getResponseData(hash);
                                if (responseData1 == null) {
                                    return;
                                }

                                // A null certificate array leaves the "{}" body in place but still
                                // releases the latch.
                                if (certificates != null) {
                                    responseData1.json = getCertificatesJson(certificates, finalType).getBytes();
                                }

                                CountDownLatch countDownLatch1 = SyncManager.getInstance().getCountDownLatch(hash);

                                if (countDownLatch1 != null) {
                                    countDownLatch1.countDown();
                                }
                            }
                        });
                        break;
                    case RFID_RESOURCES_TYPE_TA_RESOURCES:
                        IRfidTACertificates taCertificates = rfidRequestCompletion.getTACertificates();
                        if (taCertificates == null)
                            break;

                        // TA certificates are requested by the CAR string; when the key is absent,
                        // optString passes an empty string.
                        String car = rootObject.optString("CAR");

                        taCertificates.onRequestTACertificates(car, new IRfidPKDCertificateCompletion() {
                            @Override
                            public void onCertificatesReceived(PKDCertificate[] certificates) {
                                RequestResponseData responseData1 = SyncManager.getInstance().getResponseData(hash);
                                if (responseData1 == null) {
                                    return;
                                }

                                if (certificates != null) {
                                    responseData1.json = getCertificatesJson(certificates, finalType).getBytes();
                                }

                                CountDownLatch countDownLatch1 = SyncManager.getInstance().getCountDownLatch(hash);

                                if (countDownLatch1 != null) {
                                    countDownLatch1.countDown();
                                }
                            }
                        });
                        break;
                    case RFID_RESOURCES_TYPE_KEY_MANAGEMENT:
                        // Each KeyManagement request replaces the cancellation record; missing
                        // PwdManagementStatus or PACEPasswordType keys give 0 through optInt.
                        SharedObject.rfidSessionCancelled = new SharedObject.RfidSessionCancelled();
                        SharedObject.rfidSessionCancelled.code = rootObject.optInt("PwdManagementStatus");
                        SharedObject.rfidSessionCancelled.pacePasswordType = rootObject.optInt("PACEPasswordType");
                        SharedObject.rfidSessionCancelled.rfidSessionWasCancelled = true;
                        break;
                    case RFID_RESOURCES_TYPE_TA_SIGNATURE:
                        IRfidTASignature taSignature = rfidRequestCompletion.getTASignature();
                        if (taSignature == null)
                            break;

                        // The returned signature is wrapped as a one-element array so that
                        // getCertificatesJson can write it under TA_Signature.
                        TAChallenge challenge = TAChallenge.fromJson(rootObject.optJSONObject("Challenge"));
                        taSignature.onRequestTASignature(challenge, new IRfidTASignatureCompletion() {
                            @Override
                            public void onSignatureReceived(byte[] signature) {
                                RequestResponseData responseData1 = SyncManager.getInstance().getResponseData(hash);
                                if (responseData1 == null) {
                                    return;
                                }

                                if (signature != null) {
                                    responseData1.json = getCertificatesJson(new byte [][] {signature}, finalType).getBytes();
                                }

                                CountDownLatch countDownLatch1 = SyncManager.getInstance().getCountDownLatch(hash);

                                if (countDownLatch1 != null) {
                                    countDownLatch1.countDown();
                                }
                            }
                        });
                        break;
                }

                // Command 102 never waits on the latch, whatever isAsyncRequest returned.
                asyncRequest = false;
                break;
            case 101:
                if (rfidCompletion == null)
                    break;

                // Both values are read with getInt, so if either key is missing or not a number,
                // neither field of the notification is assigned.
                final DocumentReaderNotification notification = new DocumentReaderNotification();

                try {
                    JSONObject jsonObject = new JSONObject(requestData.getJson());

                    int code = jsonObject.getInt("code");
                    int value = jsonObject.getInt("value");

                    DocumentReader.Instance().LOG.d("Core code command: " + requestData.command + " | code: " + code + " | value: " + value);

                    notification.code = code;
                    notification.value = value;
                } catch (JSONException e) {
                    DocumentReader.Instance().LOG.d(e);
                }

                DocumentReaderResults results;
                final DocumentReaderResults documentReaderResults = DocumentReader.Instance().documentReaderResults;

                if (documentReaderResults == null) {
                    results = new DocumentReaderResults();
                } else {
                    results = DocumentReader.Instance().documentReaderResults;
                }

                // The listener is called on a new thread, so command 101 returns without waiting
                // for onProgress to finish.
                Executors.newSingleThreadExecutor().execute(() -> {
                    final IRfidCompletion rfidCompletion1 = rfidCompletion;
                    if (rfidCompletion1 == null){
                        return;
                    }

                    rfidCompletion1.onProgress(notification);
                });

                break;
            case 401:
                // Runs synchronously and writes straight into the slot for this hash.
                wltToBtm(requestData, SyncManager.getInstance().getResponseData(hash));
                break;
        }

        if (asyncRequest) {
            try {
                // The result of await is ignored, so a timeout and a release lead to the same
                // path.
                countDownLatch.await(delaySec, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                DocumentReader.Instance().LOG.d(e);
            }
        }

        // The slot is read before both entries are removed; a callback that arrives afterwards
        // finds no slot and returns early.
        RequestResponseData responseData = SyncManager.getInstance().getResponseData(hash);

        SyncManager.getInstance().removeResponseData(hash);
        SyncManager.getInstance().removeResponseCountDownLatch(hash);

        DocumentReader.Instance().LOG.d("Return async value for hash: " + hash);
        return responseData;
    }

    /**
     * Reads the Base64 string under "image", passes it to WltDecoderWrapper.decodeWTLtoImage, and
     * on success replies with command 0 and the JSON {"image": result}. A null result sets command
     * 1. A JSON error leaves the slot unchanged.
     */
    private void wltToBtm(RequestResponseData requestResponseData, RequestResponseData responseData) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(requestResponseData.getJson());
            String b64Jpeg2000 = jsonObject.getString("image");
            final String base64JPEG = WltDecoderWrapper.decodeWTLtoImage(b64Jpeg2000);
            if(base64JPEG != null) {
                JSONObject result = new JSONObject();
                result.put("image", base64JPEG);
                responseData.command = 0;
                responseData.json = result.toString().getBytes();
            } else {
                responseData.command = 1;
            }
        } catch (JSONException e) {
            DocumentReader.Instance().LOG.d(e);
        }
    }

    /**
     * Decides whether send waits on its latch. Commands 200, 300 and 102 wait only when INTERNET
     * permission is granted; 100, 101 and 400 never wait; every other number, 401 included,
     * returns true.
     */
    private boolean isAsyncRequest(int command) {
        switch (command) {
            case 200:
            case 300:
            case 102:
                boolean permissionGranted = PermissionUtil.isPermissionGranted(ApplicationUtil.getApplicationContext(), Manifest.permission.INTERNET);
                DocumentReader.Instance().LOG.d("Internet permission granted: " + permissionGranted);
                return permissionGranted;
            case 100:
            case 101:
                return false;
            case 400:
                return false;
            default:
                return true;
        }
    }

    /**
     * Builds a request from the JSON keys url, method and the optional http_headers array. Each
     * header string is split on ": ", and the parts at index 0 and 1 become name and value; for
     * example "Accept: text/html" gives Accept → text/html. POST sends the request buffer as the
     * body. Any other method, including the empty string optString returns for a missing key, goes
     * out as GET.
     */
    private RequestResponseData executeHttpRequest(RequestResponseData requestResponseData) {

        // Stays null unless the JSON has http_headers, so the helper is then called with no header
        // map at all.
        java.util.Map<String, String> headers = null;

        DocumentReader.Instance().LOG.d("Http request: " + requestResponseData.getJson());

        String url = "";
        // Stays "GET" only when parsing the JSON fails; once the JSON parses, it is replaced by
        // the value of the method key.
        String method = "GET";

        try {
            JSONObject jsonObject = new JSONObject(requestResponseData.getJson());
            url = jsonObject.optString("url");
            method = jsonObject.optString("method");

            if (jsonObject.has("http_headers")) {
                headers = new HashMap<>();
                JSONArray array = jsonObject.getJSONArray("http_headers");
                for (int i = 0; i < array.length(); i++) {
                    String[] headerNameAndValue = array.optString(i).split(": ");
                    headers.put(headerNameAndValue[0], headerNameAndValue[1]);
                }
            }

        } catch (JSONException e) {
            DocumentReader.Instance().LOG.d(e);
        }

        DocumentReader.Instance().LOG.d("Http request method: " + method);
        DocumentReader.Instance().LOG.d("Http request url: " + url);

        RequestResponseData responseData;

        if (method.equals("POST")) {
            DocumentReader.Instance().LOG.d("Http request buffer: " + Arrays.toString(requestResponseData.buffer));
            responseData = HttpRequestHelper.executePostHttpRequest(url, requestResponseData.buffer, headers);
        } else {
            responseData = HttpRequestHelper.executeGetHttpRequest(url, headers);
        }

        return responseData;
    }

    /**
     * Receives results produced outside send: copies command, json and buffer into the slot for
     * hash and releases the waiting send. The whole body is synchronized on the class, so two
     * notifications never run at the same time. A null responseData only counts down the latch and
     * leaves the slot unchanged.
     */
    static void notifyCommandExecuted(final RequestResponseData responseData, String hash) {
        synchronized (UniversalDataTransceiver.class) {
            // the hash is a UUID string of 36 characters
            if (hash.length() > 36) {
                // Characters beyond the first 36 are dropped, so the lookup key matches the one
                // send registered.
                hash = hash.substring(0, 36);
            }

            DocumentReader.Instance().LOG.d("notifyCommandExecuted: " + hash);

            if (responseData != null) {
                SyncManager.getInstance().getResponseData(hash).command = responseData.command;
                SyncManager.getInstance().getResponseData(hash).json = responseData.json;
                SyncManager.getInstance().getResponseData(hash).buffer = responseData.buffer;
                SyncManager.getInstance().getCountDownLatch(hash).countDown();
            } else {
                SyncManager.getInstance().getCountDownLatch(hash).countDown();
            }
        }
    }

    /**
     * Turns callback results into {"SDK_Scenario_Step": {name: [entries]}} with one entry per
     * element. PA and TA entries hold the certificate's binaryData in Data, and TA entries also
     * hold PrivateKey. For TA_Signature the element itself is a byte array written to Data. All
     * bytes are Base64 without line wraps. For example, one PA certificate gives
     * {"SDK_Scenario_Step":{"PA_Certificate":[{"Data":"..."}]}}. A JSONException is logged, and
     * the JSON built up to that point is returned.
     */
    private String getCertificatesJson(Object[] objects, String type) {
        JSONObject root = new JSONObject();

        try {
            JSONArray paCertificateArray = new JSONArray();
            String name = "";

            for (Object object : objects) {
                JSONObject scenarioObject = new JSONObject();

                // The cast to PKDCertificate happens only for the two resource types, because
                // TA_Signature passes raw byte arrays.
                if (type.equals(RFID_RESOURCES_TYPE_PA_RESOURCES) || type.equals(RFID_RESOURCES_TYPE_TA_RESOURCES)) {
                    byte[] data = ((PKDCertificate)object).binaryData;
                    if (data != null) {
                        scenarioObject.put("Data", Base64.encodeToString(data, Base64.NO_WRAP));
                    }
                }

                switch (type) {
                    case RFID_RESOURCES_TYPE_PA_RESOURCES:
                        name = "PA_Certificate";
                        break;
                    case RFID_RESOURCES_TYPE_TA_RESOURCES:
                        byte[] key = ((PKDCertificate)object).privateKey;
                        if (key != null) {
                            scenarioObject.put("PrivateKey", Base64.encodeToString(key, Base64.NO_WRAP));
                        }

                        name = "TA_Certificate";
                        break;
                    case RFID_RESOURCES_TYPE_TA_SIGNATURE:
                        name = "TA_Signature";

                        if (object != null) {
                            scenarioObject.put("Data", Base64.encodeToString((byte[])object, Base64.NO_WRAP));
                        }

                        break;
                }

                // Entries are added even when empty, so the array always has as many entries as
                // the input has elements.
                paCertificateArray.put(scenarioObject);
            }

            JSONObject object = new JSONObject();
            object.put(name, paCertificateArray);

            root.put("SDK_Scenario_Step", object);
        } catch (JSONException e) {
            DocumentReader.Instance().LOG.e(e);
        }

        String json = root.toString();

        // the json may hold private keys, so only its size is logged
        DocumentReader.Instance().LOG.d("Certificates json length: " + json.length());

        return json;
    }
}
