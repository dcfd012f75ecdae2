/*
 * Turns recognition results held as JSON into flat lists of per-source text entries and groups
 * those entries into one structured text result with statuses. parseExtendedValues and
 * parseDocVisualExtendedInfo append one entry per recognized visual-area field.
 * parseOcrLexicalAnalyze matches entries of that same shape against cross-checked field maps,
 * extends them and appends entries for sources not yet present. The source codes 3, 17, 18 and 102
 * tie an entry to the MRZ, visual, barcode and RFID keys of a field map, whose Matrix array
 * supplies validities and pairwise comparisons. getTextFieldsJSONObject merges entries by field
 * type and LCID, folding statuses from 2 through DocReaderStatusVerifier and stopping at 0.
 */
package com.ralnevio.documentreader.api.parser;

import com.ralnevio.common.utils.RegulaLog;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every method works only on the JSON passed in, and several of them mutate their
 * array or object argument in place instead of returning a new one.
 */
class DocReaderTextFieldsParser {

    /**
     * For each field map under ListVerifiedFields.pFieldMaps, overwrites value, validity and
     * comparison of every entry with the same fieldType and lcid, taking them from the map source
     * named by the entry's sourceType, then appends new entries for map sources that no entry
     * matched. A null jsonObject, a missing ListVerifiedFields or pFieldMaps key, or a pFieldMaps
     * that is not an array returns with nothing changed.
     */
    static void parseOcrLexicalAnalyze(JSONArray ocrLexicalFields, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        if (!jsonObject.has("ListVerifiedFields")) {
            return;
        }

        JSONObject listVerifiedFields = jsonObject.optJSONObject("ListVerifiedFields");
        if (!listVerifiedFields.has("pFieldMaps")) {
            return;
        }

        JSONArray pFieldMaps = listVerifiedFields.optJSONArray("pFieldMaps");
        if (pFieldMaps == null) {
            return;
        }

        for (int i = 0; i < pFieldMaps.length(); ++i) {
            JSONObject fieldMap = pFieldMaps.optJSONObject(i);
            if (fieldMap == null) {
                continue;
            }

            // optInt yields 0 for a missing or non-numeric key, so a map without wFieldType or
            // wLCID matches entries whose fieldType or lcid is 0 or absent.
            int fieldType = fieldMap.optInt("wFieldType");
            int lcid = fieldMap.optInt("wLCID");

            // A flag starts true when the map lacks that source, since there is nothing to add,
            // and stays false only for a source the map has and no matching entry was extended
            // with. Example: a map with Field_MRZ and Field_Visual plus one matching entry of
            // sourceType 3 ends with only the visual flag false, so one visual entry is appended
            // below.
            boolean hasMRZSource = !fieldMap.has("Field_MRZ");
            boolean hasVisualSource = !fieldMap.has("Field_Visual");
            boolean hasBarcodeSource = !fieldMap.has("Field_Barcode");
            boolean hasRfidSource = !fieldMap.has("Field_RFID");

            // ocrLexicalFields grows inside the outer loop, so entries appended for an earlier
            // field map are scanned and can be extended by a later map with the same fieldType and
            // lcid.
            for (int j = 0; j < ocrLexicalFields.length(); ++j) {
                JSONObject ocrItem = ocrLexicalFields.optJSONObject(j);
                if (ocrItem == null) {
                    continue;
                }

                int fieldTypeOCR = ocrItem.optInt("fieldType");
                int lcidOCR = ocrItem.optInt("lcid");
                int sourceTypeOCR = ocrItem.optInt("sourceType");

                // Several entries may match one map and each is extended; an entry whose
                // sourceType is none of the four codes, or whose source key the map lacks, is left
                // untouched.
                if (fieldTypeOCR == fieldType && lcid == lcidOCR) {
                    // extend OCRLexical
                    if (sourceTypeOCR == 3 && fieldMap.has("Field_MRZ")) {
                        extendMrzFieldWithLex(fieldMap, ocrItem);
                        hasMRZSource = true;
                    } else if (sourceTypeOCR == 17 && fieldMap.has("Field_Visual")) {
                        extendVisualFieldWithLex(fieldMap, ocrItem);
                        hasVisualSource = true;
                    } else if (sourceTypeOCR == 18 && fieldMap.has("Field_Barcode")) {
                        extendBarcodeFieldWithLex(fieldMap, ocrItem);
                        hasBarcodeSource = true;
                    } else if (sourceTypeOCR == 102 && fieldMap.has("Field_RFID")) {
                        extendRfidFieldWithLex(fieldMap, ocrItem);
                        hasRfidSource = true;
                    }
                }
            }

            // check other OCR data sources
            if (!hasMRZSource || !hasVisualSource || !hasBarcodeSource || !hasRfidSource) {
                JSONArray ocrLexicalNewItems = getNewOcrLexicalFields(fieldMap,
                        hasMRZSource, hasVisualSource, hasBarcodeSource, hasRfidSource);

                for (int j = 0; j < ocrLexicalNewItems.length(); ++j) {
                    ocrLexicalFields.put(ocrLexicalNewItems.optJSONObject(j));
                }
            }
        }
    }

