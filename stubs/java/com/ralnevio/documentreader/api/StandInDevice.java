/*
 * Stand-in for the camera and NFC hardware behind the commercial document-reader SDK, which cannot be
 * had: a scanned page is handed in as its MRZ text (and an optional face image) and read here as the
 * SDK's recognition would read it (ICAO 9303 TD3: names, document number, nationality, dates, sex,
 * check digits); a chip is handed in as its data groups (DG1 MRZ, DG2 face) and read with the
 * BAC key taken from the scanned MRZ.
 */
package com.ralnevio.documentreader.api;

import android.graphics.Bitmap;
import android.util.Base64;

import com.ralnevio.documentreader.api.enums.eRFID_ErrorCodes;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

public final class StandInDevice {
    /** Value sources: the MRZ read from the page, the chip's data groups, the page's images, the chip's images. */
    public static final int SOURCE_MRZ = 3;
    public static final int SOURCE_RFID = 102;
    public static final int SOURCE_GRAPHICS = 6;
    public static final int SOURCE_RFID_IMAGE = 103;
    public static final int PORTRAIT = 201;

    private StandInDevice() {
    }

    /** Reads a scanned passport page; null when the text is no TD3 MRZ (nothing recognised). */
    public static DocumentReaderResults scanPage(String mrz, Bitmap face) {
        String[] lines = splitTd3(mrz);
        if (lines == null) return null;
        try {
            JSONObject json = new JSONObject();
            JSONArray fields = new JSONArray();
            boolean valid = addMrzFields(fields, lines, SOURCE_MRZ, true);
            json.put("textResult", new JSONObject().put("status", valid ? 1 : 0).put("fields", fields));
            json.put("documentType", new JSONArray().put(new JSONObject()
                    .put("name", lines[0].substring(2, 5).replace("<", "") + " - Passport").put("dType", 11)
                    .put("ICAOCode", lines[0].substring(2, 5))));
            json.put("chipPage", 1);
            json.put("overallStatus", valid ? 1 : 0);
            if (face != null) {
                json.put("graphicFields", new JSONArray().put(image(face, SOURCE_GRAPHICS)));
            }
            return DocumentReaderResults.fromRawResults(json.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Reads a chip whose DG1 holds chipMrz and DG2 the face, opening it with the BAC key (document
     * number, birth and expiry dates with their check digits) of accessMrz. A wrong key fails the
     * mutual authentication, as a real chip does.
     */
    public static DocumentReaderResults readChip(String accessMrz, String chipMrz, Bitmap face) {
        String[] access = splitTd3(accessMrz);
        String[] chip = splitTd3(chipMrz);
        try {
            JSONObject json = new JSONObject();
            if (access == null || chip == null || !bacKey(access[1]).equals(bacKey(chip[1]))) {
                json.put("rfidResult", eRFID_ErrorCodes.RFID_ERROR_LAYER6_MUTUAL_AUTH_FAILURE);
                json.put("detailsRFID", new JSONObject().put("bac", 0));
                return DocumentReaderResults.fromRawResults(json.toString());
            }
            JSONArray fields = new JSONArray();
            addMrzFields(fields, chip, SOURCE_RFID, false);
            json.put("textResult", new JSONObject().put("status", 1).put("fields", fields));
            json.put("documentType", new JSONArray().put(new JSONObject()
                    .put("name", chip[0].substring(2, 5).replace("<", "") + " - Passport").put("dType", 11)));
            json.put("chipPage", 1);
            json.put("rfidResult", eRFID_ErrorCodes.RFID_ERROR_NO_ERROR);
            json.put("detailsRFID", new JSONObject().put("bac", 1));
            JSONArray files = new JSONArray();
            files.put(new JSONObject().put("type", 1).put("data",
                    Base64.encodeToString((chip[0] + chip[1]).getBytes(StandardCharsets.US_ASCII), Base64.NO_WRAP)));
            if (face != null) {
                JSONObject portrait = image(face, SOURCE_RFID_IMAGE);
                json.put("graphicFields", new JSONArray().put(portrait));
                files.put(new JSONObject().put("type", 2).put("data", portrait.getString("image")));
            }
            json.put("rfidFiles", files);
            return DocumentReaderResults.fromRawResults(json.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    private static String[] splitTd3(String mrz) {
        if (mrz == null) return null;
        String[] lines = mrz.trim().toUpperCase().split("[\\s^]+");
        if (lines.length != 2 || lines[0].length() != 44 || lines[1].length() != 44) return null;
        if (!lines[0].matches("[A-Z0-9<]+") || !lines[1].matches("[A-Z0-9<]+")) return null;
        return lines;
    }

    private static String bacKey(String line2) {
        return line2.substring(0, 10) + line2.substring(13, 20) + line2.substring(21, 28);
    }

    /** ICAO 9303 check digit: weights 7, 3, 1; digits as themselves, A-Z as 10-35, '<' as 0. */
    static int checkDigit(String text) {
        int[] weights = {7, 3, 1};
        int sum = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int value = c >= '0' && c <= '9' ? c - '0' : c >= 'A' && c <= 'Z' ? c - 'A' + 10 : 0;
            sum += value * weights[i % 3];
        }
        return sum % 10;
    }

    private static boolean digitOk(String field, char digit) {
        return digit == (char) ('0' + checkDigit(field)) || (digit == '<' && field.replace("<", "").isEmpty());
    }

    private static boolean addMrzFields(JSONArray fields, String[] lines, int source, boolean withChecks) throws JSONException {
        String l1 = lines[0];
        String l2 = lines[1];
        String[] names = l1.substring(5).split("<<", 2);
        String surname = clean(names[0]);
        String given = names.length > 1 ? clean(names[1]) : "";
        String number = l2.substring(0, 9);
        String personal = l2.substring(28, 42);
        boolean numberOk = digitOk(number, l2.charAt(9));
        boolean birthOk = digitOk(l2.substring(13, 19), l2.charAt(19));
        boolean expiryOk = digitOk(l2.substring(21, 27), l2.charAt(27));
        boolean personalOk = digitOk(personal, l2.charAt(42));
        boolean compositeOk = digitOk(l2.substring(0, 10) + l2.substring(13, 20) + l2.substring(21, 43), l2.charAt(43));
        int birthYear = l2.substring(13, 15).matches("[0-9]{2}") ? Integer.parseInt(l2.substring(13, 15)) : 0;
        int thisYear = Calendar.getInstance().get(Calendar.YEAR) % 100;
        field(fields, 0, "Document class code", l1.substring(0, 1), source, 2);
        field(fields, 1, "Issuing state code", l1.substring(2, 5).replace("<", ""), source, 2);
        field(fields, 38, "Issuing state name", l1.substring(2, 5).replace("<", ""), source, 2);
        field(fields, 8, "Surname", surname, source, 2);
        field(fields, 9, "Given names", given, source, 2);
        field(fields, 25, "Surname and given names", given.isEmpty() ? surname : surname + " " + given, source, 2);
        field(fields, 2, "Document number", clean(number), source, numberOk ? 1 : 0);
        field(fields, 26, "Nationality code", l2.substring(10, 13).replace("<", ""), source, 2);
        field(fields, 11, "Nationality", l2.substring(10, 13).replace("<", ""), source, 2);
        field(fields, 5, "Date of birth", date(l2.substring(13, 19), birthYear > thisYear ? "19" : "20"), source, birthOk ? 1 : 0);
        field(fields, 12, "Sex", l2.substring(20, 21).replace("<", ""), source, 2);
        field(fields, 3, "Date of expiry", date(l2.substring(21, 27), "20"), source, expiryOk ? 1 : 0);
        if (!clean(personal).isEmpty()) {
            field(fields, 7, "Personal number", clean(personal), source, personalOk ? 1 : 0);
            field(fields, 36, "Optional data", clean(personal), source, personalOk ? 1 : 0);
        }
        field(fields, 51, "MRZ lines", l1 + "\n" + l2, source, 2);
        if (!withChecks) return true;
        field(fields, 80, "Document number check digit", l2.substring(9, 10), source, numberOk ? 1 : 0);
        field(fields, 81, "Date of birth check digit", l2.substring(19, 20), source, birthOk ? 1 : 0);
        field(fields, 82, "Date of expiry check digit", l2.substring(27, 28), source, expiryOk ? 1 : 0);
        field(fields, 84, "Final check digit", l2.substring(43, 44), source, compositeOk ? 1 : 0);
        field(fields, 195, "Optional data check digit", l2.substring(42, 43), source, personalOk ? 1 : 0);
        return numberOk && birthOk && expiryOk && personalOk && compositeOk;
    }

    private static String clean(String text) {
        return text.replace("<", " ").trim().replaceAll(" +", " ");
    }

    /** YYMMDD as yyyy-MM-dd, the date format the app sets. */
    private static String date(String yymmdd, String century) {
        return century + yymmdd.substring(0, 2) + "-" + yymmdd.substring(2, 4) + "-" + yymmdd.substring(4, 6);
    }

    private static void field(JSONArray fields, int type, String name, String value, int source, int validity) throws JSONException {
        fields.put(new JSONObject().put("fieldType", type).put("fieldName", name).put("value", value)
                .put("status", validity).put("validityStatus", validity)
                .put("values", new JSONArray().put(new JSONObject().put("sourceType", source).put("value", value).put("probability", 99))));
    }

    private static JSONObject image(Bitmap face, int source) throws JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new JSONObject().put("fieldType", PORTRAIT).put("fieldName", "Portrait").put("sourceType", source)
                .put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }
}
