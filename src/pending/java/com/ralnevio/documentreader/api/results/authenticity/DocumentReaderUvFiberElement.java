/*
 * Converts a UV-fiber authenticity result between JSON and a Java object. fromJson(String) parses
 * the text and hands the object to fromJson(JSONObject). That method copies status, type and
 * diagnose from the superclass parse, then reads a rectangle list, four integer arrays and two
 * counts. toJson starts from the superclass JSON and writes the same keys back. Both directions
 * return null on failure and log through DocumentReader's logger instead of throwing.
 */
package com.ralnevio.documentreader.api.results.authenticity;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.results.DocReaderFieldRect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentReaderUvFiberElement extends DocumentReaderAuthenticityElement {

    /**
     * Returns null for null or empty text and for malformed JSON, so callers must check the result
     * rather than catch an exception.
     */
    public static DocumentReaderUvFiberElement fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException ex) {
            DocumentReader.Instance().LOG.d(ex);
            return null;
        }
    }

    public static DocumentReaderUvFiberElement fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // The base fields are copied only when the superclass parse yields an element; otherwise
        // the new element keeps its defaults for them.
        DocumentReaderAuthenticityElement baseElement = DocumentReaderAuthenticityElement.fromJson(jsonObject);
        DocumentReaderUvFiberElement element = new DocumentReaderUvFiberElement();
        if (baseElement != null) {
            element.status = baseElement.status;
            element.elementType = baseElement.elementType;
            element.elementDiagnose = baseElement.elementDiagnose;
        }

        JSONObject rectObj = null;
        // Entries for which DocReaderFieldRect.fromJson returns null are skipped, so rectArray can
        // end up shorter than the JSON array.
        JSONArray rectArray = jsonObject.optJSONArray("RectArray");
        if (rectArray != null)
            for (int i = 0; i < rectArray.length(); i++) {
                rectObj = rectArray.optJSONObject(i);
                DocReaderFieldRect docReaderRect = DocReaderFieldRect.fromJson(rectObj);
                if (docReaderRect != null) {
                    element.rectArray.add(docReaderRect);
                }
            }
        JSONArray width = jsonObject.optJSONArray("Width");
        // An absent or empty array leaves the field null, not zero-length. optInt turns
        // non-numeric entries into 0, so [3,"x",5] becomes {3,0,5}.
        if (width != null && width.length() > 0) {
            element.width = new int[width.length()];
            for (int i = 0; i < width.length(); i++) {
                int value = width.optInt(i);
                element.width[i] = value;
            }
        }
        JSONArray length = jsonObject.optJSONArray("Length");
        if (length != null && length.length() > 0) {
            element.length = new int[length.length()];
            for (int i = 0; i < length.length(); i++) {
                int value = length.optInt(i);
                element.length[i] = value;
            }
        }
        JSONArray area = jsonObject.optJSONArray("Area");
        if (area != null && area.length() > 0) {
            element.area = new int[area.length()];
            for (int i = 0; i < area.length(); i++) {
                int value = area.optInt(i);
                element.area[i] = value;
            }
        }
        JSONArray rgbValues = jsonObject.optJSONArray("ColorValues");
        if (rgbValues != null && rgbValues.length() > 0) {
            element.colorValues = new int[rgbValues.length()];
            for (int i = 0; i < rgbValues.length(); i++) {
                int value = rgbValues.optInt(i);
                element.colorValues[i] = value;
            }
        }

        // Missing counts read as 0. rectCount is taken as stored, not derived from the size of
        // rectArray.
        element.expectedCount = jsonObject.optInt("ExpectedCount");
        element.rectCount = jsonObject.optInt("RectCount");
        return element;
    }

    /**
     * Initialised here so fromJson can append and toJson can iterate without a null check.
     */
    public List<DocReaderFieldRect> rectArray = new ArrayList<DocReaderFieldRect>();
    public int expectedCount, rectCount;

    public int[] width;
    public int[] length;
    public int[] area;
    public int[] colorValues;

    @Override
    public String toJson() {
        // When the superclass yields no JSON, this returns null, so the fiber fields are never
        // written without the base fields.
        String json = super.toJson();
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            obj.put("RectCount", rectCount);
            obj.put("ExpectedCount", expectedCount);

            // Each rectangle's JSON string is parsed again; one that fails to parse is left out
            // instead of aborting the whole conversion.
            JSONObject rect = null;
            JSONArray rects = new JSONArray();
            for (DocReaderFieldRect r : rectArray) {
                try {
                    rect = new JSONObject(r.toJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                    rect = null;
                }
                if (rect != null) {
                    rects.put(rect);
                }
            }
            // RectArray is written even when empty, while the int arrays below are omitted when
            // null or empty, which fromJson reads back as null fields.
            obj.put("RectArray", rects);

            if (width != null && width.length > 0) {
                JSONArray array = new JSONArray();
                for (int ft : width) {
                    array.put(ft);
                }
                obj.put("Width", array);
            }

            if (length != null && length.length > 0) {
                JSONArray array = new JSONArray();
                for (int ft : length) {
                    array.put(ft);
                }
                obj.put("Length", array);
            }

            if (area != null && area.length > 0) {
                JSONArray array = new JSONArray();
                for (int ft : area) {
                    array.put(ft);
                }
                obj.put("Area", array);
            }

            if (colorValues != null && colorValues.length > 0) {
                JSONArray array = new JSONArray();
                for (int ft : colorValues) {
                    array.put(ft);
                }
                obj.put("ColorValues", array);
            }
            // Any exception raised while building the object is logged and turns the whole result
            // into null.
            return obj.toString();
        } catch (Exception e) {
            DocumentReader.Instance().LOG.d(e);
            return null;
        }
    }
}
