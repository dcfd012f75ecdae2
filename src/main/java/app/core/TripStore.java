/*
 * Stores one in-progress trip as a row of the TRIP table in a SQLCipher database and rebuilds it
 * later. saveTrip flattens the trip: dates become epoch milliseconds, and the airport and form
 * become a code and an id. Passengers become a comma-separated id list, the screen flow becomes a
 * section key, flight data becomes a delimited string, and questions and receipts become encoded
 * bytes. readTrip reverses each step and resolves ids and codes against what FormConfigUtils
 * returns at load time. Both directions briefly switch the shared AppSession.instance template,
 * flowId and sessionData to the trip's own values and then restore them, so other code using
 * AppSession at the same time would see the switched values.
 */
package app.core;

import android.database.Cursor;

import android.content.ContentValues;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Stores/restores the user's in-progress form trip on local database.
 */
final class TripStore {

    /**
     * Columns that loadTrip requests from TRIP. A column that readTrip reads by name must be
     * listed here for the cursor to include it.
     */
    private static final String[] COLUMNS = {
            "AIRPORT_SELECTED", "NUM_PAX", "AIRLINE_SELECTED", "PURPOSE_VISIT", "STATE",
            "CONFIRMATION_CODE", "READY_STATE", "CURRENT_SCREEN_INDEX", "PREPARED_DATE",
            "AIRPORT_DICT", "SELECTED_FORM_DICT", "SELECTED_PAX_ARRAY", "CURRENT_FLOW_SCREENS",
            "ANSWERED_QUEST", "SUBMITTED_DATE", "FORM_EXPIRY", "PAYLOAD", "REMINDER_DATE",
            "FLIGHT_INFO"
    };

    // Loads the converter classes used below.
    static {
        new QuestionListConverter();
        new ReceiptConverter();
    }

