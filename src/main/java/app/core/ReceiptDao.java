/*
 * Writes a trip into the TRIP table and rebuilds one, with its passengers, flight details and
 * answers, from the rows read back. Nested values are flattened on the way in. Dates become epoch
 * milliseconds, the form and airport become an id or code, passengers a comma-separated id list,
 * flight details a delimited string, and question lists encoded blobs. Both directions briefly
 * point the shared BookingSession at the trip's form template to resolve flows and airports, then
 * put the session's earlier values back. The encodings in saveTrip and readTrip must be kept in
 * step.
 */
package app.core;

import android.database.Cursor;

import android.content.ContentValues;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

final class ReceiptDao
{
    /**
     * Columns requested by loadTrip; readTrip looks values up by name, so every column it reads
     * must be listed here.
     */
    private static final String[] TRIP_COLUMNS;
    
    static {
        new QuestionListConverter();
        new ReceiptConverter();
        TRIP_COLUMNS = new String[] { 
            "AIRPORT_SELECTED", "NUM_PAX", "AIRLINE_SELECTED", "PURPOSE_VISIT", "STATE", 
            "CONFIRMATION_CODE", "READY_STATE", "CURRENT_SCREEN_INDEX", "PREPARED_DATE", 
            "AIRPORT_DICT", "SELECTED_FORM_DICT", "SELECTED_PAX_ARRAY", "CURRENT_FLOW_SCREENS", 
            "ANSWERED_QUEST", "SUBMITTED_DATE", "FORM_EXPIRY", "PAYLOAD", "REMINDER_DATE", 
            "FLIGHT_INFO" };
    }
    
