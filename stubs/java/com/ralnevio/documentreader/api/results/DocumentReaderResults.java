/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.results;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ralnevio.documentreader.api.results.rfid.Application;
import com.ralnevio.documentreader.api.results.rfid.File;
import com.ralnevio.documentreader.api.results.rfid.FileData;
import com.ralnevio.documentreader.api.results.rfid.RFIDSessionData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DocumentReaderResults {
    public int chipPage;
    /** Outcome of a chip read (an eRFID_ErrorCodes value, 1 when read without error); 0 when no chip was read. */
    public int rfidResult;
    public String rawResult;
    public List<DocumentReaderDocumentType> documentType = new ArrayList<>();
    public DocumentReaderTextResult textResult;
    public DocumentReaderGraphicResult graphicResult;
    public DocumentReaderResultsStatus status = new DocumentReaderResultsStatus();
    public RFIDSessionData rfidSessionData;
    public List<ImageQualityGroup> imageQuality = new ArrayList<>();

    public DocumentReaderTextField getTextFieldByType(int fieldType) {
        return getTextFieldByType(fieldType, 0);
    }

    public DocumentReaderTextField getTextFieldByType(int fieldType, int lcid) {
        if (textResult == null) return null;
        for (DocumentReaderTextField field : textResult.fields) {
            if (field.fieldType == fieldType && field.lcid == lcid) return field;
        }
        return null;
    }

    public String getTextFieldValueByType(int fieldType) {
        DocumentReaderTextField field = getTextFieldByType(fieldType);
        return field == null ? null : field.value;
    }

    public String getTextFieldValueByType(int fieldType, int lcid) {
        DocumentReaderTextField field = getTextFieldByType(fieldType, lcid);
        return field == null ? null : field.value;
    }

    /** The value that the given source (3 MRZ, 102 chip) read for the field, or null. */
    public String getTextFieldValueByType(int fieldType, int lcid, int sourceType) {
        DocumentReaderTextField field = getTextFieldByType(fieldType, lcid);
        if (field == null) return null;
        for (DocumentReaderValue value : field.values) {
            if (value.sourceType == sourceType) return value.value;
        }
        return null;
    }

    public Bitmap getGraphicFieldImageByType(int fieldType) {
        DocumentReaderGraphicField field = findGraphicField(fieldType, -1, -1);
        return field == null ? null : field.value;
    }

    public Bitmap getGraphicFieldImageByType(int fieldType, int sourceType, int pageIndex) {
        DocumentReaderGraphicField field = findGraphicField(fieldType, sourceType, pageIndex);
        return field == null ? null : field.value;
    }

    public DocumentReaderGraphicField getGraphicFieldByType(int fieldType, int sourceType) {
        return findGraphicField(fieldType, sourceType, -1);
    }

    private DocumentReaderGraphicField findGraphicField(int fieldType, int sourceType, int pageIndex) {
        if (graphicResult == null) return null;
        for (DocumentReaderGraphicField field : graphicResult.fields) {
            if (field.fieldType == fieldType && (sourceType == -1 || field.sourceType == sourceType)
                    && (pageIndex == -1 || field.pageIndex == pageIndex)) return field;
        }
        return null;
    }

    /** Result of one image quality check type, 2 (not done) when no group holds it. */
    public int getQualityResult(int type) {
        for (ImageQualityGroup group : imageQuality) {
            for (ImageQuality quality : group.imageQualityList) {
                if (quality.type == type) return quality.result;
            }
        }
        return 2;
    }

    /** Parses results from the JSON that {@link #rawResult} holds; null when it cannot be read. */
    public static DocumentReaderResults fromRawResults(String raw) {
        try {
            JSONObject json = new JSONObject(raw);
            DocumentReaderResults results = new DocumentReaderResults();
            results.rawResult = raw;
            results.chipPage = json.optInt("chipPage");
            results.rfidResult = json.optInt("rfidResult");
            JSONArray types = json.optJSONArray("documentType");
            for (int i = 0; types != null && i < types.length(); i++) {
                DocumentReaderDocumentType type = new DocumentReaderDocumentType();
                type.name = types.getJSONObject(i).optString("name", null);
                type.dType = types.getJSONObject(i).optInt("dType");
                type.ICAOCode = types.getJSONObject(i).optString("ICAOCode", null);
                results.documentType.add(type);
            }
            JSONObject text = json.optJSONObject("textResult");
            if (text != null) {
                results.textResult = new DocumentReaderTextResult();
                results.textResult.status = text.optInt("status");
                JSONArray fields = text.getJSONArray("fields");
                for (int i = 0; i < fields.length(); i++) {
                    JSONObject f = fields.getJSONObject(i);
                    DocumentReaderTextField field = new DocumentReaderTextField();
                    field.fieldType = f.getInt("fieldType");
                    field.lcid = f.optInt("lcid");
                    field.fieldName = f.optString("fieldName", null);
                    field.status = f.optInt("status", 2);
                    field.validityStatus = f.optInt("validityStatus", 2);
                    field.value = f.optString("value", null);
                    JSONArray values = f.optJSONArray("values");
                    for (int j = 0; values != null && j < values.length(); j++) {
                        DocumentReaderValue value = new DocumentReaderValue();
                        value.sourceType = values.getJSONObject(j).getInt("sourceType");
                        value.value = values.getJSONObject(j).optString("value", null);
                        value.probability = values.getJSONObject(j).optInt("probability");
                        value.field = field;
                        field.values.add(value);
                    }
                    JSONArray comparisons = f.optJSONArray("comparisonList");
                    for (int j = 0; comparisons != null && j < comparisons.length(); j++) {
                        DocumentReaderComparison comparison = new DocumentReaderComparison();
                        comparison.sourceTypeLeft = comparisons.getJSONObject(j).getInt("sourceTypeLeft");
                        comparison.sourceTypeRight = comparisons.getJSONObject(j).getInt("sourceTypeRight");
                        comparison.status = comparisons.getJSONObject(j).getInt("status");
                        field.comparisonList.add(comparison);
                    }
                    results.textResult.fields.add(field);
                }
            }
            JSONArray images = json.optJSONArray("graphicFields");
            if (images != null) {
                results.graphicResult = new DocumentReaderGraphicResult();
                for (int i = 0; i < images.length(); i++) {
                    JSONObject g = images.getJSONObject(i);
                    DocumentReaderGraphicField field = new DocumentReaderGraphicField();
                    field.fieldType = g.getInt("fieldType");
                    field.sourceType = g.getInt("sourceType");
                    field.pageIndex = g.optInt("pageIndex");
                    field.fieldName = g.optString("fieldName", null);
                    byte[] bytes = Base64.decode(g.getString("image"), Base64.DEFAULT);
                    field.value = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    results.graphicResult.fields.add(field);
                }
            }
            JSONObject rfid = json.optJSONObject("detailsRFID");
            if (rfid != null) {
                DocumentReaderResultsStatus.DetailsRFID details = results.status.detailsRFID;
                details.aa = rfid.optInt("aa", 2);
                details.bac = rfid.optInt("bac", 2);
                details.pa = rfid.optInt("pa", 2);
                details.pace = rfid.optInt("pace", 2);
                details.ca = rfid.optInt("ca", 2);
                details.ta = rfid.optInt("ta", 2);
            }
            results.status.overallStatus = json.optInt("overallStatus", 2);
            JSONArray files = json.optJSONArray("rfidFiles");
            if (files != null) {
                Application application = new Application();
                for (int i = 0; i < files.length(); i++) {
                    File file = new File();
                    file.type = files.getJSONObject(i).getInt("type");
                    file.fileData = new FileData();
                    file.fileData.data = files.getJSONObject(i).getString("data");
                    file.fileData.length = Base64.decode(file.fileData.data, Base64.DEFAULT).length;
                    application.files.add(file);
                }
                results.rfidSessionData = new RFIDSessionData();
                results.rfidSessionData.applications.add(application);
            }
            JSONArray quality = json.optJSONArray("imageQuality");
            if (quality != null) {
                ImageQualityGroup group = new ImageQualityGroup();
                for (int i = 0; i < quality.length(); i++) {
                    ImageQuality item = new ImageQuality();
                    item.type = quality.getJSONObject(i).getInt("type");
                    item.result = quality.getJSONObject(i).getInt("result");
                    group.imageQualityList.add(item);
                }
                results.imageQuality.add(group);
            }
            return results;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }
}