    /**
     * Appends one entry to textFields per object in DocVisualExtendedInfo.pArrayFields, tagged
     * with the given sourceType and with jsonObject's page_idx, which is 0 when absent. Entries
     * carry the keys parseOcrLexicalAnalyze matches on (fieldType, lcid, sourceType) plus value,
     * originalValue, boundRect, validity and symbolProbability.
     */
    static void parseDocVisualExtendedInfo(JSONArray textFields, int sourceType, JSONObject jsonObject) {
        if (!jsonObject.has("DocVisualExtendedInfo")) {
            return;
        }

        JSONObject visualExtendedInfo = jsonObject.optJSONObject("DocVisualExtendedInfo");
        if (!visualExtendedInfo.has("pArrayFields")) {
            return;
        }
        int pageNum = jsonObject.optInt("page_idx");
        if (textFields == null) {
            textFields = new JSONArray();
        }
        JSONArray pArrayFields = visualExtendedInfo.optJSONArray("pArrayFields");
        for (int i = 0; i < pArrayFields.length(); ++i) {
            JSONObject field = pArrayFields.optJSONObject(i);
            if (field == null) {
                continue;
            }
            int fieldType = field.optInt("wFieldType");
            int lcid = field.optInt("wLCID");

            try {
                JSONObject textField = new JSONObject();
                textField.put("page_idx", pageNum);
                textField.put("sourceType", sourceType);
                textField.put("fieldType", fieldType);
                textField.put("lcid", lcid);
                // value and originalValue both start as the raw Buf_Text; opt returns null for a
                // missing key and org.json's put removes a key given null, so a missing source key
                // leaves the entry without that key.
                textField.put("originalValue", field.opt("Buf_Text"));
                textField.put("boundRect", field.opt("FieldRect"));
                textField.put("validity", field.opt("Validity"));
                textField.put("value", field.opt("Buf_Text"));

                // Calculate Symbol Probability
                // Check if confidence info exist
                int symbolProbability = 0;
                JSONArray stringsResultArray = field.optJSONArray("StringsResult");
                // Only the first StringsResult element is examined; a present StringsResult array
                // without usable candidates reports 100, while no array at all reports 0.
                if (stringsResultArray != null && stringsResultArray.length() > 0) {
                    // Get least symbol probability
                    symbolProbability = 100;
                    JSONObject stringsResult = stringsResultArray.optJSONObject(0);

                    if (stringsResult != null) {
                        JSONArray stringResultArray = stringsResult.optJSONArray("StringResult");
                        if (stringResultArray != null) {
                            for (int iStringResult = 0; iStringResult < stringResultArray.length(); iStringResult++) {
                                JSONObject stringResult = stringResultArray.optJSONObject(iStringResult);
                                if (stringResult != null) {
                                    JSONArray listOfCandidatesArray = stringResult.optJSONArray("ListOfCandidates");
                                    if (listOfCandidatesArray != null && listOfCandidatesArray.length() > 0) {
                                        // Get ListOfCandidates[0]
                                        JSONObject listOfCandidates = listOfCandidatesArray.optJSONObject(0);
                                        // optInt gives 0 for a missing SymbolProbability, which
                                        // pulls the minimum down to 0.
                                        int currentSymbolProbability = listOfCandidates.optInt("SymbolProbability");
                                        // Keeps the lowest first-candidate probability. Example:
                                        // candidates 97, 85 and 99 take the value from 100 to 97,
                                        // then 85, and it stays 85.
                                        if (symbolProbability > currentSymbolProbability) {
                                            symbolProbability = currentSymbolProbability;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                textField.put("symbolProbability", symbolProbability);

                // The entry is added only after all its keys are set; a JSONException from any put
                // skips this field with a log line, and the loop continues.
                textFields.put(textField);
            } catch (JSONException e) {
                RegulaLog.d(e);
            }
        }
    }

    /**
     * Groups flat entries by the pair (fieldType, lcid) into objects {fieldType, lcid, values,
     * status} in first-seen order, and wraps them under fields with an overall status. Example:
     * entries (1, 0, source 3), (1, 0, source 17) and (2, 0) give two groups, the first holding
     * two values. A null list returns null; an empty list gives an empty fields array with status
     * 2.
     */
    static JSONObject getTextFieldsJSONObject(JSONArray textFieldList) {
        if (textFieldList == null) {
            return null;
        }

        JSONArray structuredFields = new JSONArray();

        for (int i = 0; i < textFieldList.length(); ++i) {
            JSONObject textField = textFieldList.optJSONObject(i);
            if (textField == null) {
                continue;
            }

            int fieldType = textField.optInt("fieldType");
            int lcid = textField.optInt("lcid");

            // Linear search over the groups built so far, so the work grows with entries times
            // groups.
            boolean isInData = false;
            for (int j = 0; j < structuredFields.length(); ++j) {
                JSONObject field = structuredFields.optJSONObject(j);
                if (field == null) {
                    continue;
                }

                int fieldTypeData = field.optInt("fieldType");
                int lcidData = field.optInt("lcid");
                // add all data to one field
                if (fieldType == fieldTypeData && lcid == lcidData) {
                    // even if we have already provide status for this field -
                    // there may be several other sources the status could change
                    JSONArray values = field.optJSONArray("values");
                    if (values == null) {
                        values = new JSONArray();
                    }

                    try {
                        // Each value is a copy parsed from the entry's text, so later changes to
                        // the input entries do not reach the grouped result.
                        values.put(new JSONObject(textField.toString()));
                        // The group status is recomputed over all its values on every addition,
                        // since a further source can lower it.
                        field.put("status", DocReaderTextFieldsParser.verifyTextFieldStatus(field));
                        // If a JSONException is thrown above, isInData stays false and the entry
                        // can end up in a new group of its own below.
                        isInData = true;
                        break;
                    } catch (JSONException e) {
                        RegulaLog.d(e);
                    }
                }
            }

            if (!isInData) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("fieldType", fieldType);
                    object.put("lcid", lcid);
                    JSONArray values = new JSONArray();
                    values.put(new JSONObject(textField.toString()));
                    object.put("values", values);
                    // also a status
                    int status = DocReaderTextFieldsParser.verifyTextFieldStatus(object);
                    object.put("status", status);

                    structuredFields.put(object);
                } catch (JSONException e) {
                    RegulaLog.d(e);
                }
            }
        }

        // with all data, verify an overall status
        int status = DocReaderTextFieldsParser.verifyTextResultStatus(structuredFields);
        JSONObject textFieldsObject = new JSONObject();
        try {
            textFieldsObject.put("status", status);
            textFieldsObject.put("fields", structuredFields);
        } catch (JSONException e) {
            RegulaLog.d(e);
        }

        return textFieldsObject;
    }

    /**
     * Builds entries, in the fixed order MRZ, visual, barcode, RFID, for each source whose flag is
     * false and whose key the map has. Example: false flags for visual and RFID only give two
     * entries with sourceType 17 and 102. One working object is reused; each extend call
     * overwrites value, validity, sourceType and comparison, and originalValue is set to the value
     * just written.
     */
    static JSONArray getNewOcrLexicalFields(JSONObject fieldMap,
                                             boolean hasMRZSource, boolean hasVisualSource, boolean hasBarcodeSource, boolean hasRfidSource) {
        JSONArray ocrLexicalFields = new JSONArray();
        JSONObject ocrLexicalField = new JSONObject();

        int fieldType = fieldMap.optInt("wFieldType");
        int lcid = fieldMap.optInt("wLCID");

        // fieldType and lcid are written once here and carried into every copy made below.
        try {
            ocrLexicalField.put("fieldType", fieldType);
            ocrLexicalField.put("lcid", lcid);
        } catch (Exception e) {
            RegulaLog.d(e);
        }

        if (!hasMRZSource && fieldMap.has("Field_MRZ")) {
            extendMrzFieldWithLex(fieldMap, ocrLexicalField);
            try {
                String ocrValue = ocrLexicalField.optString("value");
                ocrLexicalField.put("originalValue", ocrValue);
                // The copy is required because ocrLexicalField is changed again for the next
                // source; adding it directly would leave every slot holding the last source's
                // data.
                ocrLexicalFields.put(new JSONObject(ocrLexicalField.toString()));
            } catch (Exception e) {
                RegulaLog.d(e);
            }
        }
        if (!hasVisualSource && fieldMap.has("Field_Visual")) {
            extendVisualFieldWithLex(fieldMap, ocrLexicalField);
            try {
                String ocrValue = ocrLexicalField.optString("value");
                ocrLexicalField.put("originalValue", ocrValue);
                ocrLexicalFields.put(new JSONObject(ocrLexicalField.toString()));
            } catch (Exception e) {
                RegulaLog.d(e);
            }
        }
        if (!hasBarcodeSource && fieldMap.has("Field_Barcode")) {
            extendBarcodeFieldWithLex(fieldMap, ocrLexicalField);
            try {
                String ocrValue = ocrLexicalField.optString("value");
                ocrLexicalField.put("originalValue", ocrValue);
                ocrLexicalFields.put(new JSONObject(ocrLexicalField.toString()));
            } catch (Exception e) {
                RegulaLog.d(e);
            }
        }
        if (!hasRfidSource && fieldMap.has("Field_RFID")) {
            extendRfidFieldWithLex(fieldMap, ocrLexicalField);
            try {
                String ocrValue = ocrLexicalField.optString("value");
                ocrLexicalField.put("originalValue", ocrValue);
                ocrLexicalFields.put(new JSONObject(ocrLexicalField.toString()));
            } catch (Exception e) {
                RegulaLog.d(e);
            }
        }

        return ocrLexicalFields;
    }

    /**
     * For each entry whose parsed DocReaderResultItem has resultType 3, 17 or 18, appends its
     * visual extended info fields to ocrFieldList with that resultType as sourceType. Non-object
     * entries and those for which fromJson returns null are skipped; a null textFieldList does
     * nothing.
     */
    static void parseExtendedValues(JSONArray textFieldList, JSONArray ocrFieldList) {
        if (textFieldList == null) {
            return;
        }

        for (int i = 0; i < textFieldList.length(); i++) {
            JSONObject textField = textFieldList.optJSONObject(i);
            if (textField == null) {
                continue;
            }

            DocReaderResultItem resultItem = DocReaderResultItem.fromJson(textField);
            if (resultItem == null) {
                continue;
            }

            if (resultItem.resultType == 3
                    || resultItem.resultType == 17
                    || resultItem.resultType == 18) {

                // The raw JSON entry is passed rather than the parsed item, because
                // parseDocVisualExtendedInfo reads DocVisualExtendedInfo and page_idx from it.
                DocReaderTextFieldsParser.parseDocVisualExtendedInfo(ocrFieldList, resultItem.resultType, textField);
            }
        }
    }

    /**
     * The four extend methods share one Matrix layout: indices 0 to 3 hold the MRZ, RFID, visual
     * and barcode validities, and 4 to 9 the pairwise results MRZ–RFID, MRZ–visual, MRZ–barcode,
     * visual–RFID, visual–barcode and RFID–barcode, so both sides of a pair read the same index.
     * Each comparison is keyed by the other source's code as a string.
     */
    static void extendMrzFieldWithLex(JSONObject fieldMap, JSONObject ocrLexicalField) {
        try {
            // get and getString throw when Matrix or Field_MRZ is missing, and get throws past the
            // end of Matrix; the catch logs it and keys written before the throw remain, so a
            // Matrix shorter than 7 leaves the entry without comparison.
            JSONArray matrix = fieldMap.getJSONArray("Matrix");
            String value = fieldMap.getString("Field_MRZ");

            ocrLexicalField.put("value", (value == null || value.isEmpty()) ? "" : value);
            ocrLexicalField.put("validity", matrix.get(0));
            ocrLexicalField.put("sourceType", 3);

            JSONObject comparison = new JSONObject();
            comparison.put("17", matrix.get(5)); // Visual vs MRZ
            comparison.put("18", matrix.get(6)); // Barcode vs MRZ
            comparison.put("102", matrix.get(4)); // Chip vs MRZ
            ocrLexicalField.put("comparison", comparison);
        } catch (Exception e) {
            RegulaLog.d(e);
        }
    }

    static void extendVisualFieldWithLex(JSONObject fieldMap, JSONObject ocrLexicalField) {
        try {
            JSONArray matrix = fieldMap.getJSONArray("Matrix");
            String value = fieldMap.getString("Field_Visual");

            ocrLexicalField.put("value", (value == null || value.isEmpty()) ? "" : value);
            // opt gives null rather than throwing for a short Matrix, which removes the validity
            // key; the comparisons need at least 9 elements.
            ocrLexicalField.put("validity", matrix.opt(2));
            ocrLexicalField.put("sourceType", 17);

            JSONObject comparison = new JSONObject();
            comparison.put("3", matrix.get(5)); // MRZ vs Visual
            comparison.put("18", matrix.get(8)); // Barcode vs Visual
            comparison.put("102", matrix.get(7)); // Chip vs Visual
            ocrLexicalField.put("comparison", comparison);
        } catch (Exception e) {
            RegulaLog.d(e);
        }
    }

    static void extendBarcodeFieldWithLex(JSONObject fieldMap, JSONObject ocrLexicalField) {
        try {
            JSONArray matrix = fieldMap.getJSONArray("Matrix");
            String value = fieldMap.getString("Field_Barcode");

            ocrLexicalField.put("value", (value == null || value.isEmpty()) ? "" : value);
            // Barcode validity sits at index 3; its comparisons read up to index 9, so they need
            // at least 10 elements.
            ocrLexicalField.put("validity", matrix.opt(3));
            ocrLexicalField.put("sourceType", 18);

            JSONObject comparison = new JSONObject();
            comparison.put("3", matrix.get(6)); // MRZ vs Barcode
            comparison.put("17", matrix.get(8)); // Visual vs Barcode
            comparison.put("102", matrix.get(9)); // Chip vs Barcode
            ocrLexicalField.put("comparison", comparison);
        } catch (Exception e) {
            RegulaLog.d(e);
        }
    }

    static void extendRfidFieldWithLex(JSONObject fieldMap, JSONObject ocrLexicalField) {
        try {
            JSONArray matrix = fieldMap.getJSONArray("Matrix");
            String value = fieldMap.getString("Field_RFID");

            ocrLexicalField.put("value", (value == null || value.isEmpty()) ? "" : value);
            // RFID validity sits at index 1; like the barcode case its comparisons need a Matrix
            // of at least 10 elements.
            ocrLexicalField.put("validity", matrix.opt(1));
            ocrLexicalField.put("sourceType", 102);

            JSONObject comparison = new JSONObject();
            comparison.put("3", matrix.get(4)); // MRZ vs Chip
            comparison.put("17", matrix.get(7)); // Visual vs Chip
            comparison.put("18", matrix.get(9)); // Barcode vs Chip
            ocrLexicalField.put("comparison", comparison);
        } catch (Exception e) {
            RegulaLog.d(e);
        }
    }

    /**
     * Folds from 2 through verifyFieldStatus: first a value's validity, then each of its
     * comparison results, over every value holding both keys. Values lacking either are skipped,
     * so a group with no comparisons keeps 2. A missing values array or a non-object element
     * throws, which is logged, and the status reached so far is returned.
     */
    static int verifyTextFieldStatus(JSONObject field) {
        int status = 2;
        try {
            JSONArray values = field.getJSONArray("values");

            for (int i = 0; i < values.length(); ++i) {
                JSONObject value = values.getJSONObject(i);
                if (value == null || !value.has("validity") || !value.has("comparison")) {
                    continue;
                }

                int validity = value.optInt("validity");
                JSONObject comparison = value.optJSONObject("comparison");

                status = DocReaderStatusVerifier.verifyFieldStatus(status, validity);
                if (status == 0) {
                    break; // stop if status failed
                }

                if (comparison != null) {
                    Iterator<?> keys = comparison.keys();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        int comparisonValidity = comparison.optInt(key);
                        status = DocReaderStatusVerifier.verifyFieldStatus(status, comparisonValidity);
                        // stop if status failed
                        if (status == 0) {
                            // This break leaves only the key loop; the loop over values goes on
                            // and passes the 0 into verifyFieldStatus for the next value.
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            RegulaLog.d(e);
        }

        return status;
    }

    /**
     * Folds each group's status from 2 through verifyResultStatus, stopping at 0; null or empty
     * input gives 2, and a group without status contributes 0 through optInt. A non-object element
     * makes getJSONObject throw, ending the fold with the status reached so far.
     */
    private static int verifyTextResultStatus(JSONArray textFields) {
        int status = 2;
        if (textFields != null) {
            try {
                for (int i = 0; i < textFields.length(); ++i) {
                    JSONObject field = textFields.getJSONObject(i);
                    if (field == null) {
                        continue;
                    }

                    status = DocReaderStatusVerifier.verifyResultStatus(status, field.optInt("status"));
                    // stop if status failed
                    if (status == 0) {
                        break;
                    }
                }
            } catch (JSONException e) {
                RegulaLog.d(e);
            }
        }
        return status;
    }
}