    /**
     * Deletes every row in TRIP. A null db does nothing, and any exception is caught and
     * discarded, so the caller cannot tell whether the delete ran.
     */
    public static void deleteTrip(SQLiteDatabase db) {
        try {
            if (db != null) {
                db.execSQL("DELETE FROM TRIP");
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Inserts the trip as a new TRIP row and leaves existing rows alone. If several rows are
     * present, loadTrip keeps the last one its cursor reaches.
     */
    public static void saveTrip(TripDict trip, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("AIRLINE_SELECTED", trip.airlineSelected);
        values.put("STATE", trip.state);
        values.put("CURRENT_SCREEN_INDEX", trip.currentScreenIndex);
        // Dates are stored as epoch milliseconds, and a null date leaves its column unset.
        if (trip.preparedDate != null)
            values.put("PREPARED_DATE", trip.preparedDate.getTime());
        // Only the airport code and the form template id are stored; readTrip looks the full
        // objects up again by these.
        if (trip.airportDict != null)
            values.put("AIRPORT_DICT", trip.airportDict.code);
        if (trip.selectedFormDict != null)
            values.put("SELECTED_FORM_DICT", trip.selectedFormDict.idFormTemplate);

        // Builds a comma-separated id list in which a comma goes before every entry except the
        // first. For example, passengers with ids 5 and 9 give "5,9".
        StringBuilder passportIds = new StringBuilder();
        if (trip.selectedPaxArray != null && !trip.selectedPaxArray.isEmpty()) {
            for (PassportData pax : trip.selectedPaxArray) {
                // In a state starting with "form_receipt", the whole passenger is copied into
                // PASSPORT_FOR_RECEIPT and the new row id is recorded instead of pax.id. readTrip
                // uses the same state test to choose which table to read the ids from.
                if(trip.state != null && trip.state.startsWith("form_receipt")){
                    long rowid = -1;
                    ContentValues cvPax = new ContentValues();
                    cvPax.put("ID", pax.id);
                    cvPax.put("GIVEN_NAME", pax.givenName);
                    cvPax.put("SUR_NAME", pax.surName);
                    cvPax.put("GENDER", pax.gender);
                    cvPax.put("DATE_OF_BIRTH", pax.dateOfBirth);
                    cvPax.put("CITIZEN_COUNTRY", pax.citizenCountry);
                    cvPax.put("PASSPORT_NUMBER", pax.passportNumber);
                    cvPax.put("ISSUING_AUTHORITY", pax.issuingAuthority);
                    cvPax.put("EXP_DATE", pax.ExpDate);
                    cvPax.put("MRZ", pax.mrz);
                    cvPax.put("PASSPORT_IMG", pax.passportImg);
                    cvPax.put("DURATION", pax.duration);
                    cvPax.put("TIMESTAMP", pax.timestamp);
                    cvPax.put("ADDRESS1", pax.address1);
                    cvPax.put("ADDRESS2", pax.address2);
                    cvPax.put("CITY", pax.city);
                    cvPax.put("STATE", pax.state);
                    cvPax.put("POSTAL_CODE", pax.zipPostcode);
                    cvPax.put("HOME_COUNTRY", pax.home_country);
                    cvPax.put("VISA_NUMBER", pax.visaNumber);
                    cvPax.put("VISA_MRZ", pax.visaMrz);
                    //VIZ related data
                    if(pax.viz != null){
                        cvPax.put("VIZ_HEIGHT", pax.viz.height);
                        cvPax.put("VIZ_VALUE", pax.viz.value);
                        cvPax.put("VIZ_DURATION", pax.viz.duration);
                        cvPax.put("VIZ_TIMESTAMP", pax.viz.timestamp);
                        cvPax.put("VIZ_WIDTH", pax.viz.width);
                    }
                    // supplemental is stored as its Gson JSON text.
                    if (pax.supplemental != null) {
                        cvPax.put("SUPPLEMENTAL", new Gson().toJson(pax.supplemental));
                    }
                    cvPax.put("CAN_EDIT_PICTURE", pax.canEditPicture ? 0 : 1);//stored as the reversed value of canEditPicture
                    // Without a db, rowid stays -1, so "-1" is written into the id list.
                    if(db != null)
                        rowid = db.insert("PASSPORT_FOR_RECEIPT", null, cvPax);
                    if (!passportIds.toString().equalsIgnoreCase("") && !passportIds.toString().endsWith(","))
                        passportIds.append(",");
                    passportIds.append(rowid);
                } else {
                    if (!passportIds.toString().equalsIgnoreCase("") && !passportIds.toString().endsWith(","))
                        passportIds.append(",");
                    passportIds.append(pax.id);
                }
            }
        }
        values.put("SELECTED_PAX_ARRAY", passportIds.toString());

        List<ParsedTemplate> _currentFlowScreens = null;
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        // flowId is captured here and written back after the template parsing below, so it ends
        // with the value it had before.
        String currentFlowId = AppSession.instance.flowId;

        FormTemplateSummary templateDictBackup;
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        templateDictBackup = AppSession.instance.selectedFormDict;
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        // Makes the trip's own form template the session's selected form so that parseTemplate
        // returns that template's sections. The previous template is restored and its options
        // re-applied right after.
        AppSession.instance.selectedFormDict = trip.selectedFormDict;
        FormConfigUtils.applyFormOptions();

        HashMap<String, Object> sections = FormConfigUtils.parseTemplate();
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession.instance.selectedFormDict = templateDictBackup;
        FormConfigUtils.applyFormOptions();
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession.instance.flowId = currentFlowId;

        // Stores the key of the first section, in map iteration order, whose screen list has the
        // same toString as trip.currentFlowScreens, so the match depends on ParsedTemplate's
        // string form. If no section matches, the column stays unset and readTrip restores no
        // flow.
        if (sections != null && sections.size() > 0) {
            for (Map.Entry<String, Object> entry : sections.entrySet()) {
                try {
                    // Unchecked cast: a section value that is not a List throws ClassCastException
                    // here, and the catch below skips that section.
                    _currentFlowScreens = (List<ParsedTemplate>) entry.getValue();
                    if (_currentFlowScreens != null) {
                        if (trip.currentFlowScreens == null) {
                            trip.currentFlowScreens = new ArrayList<>();
                        }
                        if ( _currentFlowScreens.toString().equalsIgnoreCase(trip.currentFlowScreens.toString())) {
                            values.put("CURRENT_FLOW_SCREENS", entry.getKey());
                            break;
                        }
                    }
                }  catch (Exception e) {
                    e.getMessage();
                }
            }
        }
        if (trip.submittedDate != null)
            values.put("SUBMITTED_DATE", trip.submittedDate.getTime());
        values.put("FORM_EXPIRY", trip.formExpiry);
        // Receipts are stored as the bytes ReceiptConverter.toBytes produces and are read back
        // with fromBytes. The column is written even when payload is null.
        values.put("PAYLOAD", ReceiptConverter.toBytes(trip.payload));

        if (trip.reminderDate != null)
            values.put("REMINDER_DATE", trip.reminderDate.getTime());

        // Only the first FlightInfo in the list is saved.
        if (trip.postDict != null) {
            if (trip.postDict.flightinfo != null && !trip.postDict.flightinfo.isEmpty()) {
                FlightInfo flightInfo = trip.postDict.flightinfo.get(0);
                if (flightInfo != null) {

                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    // getFlightInfoVersion is called while sessionData holds the trip's parsed
                    // sections, and the previous sessionData is put back straight after. readTrip
                    // chooses its type the same way, so the layout written here and the layout
                    // parsed there agree.
                    HashMap<String, Object> sessionDataBackup = AppSession.instance.sessionData;
                    AppSession.instance.sessionData = sections;
                    FlightInfoActivity.FlightType flightType = FormConfigUtils.getFlightInfoVersion();
                    AppSession.instance.sessionData = sessionDataBackup;
                    // The layout is id and airline followed by a tail that depends on the type.
                    // For FLIFO_3 with id "7", airline "XX", airports "AAA" to "BBB", flight
                    // number "12" and time "T", the result is "7,XX,AAA-BBB,12;-=T". The ";-="
                    // marker lets readTrip split the time off before it splits on commas.
                    String flightData = flightInfo.id + "," + flightInfo.airline;

                    // FLIFO_1 adds only the arrival airport, with no flight number and no time.
                    if (flightType == FlightInfoActivity.FlightType.FLIFO_1) {
                        flightData += "," + flightInfo.arrivalAirport;
                    } else if (flightType == FlightInfoActivity.FlightType.FLIFO_2) {
                        flightData += "," + flightInfo.departureAirport;
                        if (flightInfo.flightNumber != null && !flightInfo.flightNumber.isEmpty()) {
                            flightData += "," + flightInfo.flightNumber;
                        }
                        if (flightInfo.arrivalDateTime != null && !flightInfo.arrivalDateTime.isEmpty()) {
                            // For FLIFO_2 the text after ";-=" is the arrival time; for FLIFO_3 it
                            // is the departure time.
                            flightData += ";-=" + flightInfo.arrivalDateTime;
                        }
                    } else if (flightType == FlightInfoActivity.FlightType.FLIFO_3) {
                        flightData += "," + flightInfo.departureAirport + "-" + flightInfo.arrivalAirport;
                        if (flightInfo.flightNumber != null && !flightInfo.flightNumber.isEmpty()) {
                            flightData += "," + flightInfo.flightNumber;
                        }
                        if (flightInfo.departureDateTime != null && !flightInfo.departureDateTime.isEmpty()) {
                            flightData += ";-=" + flightInfo.departureDateTime;
                        }
                    }
                    values.put("FLIGHT_INFO", flightData);
                }
            }
            // Questions and admission classes are both encoded with encodeQuestions, and readTrip
            // reads them back as bytes with decodeQuestions. Admission classes are skipped when
            // the list is empty.
            if (trip.postDict.question != null)
                values.put("ANSWERED_QUEST", QuestionListConverter.encodeQuestions(trip.postDict.question));
            if (trip.postDict.admissionClass != null && !trip.postDict.admissionClass.isEmpty())
                values.put("PURPOSE_VISIT", QuestionListConverter.encodeQuestions(trip.postDict.admissionClass));
        }
        if(db != null)
            db.insert("TRIP", null, values);
    }

    /**
     * Walks every TRIP row but keeps only the TripDict built from the last one. Returns null when
     * db is null or the table has no rows. The cursor is closed even if readTrip throws.
     */
    public static TripDict loadTrip(SQLiteDatabase db) {
        TripDict trip = null;
        if (db != null) {
            Cursor cursor = db.query("TRIP", COLUMNS, null, null, null, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        trip = readTrip(cursor, db);
                        cursor.moveToNext();
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return trip;
    }

    /**
     * Rebuilds a TripDict from the cursor's current row by reversing saveTrip's encoding. Ids and
     * codes are resolved against what FormConfigUtils returns now, and one that cannot be found
     * leaves its field null.
     */
    private static TripDict readTrip(Cursor cursor, SQLiteDatabase db) {
        TripDict trip = new TripDict();

        trip.airlineSelected = DatabaseManager2.getStringColumn(cursor, "AIRLINE_SELECTED");

        trip.state = DatabaseManager2.getStringColumn(cursor, "STATE");

        trip.formExpiry = DatabaseManager2.getStringColumn(cursor, "FORM_EXPIRY");

        trip.currentScreenIndex = DatabaseManager2.getIntColumn(cursor, "CURRENT_SCREEN_INDEX");

        trip.preparedDate = DatabaseManager2.getDateColumn(cursor, "PREPARED_DATE");

        trip.reminderDate = DatabaseManager2.getDateColumn(cursor, "REMINDER_DATE");

        trip.submittedDate = DatabaseManager2.getDateColumn(cursor, "SUBMITTED_DATE");

        // The stored template id is compared with compareTo against each summary's idFormTemplate,
        // skipping summaries whose id is null. The first equal summary is used, and no match
        // leaves selectedFormDict null.
        long selectedFormDictId = DatabaseManager2.getIntColumn(cursor, "SELECTED_FORM_DICT");
        List<FormTemplateSummary> _formTemplateSummary = FormConfigUtils.getFormTemplateSummaries();
        if (!_formTemplateSummary.isEmpty()) {
            for (FormTemplateSummary _f : _formTemplateSummary) {
                if (_f.idFormTemplate != null) {
                    if (_f.idFormTemplate.compareTo(selectedFormDictId) == 0) {
                        trip.selectedFormDict = _f;
                        break;
                    }
                }
            }
        }

        // Airports are fetched while the trip's template is the session's selected form, and the
        // prior template is restored straight after. The stored code is then matched
        // case-insensitively against each airport's code.
        String airportCode = DatabaseManager2.getStringColumn(cursor, "AIRPORT_DICT");
        if (airportCode != null && !airportCode.isEmpty()) {
            FormTemplateSummary savedTemplateDict;
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            savedTemplateDict = AppSession.instance.selectedFormDict;
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);;
            }
            AppSession.instance.selectedFormDict = trip.selectedFormDict;
            FormConfigUtils.applyFormOptions();

            List<Airport> _airports = FormConfigUtils.getAirports();
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            AppSession.instance.selectedFormDict = savedTemplateDict;
            FormConfigUtils.applyFormOptions();
            if (!_airports.isEmpty()) {
                for (Airport _f : _airports) {
                    if (_f != null && airportCode.equalsIgnoreCase(_f.code)) {
                        trip.airportDict = _f;
                        break;
                    }
                }
            }
        }

        String selectedPaxArrayString = DatabaseManager2.getStringColumn(cursor, "SELECTED_PAX_ARRAY");

        if (selectedPaxArrayString != null && !selectedPaxArrayString.isEmpty()) {
            // Turns the id list back into numbers and skips any entry that does not parse. For
            // example, "5,9" gives ids 5 and 9.
            String[] paxIdsString = selectedPaxArrayString.split(",");
            ArrayList<Long> paxIds = new ArrayList<>();
            for (String s : paxIdsString) {
                try {
                    paxIds.add(Long.parseLong(s));
                } catch (NumberFormatException e) {
                    e.getMessage();
                }
            }
            List<PassportData> paxArray = new ArrayList<>();
            // Uses the same state test as saveTrip: receipt states read from PASSPORT_FOR_RECEIPT
            // and all other states read from PASSPORT. Ids with no matching passport are dropped,
            // so this list can be shorter than the stored one.
            if(trip.state != null && trip.state.startsWith("form_receipt")){
                if (!paxIds.isEmpty()) {
                    for (Long id : paxIds) {
                        PassportData pd = PassportDao.getPassport("PASSPORT_FOR_RECEIPT", id, db);
                        if(pd!=null) paxArray.add(pd);
                    }
                }
            }else {
                if (!paxIds.isEmpty()) {
                    for (Long id : paxIds) {
                        PassportData pd = PassportDao.getPassport("PASSPORT", id, db);
                        if(pd!=null) paxArray.add(pd);
                    }
                }
            }
            trip.selectedPaxArray = paxArray;
        }

        List<ParsedTemplate> _currentFlowScreens;
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        // flowId, the selected template and contactPhone are saved before the trip's template is
        // parsed and are all written back afterwards.
        String currentFlowId = AppSession.instance.flowId;
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        FormTemplateSummary templateDictBackup = AppSession.instance.selectedFormDict;
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        String phoneBackup = AppSession.instance.contactPhone;
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession.instance.selectedFormDict = trip.selectedFormDict;
        FormConfigUtils.applyFormOptions();
        HashMap<String, Object> sections = FormConfigUtils.parseTemplate();
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession.instance.selectedFormDict = templateDictBackup;
        FormConfigUtils.applyFormOptions();
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession.instance.flowId = currentFlowId;
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession.instance.contactPhone = phoneBackup;

        // The stored section key picks the trip's screen list out of the freshly parsed sections.
        // A key that is no longer present gives a null list.
        String currentFlowScreens = DatabaseManager2.getStringColumn(cursor, "CURRENT_FLOW_SCREENS");
        if (currentFlowScreens != null && !currentFlowScreens.isEmpty()) {
            if (sections != null && sections.size() > 0) {
                try {
                    _currentFlowScreens = (List<ParsedTemplate>) sections.get(currentFlowScreens);
                    trip.currentFlowScreens = _currentFlowScreens;
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }

        // If decoding fails, the exception is caught and payload stays null.
        byte[] payloadBlob = DatabaseManager2.getBlobColumn(cursor, "PAYLOAD");
        if (payloadBlob != null){
            try {
                trip.payload = ReceiptConverter.fromBytes(payloadBlob);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // postDict is always set, even when no flight, question or admission data was stored.
        PostData post = new PostData();
        String flightInfo = DatabaseManager2.getStringColumn(cursor, "FLIGHT_INFO");
        if (flightInfo != null && !flightInfo.isEmpty()) {
            String[] flightField;
            String arrivalDateTime = null;
            // Splits off the time after ";-=" before splitting the rest on commas. For example,
            // "7,XX,AAA-BBB,12;-=T" gives the fields 7, XX, AAA-BBB and 12, and the time T.
            if (flightInfo.contains(";-=")) {
                String[] s = flightInfo.split(";-=");
                flightField = s[0].split(",");
                arrivalDateTime = s[1];
            } else {
                flightField = flightInfo.split(",");
            }
            FlightInfo info = new FlightInfo();
            // Fields 0 and 1 always exist for rows written by saveTrip, because it always writes
            // id and airline.
            info.id = flightField[0];
            info.airline = flightField[1];

            FlightInfoActivity.FlightType flightType;
            HashMap<String, Object> sessionDataBackup;
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            sessionDataBackup = AppSession.instance.sessionData;
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            AppSession.instance.sessionData = sections;
            // The type is chosen with sessionData set to the trip's sections, the same way
            // saveTrip chose it, and it decides how field 2 and the time are read.
            flightType = FormConfigUtils.getFlightInfoVersion();
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            AppSession.instance.sessionData = sessionDataBackup;

            // For FLIFO_3, field 2 holds "departure-arrival" and the split-off time is the
            // departure time. For example, "AAA-BBB" gives departure AAA and arrival BBB.
            if (flightType == FlightInfoActivity.FlightType.FLIFO_3) {
                String[] airports = flightField[2].split("-");
                info.departureAirport = airports[0];
                if (airports.length > 1) {
                    info.arrivalAirport = airports[1];
                }
                info.departureDateTime = arrivalDateTime;
            } else if (flightType == FlightInfoActivity.FlightType.FLIFO_2) {
                info.departureAirport = flightField[2];
                info.arrivalDateTime = arrivalDateTime;
            } else if (flightType == FlightInfoActivity.FlightType.FLIFO_1) {
                info.arrivalAirport = flightField[2];
            }
            // When field 3 is present, it is the flight number, whatever the type.
            if (flightField.length > 3) {
                info.flightNumber = flightField[3];
            }
            List<FlightInfo> list = new ArrayList<>();
            list.add(info);
            post.flightinfo = list;
        }

        // If decoding fails, the exception is caught and the field stays null.
        byte[] questionBlob = DatabaseManager2.getBlobColumn(cursor, "ANSWERED_QUEST");
        if (questionBlob != null){
            try {
                post.question = QuestionListConverter.decodeQuestions(questionBlob);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        byte[] purposeVisitBlob = DatabaseManager2.getBlobColumn(cursor, "PURPOSE_VISIT");
        if (purposeVisitBlob != null) {
            try {
                post.admissionClass = QuestionListConverter.decodeQuestions(purposeVisitBlob);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // Profiles are built from the restored passengers. selectedPaxArray is null here when the
        // row stored no passenger ids.
        post.profile = TravelUtils.buildProfiles(trip.selectedPaxArray);
        trip.postDict = post;
        return trip;
    }
}