    /**
     * The statement has no WHERE clause, so it targets every TRIP row. A null database does
     * nothing, and exceptions are caught here rather than passed to the caller.
     */
    public static void deleteTrip(final SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase != null) {
            try {
                sqLiteDatabase.execSQL("DELETE FROM TRIP");
            }
            catch (Exception ex) {
                ex.getMessage();
            }
        }
    }
    
    /**
     * Builds one TRIP row from the trip and, for receipt-state trips, one PASSPORT_FOR_RECEIPT row
     * per passenger. Optional fields that are null are left out of the row instead of being stored
     * as null. The trip itself is changed when it has no flow-screen list, because an empty one is
     * assigned to it below.
     */
    public static void saveTrip(final Trip trip, final SQLiteDatabase sqLiteDatabase) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("AIRLINE_SELECTED", trip.airlineSelected);
        contentValues.put("STATE", trip.state);
        contentValues.put("CURRENT_SCREEN_INDEX", trip.currentScreenIndex);
        // Dates are stored as epoch milliseconds; readTrip turns them back into Date objects.
        if (trip.preparedDate != null) {
            contentValues.put("PREPARED_DATE", trip.preparedDate.getTime());
        }
        if (trip.airportDict != null) {
            // Only the airport code and the form template id are stored; readTrip resolves them
            // against the lists FormConfigUtil returns.
            contentValues.put("AIRPORT_DICT", trip.airportDict.code);
        }
        if (trip.selectedFormDict != null) {
            contentValues.put("SELECTED_FORM_DICT", trip.selectedFormDict.idFormTemplate);
        }
        // Comma separated passenger ids; receipt trips store their own passport copies
        final StringBuilder sb = new StringBuilder();
        if (trip.selectedPaxArray != null && !trip.selectedPaxArray.isEmpty()) {
            for (final PaxDict paxDict : trip.selectedPaxArray) {
                // A state starting with "form_receipt" selects copy mode; readTrip uses the same
                // prefix to decide which table the stored ids refer to.
                if (trip.state != null && trip.state.startsWith("form_receipt")) {
                    final ContentValues contentValues2 = new ContentValues();
                    contentValues2.put("ID", paxDict.id);
                    contentValues2.put("GIVEN_NAME", paxDict.givenName);
                    contentValues2.put("SUR_NAME", paxDict.surName);
                    contentValues2.put("GENDER", paxDict.gender);
                    contentValues2.put("DATE_OF_BIRTH", paxDict.dateOfBirth);
                    contentValues2.put("CITIZEN_COUNTRY", paxDict.citizenCountry);
                    contentValues2.put("PASSPORT_NUMBER", paxDict.passportNumber);
                    contentValues2.put("ISSUING_AUTHORITY", paxDict.issuingAuthority);
                    contentValues2.put("EXP_DATE", paxDict.ExpDate);
                    contentValues2.put("MRZ", paxDict.mrz);
                    contentValues2.put("PASSPORT_IMG", paxDict.passportImg);
                    contentValues2.put("DURATION", paxDict.duration);
                    contentValues2.put("TIMESTAMP", paxDict.timestamp);
                    contentValues2.put("ADDRESS1", paxDict.address1);
                    contentValues2.put("ADDRESS2", paxDict.address2);
                    contentValues2.put("CITY", paxDict.city);
                    contentValues2.put("STATE", paxDict.state);
                    contentValues2.put("POSTAL_CODE", paxDict.zipPostcode);
                    contentValues2.put("HOME_COUNTRY", paxDict.home_country);
                    contentValues2.put("VISA_NUMBER", paxDict.visaNumber);
                    contentValues2.put("VISA_MRZ", paxDict.visaMrz);
                    if (paxDict.viz != null) {
                        contentValues2.put("VIZ_HEIGHT", paxDict.viz.height);
                        contentValues2.put("VIZ_VALUE", paxDict.viz.value);
                        contentValues2.put("VIZ_DURATION", paxDict.viz.duration);
                        contentValues2.put("VIZ_TIMESTAMP", paxDict.viz.timestamp);
                        contentValues2.put("VIZ_WIDTH", paxDict.viz.width);
                    }
                    if (paxDict.supplemental != null) {
                        contentValues2.put("SUPPLEMENTAL", new Gson().toJson(paxDict.supplemental));
                    }
                    if (paxDict.canEditPicture) {
                        contentValues2.put("CAN_EDIT_PICTURE", 0);
                    }
                    else {
                        contentValues2.put("CAN_EDIT_PICTURE", 1);
                    }
                    // The value returned for the copy, not the passenger's own id, goes into the
                    // list; without a database, -1 is recorded.
                    final long rowId = sqLiteDatabase != null ? sqLiteDatabase.insert("PASSPORT_FOR_RECEIPT", null, contentValues2) : -1L;
                    // A comma is added only between entries: for ids 5 then 9 the builder holds
                    // "5", then "5,", then "5,9".
                    if (!sb.toString().equalsIgnoreCase("") && !sb.toString().endsWith(",")) {
                        sb.append(",");
                    }
                    sb.append(rowId);
                }
                else {
                    if (!sb.toString().equalsIgnoreCase("") && !sb.toString().endsWith(",")) {
                        sb.append(",");
                    }
                    sb.append(paxDict.id);
                }
            }
        }
        // With no passengers an empty string is stored, which readTrip treats as having no
        // passenger list.
        contentValues.put("SELECTED_PAX_ARRAY", sb.toString());
        // Temporarily switch the session to the trip's form to look up its flows, then restore it
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        // flowId is captured before the form switch and written back after it, so whatever the
        // form calls below leave in it is discarded.
        final String flowId = BookingSession.instance.flowId;
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        final FormTemplateSummary selectedFormDict = BookingSession.instance.selectedFormDict;
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession.instance.selectedFormDict = trip.selectedFormDict;
        // applyFormOptions runs after each change of selectedFormDict, so the derived options
        // match the form just set; the second call restores them for the earlier form.
        FormConfigUtil.applyFormOptions();
        final HashMap<String, Object> formTemplate = FormConfigUtil.parseFormTemplate();
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession.instance.selectedFormDict = selectedFormDict;
        FormConfigUtil.applyFormOptions();
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession.instance.flowId = flowId;
        // Only the map key is stored: that of the entry whose list prints the same as the trip's
        // screens, such as a list printing "[a, b]". With no match the column is left out, and
        // readTrip then leaves currentFlowScreens unset.
        if (formTemplate != null && formTemplate.size() > 0) {
            for (final Map.Entry<String, Object> entry : formTemplate.entrySet()) {
                try {
                    // A value that is not a List throws on this cast; the exception is caught and
                    // the loop moves on to the next entry.
                    final List list = (List)entry.getValue();
                    if (list != null) {
                        final String string = list.toString();
                        if (trip.currentFlowScreens == null) {
                            trip.currentFlowScreens = new ArrayList<ParsedTemplate>();
                        }
                        if (string.equalsIgnoreCase(trip.currentFlowScreens.toString())) {
                            contentValues.put("CURRENT_FLOW_SCREENS", (String)entry.getKey());
                            break;
                        }
                    }
                }
                catch (Exception ex) {
                    ex.getMessage();
                }
            }
        }
        if (trip.submittedDate != null) {
            contentValues.put("SUBMITTED_DATE", trip.submittedDate.getTime());
        }
        contentValues.put("FORM_EXPIRY", trip.formExpiry);
        // The payload is written on every save, serialized by ReceiptConverter.
        contentValues.put("PAYLOAD", ReceiptConverter.toBytes(trip.payload));
        if (trip.reminderDate != null) {
            contentValues.put("REMINDER_DATE", trip.reminderDate.getTime());
        }
        if (trip.postDict != null) {
            // Only the first flight is stored; later entries of flightinfo are not saved.
            if (trip.postDict.flightinfo != null && !trip.postDict.flightinfo.isEmpty()) {
                final FlightInfo flightInfo = trip.postDict.flightinfo.get(0);
                if (flightInfo != null) {
                    // Fields separated by ",", an optional date time appended after ";-="
                    final HashMap<String, Object> flowParams = BookingSession.instance.flowParams;
                    BookingSession.instance.flowParams = formTemplate;
                    final FlightFormActivity.FlightType flightInfoVariant = FormConfigUtil.getFlightInfoVariant();
                    BookingSession.instance.flowParams = flowParams;
                    // With FLIFO_2, id "7", airline "XY", departure "ABC", flight number "123" and
                    // arrival time T, the string is "7,XY,ABC,123;-=T". FLIFO_3 joins the two
                    // airports with "-", as in "7,XY,ABC-DEF,123;-=T". Any other variant stores
                    // only the id and airline.
                    String flightText = flightInfo.id + "," + flightInfo.airline;
                    if (flightInfoVariant == FlightFormActivity.FlightType.FLIFO_1) {
                        flightText = flightText + "," + flightInfo.arrivalAirport;
                    }
                    else if (flightInfoVariant == FlightFormActivity.FlightType.FLIFO_2) {
                        String legText = flightText + "," + flightInfo.departureAirport;
                        if (CommonUtils.isNotEmpty(flightInfo.flightNumber)) {
                            legText = legText + "," + flightInfo.flightNumber;
                        }
                        flightText = legText;
                        if (CommonUtils.isNotEmpty(flightInfo.arrivalDateTime)) {
                            flightText = flightText + ";-=" + flightInfo.arrivalDateTime;
                        }
                    }
                    else if (flightInfoVariant == FlightFormActivity.FlightType.FLIFO_3) {
                        String legText = flightText + "," + flightInfo.departureAirport + "-" + flightInfo.arrivalAirport;
                        if (CommonUtils.isNotEmpty(flightInfo.flightNumber)) {
                            legText = legText + "," + flightInfo.flightNumber;
                        }
                        flightText = legText;
                        if (CommonUtils.isNotEmpty(flightInfo.departureDateTime)) {
                            flightText = flightText + ";-=" + flightInfo.departureDateTime;
                        }
                    }
                    contentValues.put("FLIGHT_INFO", flightText);
                }
            }
            if (trip.postDict.question != null) {
                // Both question columns hold encoded lists that readTrip reads back as blobs; an
                // empty admissionClass is not stored at all.
                contentValues.put("ANSWERED_QUEST", QuestionListConverter.encodeQuestions(trip.postDict.question));
            }
            if (trip.postDict.admissionClass != null && !trip.postDict.admissionClass.isEmpty()) {
                contentValues.put("PURPOSE_VISIT", QuestionListConverter.encodeQuestions(trip.postDict.admissionClass));
            }
        }
        if (sqLiteDatabase != null) {
            // With a null database nothing is written here, though the session lookups above have
            // already run.
            sqLiteDatabase.insert("TRIP", null, contentValues);
        }
    }
    
    /**
     * Reads every TRIP row but returns only the trip built from the last one. It returns null when
     * the table is empty or the database is null. The cursor is closed after the loop, whether or
     * not a row was found.
     */
    public static Trip loadTrip(final SQLiteDatabase sqLiteDatabase) {
        Trip trip = null;
        if (sqLiteDatabase != null) {
            final Cursor cursor = sqLiteDatabase.query("TRIP", ReceiptDao.TRIP_COLUMNS, null, null, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        trip = readTrip(cursor, sqLiteDatabase);
                        cursor.moveToNext();
                    }
                }
            }
            finally {
                cursor.close();
            }
        }
        return trip;
    }
    
    /**
     * Rebuilds a Trip from the cursor's current row by reversing saveTrip's encodings; the
     * database is needed to load passenger records. Fields whose stored value is missing or fails
     * to decode are left unset instead of failing the whole trip.
     */
    private static Trip readTrip(final Cursor c, final SQLiteDatabase sqLiteDatabase) {
        final Trip trip = new Trip();
        trip.airlineSelected = PassportStore.getCursorString(c, "AIRLINE_SELECTED");
        trip.state = PassportStore.getCursorString(c, "STATE");
        trip.formExpiry = PassportStore.getCursorString(c, "FORM_EXPIRY");
        trip.currentScreenIndex = PassportStore.getCursorInt(c, "CURRENT_SCREEN_INDEX");
        trip.preparedDate = PassportStore.getCursorDate(c, "PREPARED_DATE");
        trip.reminderDate = PassportStore.getCursorDate(c, "REMINDER_DATE");
        trip.submittedDate = PassportStore.getCursorDate(c, "SUBMITTED_DATE");
        // The form id is read as an int and compared as a Long with each summary's idFormTemplate;
        // with no match, or an empty summary list, selectedFormDict stays null.
        final long formId = PassportStore.getCursorInt(c, "SELECTED_FORM_DICT");
        final List<FormTemplateSummary> formTemplateSummaries = FormConfigUtil.getFormTemplateSummaries();
        if (!formTemplateSummaries.isEmpty()) {
            final Iterator<FormTemplateSummary> iterator = formTemplateSummaries.iterator();
            while (iterator.hasNext()) {
                final FormTemplateSummary summary = iterator.next();
                if (CommonUtils.equalsLong(summary.idFormTemplate, Long.valueOf(formId))) {
                    trip.selectedFormDict = summary;
                    break;
                }
            }
        }
        final String airportCode = PassportStore.getCursorString(c, "AIRPORT_DICT");
        if (CommonUtils.isNotEmpty(airportCode)) {
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            final FormTemplateSummary sessionFormDict = BookingSession.instance.selectedFormDict;
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            // Airports are listed while the session points at the trip's form. Then
            // selectedFormDict is restored and the options are applied again before matching by
            // code, ignoring case.
            BookingSession.instance.selectedFormDict = trip.selectedFormDict;
            FormConfigUtil.applyFormOptions();
            final List<Airport> allAirports = FormConfigUtil.getAirports();
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            BookingSession.instance.selectedFormDict = sessionFormDict;
            FormConfigUtil.applyFormOptions();
            final Iterator<Airport> iterator2 = allAirports.iterator();
            while (iterator2.hasNext()) {
                final Airport airport = iterator2.next();
                if (airport != null && airportCode.equalsIgnoreCase(airport.code)) {
                    trip.airportDict = airport;
                    break;
                }
            }
        }
        final String paxIds = PassportStore.getCursorString(c, "SELECTED_PAX_ARRAY");
        if (CommonUtils.isNotEmpty(paxIds)) {
            // Each token that parses as a long becomes an id and the others are skipped, so
            // "5,x,9" yields 5 and 9.
            final String[] split = paxIds.split(",");
            final ArrayList list = new ArrayList();
            for (final String str : split) {
                try {
                    list.add(Long.parseLong(str));
                }
                catch (NumberFormatException ex) {
                    ex.getMessage();
                }
            }
            final List<PaxDict> selectedPaxArray = new ArrayList<PaxDict>();
            // The same "form_receipt" prefix used when saving decides whether the ids refer to
            // receipt copies or to saved passports; ids whose record does not load are dropped.
            if (trip.state != null && trip.state.startsWith("form_receipt")) {
                if (!list.isEmpty()) {
                    final Iterator<Object> iterator4 = list.iterator();
                    while (iterator4.hasNext()) {
                        final PaxDict passport = PassportDatabase.loadPassport("PASSPORT_FOR_RECEIPT", (long) iterator4.next(), sqLiteDatabase);
                        if (passport != null) {
                            selectedPaxArray.add(passport);
                        }
                    }
                }
            }
            else if (!list.isEmpty()) {
                final Iterator<Object> iterator6 = list.iterator();
                while (iterator6.hasNext()) {
                    final PaxDict passport = PassportDatabase.loadPassport("PASSPORT", (long) iterator6.next(), sqLiteDatabase);
                    if (passport != null) {
                        selectedPaxArray.add(passport);
                    }
                }
            }
            trip.selectedPaxArray = selectedPaxArray;
        }
        // Temporarily switch the session to the trip's form to look up its flows, then restore it
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        final String flowId = BookingSession.instance.flowId;
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        final FormTemplateSummary sessionFormDict = BookingSession.instance.selectedFormDict;
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        // Unlike saveTrip, this also captures pendingToken and restores it after the form switch.
        final String pendingToken = BookingSession.instance.pendingToken;
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession.instance.selectedFormDict = trip.selectedFormDict;
        FormConfigUtil.applyFormOptions();
        final HashMap<String, Object> formTemplate = FormConfigUtil.parseFormTemplate();
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession.instance.selectedFormDict = sessionFormDict;
        FormConfigUtil.applyFormOptions();
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession.instance.flowId = flowId;
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession.instance.pendingToken = pendingToken;
        final String flowScreensKey = PassportStore.getCursorString(c, "CURRENT_FLOW_SCREENS");
        if (CommonUtils.isNotEmpty(flowScreensKey) && formTemplate != null && formTemplate.size() > 0) {
            try {
                // The stored key is looked up in the freshly parsed template; an unknown key
                // yields null.
                trip.currentFlowScreens = (List)formTemplate.get(flowScreensKey);
            }
            catch (Exception ex2) {
                ex2.getMessage();
            }
        }
        final byte[] cursorBlob = PassportStore.getCursorBlob(c, "PAYLOAD");
        if (cursorBlob != null) {
            try {
                trip.payload = ReceiptConverter.fromBytes(cursorBlob);
            }
            catch (Exception ex3) {
                ex3.getMessage();
            }
        }
        final PostData postDict = new PostData();
        final String flightInfoText = PassportStore.getCursorString(c, "FLIGHT_INFO");
        if (CommonUtils.isNotEmpty(flightInfoText)) {
            String[] array;
            String dateTime;
            // Splitting on ";-=" separates the optional date time: "7,XY,ABC-DEF,123;-=T" gives
            // the fields 7, XY, ABC-DEF and 123, and the date time T.
            if (flightInfoText.contains(";-=")) {
                final String[] dateTimeParts = flightInfoText.split(";-=");
                array = dateTimeParts[0].split(",");
                dateTime = dateTimeParts[1];
            }
            else {
                array = flightInfoText.split(",");
                dateTime = null;
            }
            final FlightInfo flightInfo = new FlightInfo();
            flightInfo.id = array[0];
            flightInfo.airline = array[1];
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            // The variant is read while flowParams temporarily holds the trip's parsed template;
            // the earlier flowParams are put back right after.
            final HashMap<String, Object> flowParams = BookingSession.instance.flowParams;
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            BookingSession.instance.flowParams = formTemplate;
            final FlightFormActivity.FlightType flightInfoVariant = FormConfigUtil.getFlightInfoVariant();
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            BookingSession.instance.flowParams = flowParams;
            // Field 2 is decoded by variant. FLIFO_3 splits it on "-", so ABC-DEF gives departure
            // ABC and arrival DEF, and uses the date time as departure time. FLIFO_2 takes it as
            // the departure airport, with the date time as arrival time. FLIFO_1 takes it as the
            // arrival airport.
            if (flightInfoVariant == FlightFormActivity.FlightType.FLIFO_3) {
                final String[] split3 = array[2].split("-");
                flightInfo.departureAirport = split3[0];
                if (split3.length > 1) {
                    flightInfo.arrivalAirport = split3[1];
                }
                flightInfo.departureDateTime = dateTime;
            }
            else if (flightInfoVariant == FlightFormActivity.FlightType.FLIFO_2) {
                flightInfo.departureAirport = array[2];
                flightInfo.arrivalDateTime = dateTime;
            }
            else if (flightInfoVariant == FlightFormActivity.FlightType.FLIFO_1) {
                flightInfo.arrivalAirport = array[2];
            }
            // A fourth field, when present, is the flight number; saveTrip writes it only when it
            // is non-empty.
            if (array.length > 3) {
                flightInfo.flightNumber = array[3];
            }
            final List<FlightInfo> flightinfo = new ArrayList<FlightInfo>();
            flightinfo.add(flightInfo);
            postDict.flightinfo = flightinfo;
        }
        final byte[] cursorBlob2 = PassportStore.getCursorBlob(c, "ANSWERED_QUEST");
        if (cursorBlob2 != null) {
            try {
                postDict.question = QuestionListConverter.decodeQuestions(cursorBlob2);
            }
            catch (Exception ex4) {
                ex4.getMessage();
            }
        }
        final byte[] cursorBlob3 = PassportStore.getCursorBlob(c, "PURPOSE_VISIT");
        if (cursorBlob3 != null) {
            try {
                postDict.admissionClass = QuestionListConverter.decodeQuestions(cursorBlob3);
            }
            catch (Exception ex5) {
                ex5.getMessage();
            }
        }
        // Profiles are derived from the passengers loaded above, so they reflect whichever table
        // the ids pointed into.
        postDict.profile = CommonUtils.convertProfiles(trip.selectedPaxArray);
        trip.postDict = postDict;
        return trip;
    }
}
