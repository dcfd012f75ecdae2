/*
 * Converts a signer-info record between JSON and public fields. fromJson(String) parses the text
 * and hands the object to fromJson(JSONObject). That method reads the plain keys, passes nested
 * objects to Authority, Value, CertificateChain and Extension fromJson, and fills the three lists.
 * toJson goes the other way, turning each nested object's toJson string back into a JSONObject.
 * Both directions log errors through DocumentReader's logger and return null rather than throwing.
 */
package com.ralnevio.documentreader.api.results.rfid;

import com.ralnevio.documentreader.api.DocumentReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignerInfo {
    public Authority issuer;
    public long paStatus;
    public Value serialNumber;
    public Value signature;
    public String signatureAlgorithm;
    public Value subjectKeyIdentifier;
    public String digestAlgorithm;
    public String dataToHash;
    public int version;
    /**
     * The lists start empty so fromJson can append to them directly; toJson still checks them for
     * null because callers may replace the public fields.
     */
    public List<Long> notifications = new ArrayList<>();
    public List<CertificateChain> certificateChain = new ArrayList<>();
    public List<Extension> signedAttributes = new ArrayList<>();

    public static SignerInfo fromJson(String json){
        // A null or empty string returns null without an attempt to parse it.
        if (json != null && !json.isEmpty()){
            try {
                JSONObject obj = new JSONObject(json);
                return fromJson(obj);
            } catch (Exception e){
                DocumentReader.Instance().LOG.d(e);
            }
        }
        return null;
    }

    public static SignerInfo fromJson(JSONObject obj) {
        if (obj != null){
            SignerInfo signerInfo = new SignerInfo();
            signerInfo.dataToHash = obj.optString("DataToHash");
            signerInfo.digestAlgorithm = obj.optString("DigestAlgorithm");
            signerInfo.issuer = Authority.fromJson(obj.optJSONObject("Issuer"));
            // optLong and optInt give 0 when the key is missing, so a missing PA_Status or Version
            // reads the same as an explicit 0.
            signerInfo.paStatus = obj.optLong("PA_Status");
            signerInfo.serialNumber = Value.fromJson(obj.optJSONObject("SerialNumber"));
            signerInfo.signature = Value.fromJson(obj.optJSONObject("Signature"));
            signerInfo.signatureAlgorithm = obj.optString("SignatureAlgorithm");
            signerInfo.subjectKeyIdentifier = Value.fromJson(obj.optJSONObject("SubjectKeyIdentifier"));
            signerInfo.version = obj.optInt("Version");
            JSONArray notifications = obj.optJSONArray("Notifications");
            if (notifications != null){
                for (int i = 0; i < notifications.length(); i++) {
                    // -100500L is the fallback for entries that can't be read as a number, so
                    // those entries are skipped and do not become a value in the list.
                    long n = notifications.optLong(i, -100500L);
                    if (n != -100500L) signerInfo.notifications.add(n);
                }
            }
            JSONArray certificateChain = obj.optJSONArray("CertificateChain");
            if (certificateChain != null){
                for (int i = 0; i < certificateChain.length(); i++) {
                    // optJSONObject gives null for entries that are not objects; any entry for
                    // which fromJson returns null is left out, so the list holds only non-null
                    // chains.
                    CertificateChain chain = CertificateChain.fromJson(certificateChain.optJSONObject(i));
                    if (chain != null) signerInfo.certificateChain.add(chain);
                }
            }
            JSONArray signedAttributes = obj.optJSONArray("SignedAttributes");
            if (signedAttributes != null){
                for (int i = 0; i < signedAttributes.length(); i++) {
                    Extension a = Extension.fromJson(signedAttributes.optJSONObject(i));
                    if (a != null) signerInfo.signedAttributes.add(a);
                }
            }
            return signerInfo;
        }
        return null;
    }

    /**
     * Fields and entries that are null or serialize to null are left out of the output. Any
     * exception discards the whole result and returns null.
     */
    public String toJson() {
        try {
            String json;
            JSONObject obj = new JSONObject();
            // org.json drops the key when put is given a null value, so a null dataToHash or
            // digestAlgorithm leaves the key absent.
            obj.put("DataToHash",dataToHash);
            obj.put("DigestAlgorithm",digestAlgorithm);

            if (issuer != null){
                json = issuer.toJson();
                if (json != null){
                    // Re-parsing the nested toJson string stores Issuer as a JSON object rather
                    // than as a quoted string, matching the shape fromJson reads.
                    obj.put("Issuer", new JSONObject(json));
                }
            }

            // PA_Status and Version are always written, because primitives cannot be null.
            obj.put("PA_Status", paStatus);

            if (serialNumber != null){
                json = serialNumber.toJson();
                if (json != null){
                    obj.put("SerialNumber", new JSONObject(json));
                }
            }

            if (signature!=null){
                json = signature.toJson();
                if (json != null) {
                    obj.put("Signature", new JSONObject(json));
                }
            }

            obj.put("SignatureAlgorithm", signatureAlgorithm);

            if (subjectKeyIdentifier!= null){
                json = subjectKeyIdentifier.toJson();
                if (json != null){
                    obj.put("SubjectKeyIdentifier", new JSONObject(json));
                }
            }

            obj.put("Version", version);

            // An empty list is still written as an empty array, so the key exists whenever the
            // list field is non-null.
            if (notifications != null) {
                JSONArray notificationsArray = new JSONArray();
                for (Long n : notifications) {
                    if (n != null) {
                        notificationsArray.put(n);
                    }
                }
                obj.put("Notifications", notificationsArray);
            }

            if (certificateChain != null) {
                JSONArray certificateChainArray = new JSONArray();
                for (CertificateChain chain : certificateChain) {
                    if (chain != null) {
                        json = chain.toJson();
                        if (json != null) {
                            certificateChainArray.put(new JSONObject(json));
                        }
                    }
                }
                obj.put("CertificateChain", certificateChainArray);
            }

            if (signedAttributes != null) {
                JSONArray signedAttributesArray = new JSONArray();
                for (Extension a : signedAttributes) {
                    if (a != null) {
                        json = a.toJson();
                        if (json != null) {
                            signedAttributesArray.put(new JSONObject(json));
                        }
                    }
                }
                obj.put("SignedAttributes",signedAttributesArray);
            }
            return obj.toString();
        } catch (Exception e){
            DocumentReader.Instance().LOG.d(e);
        }
        return null;
    }
}
