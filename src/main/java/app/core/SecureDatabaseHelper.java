/*
 * Opens an SQLCipher-encrypted database file named secure_database.db at schema version 14, using
 * BookingSession.context. A new file gets six tables: passport records, PASSPORT_FOR_RECEIPT with
 * the same columns as PASSPORT, trip state, signatures, cached country lists and table inputs.
 * onUpgrade ignores the version numbers and rebuilds all six tables through recreateTable, which
 * keeps the data in columns that survive the schema change. queryColumnNames supplies the column
 * lists read before and after each rebuild.
 */
package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

final class SecureDatabaseHelper extends net.sqlcipher.database.SQLiteOpenHelper {

    /**
     * Version 14 is compared with the version stored in the file; a file at a lower version runs
     * onUpgrade when it is opened.
     */
    public SecureDatabaseHelper() {
        super(BookingSession.context, "secure_database.db", null, 14);
    }

    /**
     * Runs only for a file with no schema yet; these statements must stay in step with the schema
     * strings in onUpgrade, or fresh installs and upgraded ones end up with different tables.
     */
    @Override public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE PASSPORT (ID INTEGER PRIMARY KEY AUTOINCREMENT,GIVEN_NAME TEXT,SUR_NAME TEXT,GENDER TEXT,DATE_OF_BIRTH TEXT,CITIZEN_COUNTRY TEXT,PASSPORT_NUMBER TEXT,ISSUING_AUTHORITY TEXT,EXP_DATE TEXT,MRZ TEXT,PASSPORT_IMG TEXT,DURATION TEXT,TIMESTAMP TEXT,ADDRESS1 TEXT,ADDRESS2 TEXT,CITY TEXT,STATE TEXT,HOME_COUNTRY TEXT,POSTAL_CODE TEXT,VISA_NUMBER TEXT,VISA_MRZ TEXT,DOCUMENT_TYPE TEXT,VIZ_HEIGHT TEXT,VIZ_VALUE TEXT,VIZ_DURATION TEXT,VIZ_TIMESTAMP TEXT,VIZ_WIDTH TEXT,SUPPLEMENTAL TEXT,CAN_EDIT_PICTURE INTEGER);");
        db.execSQL("CREATE TABLE TRIP (AIRPORT_SELECTED TEXT,NUM_PAX TEXT,AIRLINE_SELECTED TEXT,PURPOSE_VISIT BLOB,STATE TEXT,CONFIRMATION_CODE TEXT,READY_STATE TEXT,CURRENT_SCREEN_INDEX INTEGER,PREPARED_DATE INTEGER,AIRPORT_DICT TEXT,SELECTED_FORM_DICT INTEGER,SELECTED_PAX_ARRAY TEXT,CURRENT_FLOW_SCREENS TEXT,ANSWERED_QUEST BLOB,SUBMITTED_DATE INTEGER,FORM_EXPIRY TEXT,PAYLOAD BLOB,REMINDER_DATE INTEGER,FLIGHT_INFO TEXT);");
        db.execSQL("CREATE TABLE PASSPORT_FOR_RECEIPT (ID INTEGER PRIMARY KEY AUTOINCREMENT,GIVEN_NAME TEXT,SUR_NAME TEXT,GENDER TEXT,DATE_OF_BIRTH TEXT,CITIZEN_COUNTRY TEXT,PASSPORT_NUMBER TEXT,ISSUING_AUTHORITY TEXT,EXP_DATE TEXT,MRZ TEXT,PASSPORT_IMG TEXT,DURATION TEXT,TIMESTAMP TEXT,ADDRESS1 TEXT,ADDRESS2 TEXT,CITY TEXT,STATE TEXT,HOME_COUNTRY TEXT,POSTAL_CODE TEXT,VISA_NUMBER TEXT,VISA_MRZ TEXT,DOCUMENT_TYPE TEXT,VIZ_HEIGHT TEXT,VIZ_VALUE TEXT,VIZ_DURATION TEXT,VIZ_TIMESTAMP TEXT,VIZ_WIDTH TEXT,SUPPLEMENTAL TEXT,CAN_EDIT_PICTURE INTEGER);");
        db.execSQL("CREATE TABLE SIGNATURE (ID INTEGER PRIMARY KEY AUTOINCREMENT,SIGNATURE_ID TEXT,SIGNATURE_VALUE TEXT);");
        db.execSQL("CREATE TABLE COUNTRIES_LIST (ID INTEGER PRIMARY KEY AUTOINCREMENT,COUNTRIES_ID TEXT,RESPONSE BLOB);");
        db.execSQL("CREATE TABLE TableInput (ID INTEGER PRIMARY KEY AUTOINCREMENT,TABLE_INPUT_ID TEXT,TABLE_INPUT_TEXT TEXT,HEADERS TEXT);");
    }

    /**
     * Every table is rebuilt on each version bump, whatever oldVersion and newVersion are, so a
     * schema change only needs its new string here as well as in onCreate.
     */
    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recreateTable(db, "PASSPORT_FOR_RECEIPT", " (ID INTEGER PRIMARY KEY AUTOINCREMENT,GIVEN_NAME TEXT,SUR_NAME TEXT,GENDER TEXT,DATE_OF_BIRTH TEXT,CITIZEN_COUNTRY TEXT,PASSPORT_NUMBER TEXT,ISSUING_AUTHORITY TEXT,EXP_DATE TEXT,MRZ TEXT,PASSPORT_IMG TEXT,DURATION TEXT,TIMESTAMP TEXT,ADDRESS1 TEXT,ADDRESS2 TEXT,CITY TEXT,STATE TEXT,HOME_COUNTRY TEXT,POSTAL_CODE TEXT,VISA_NUMBER TEXT,VISA_MRZ TEXT,DOCUMENT_TYPE TEXT,VIZ_HEIGHT TEXT,VIZ_VALUE TEXT,VIZ_DURATION TEXT,VIZ_TIMESTAMP TEXT,VIZ_WIDTH TEXT,SUPPLEMENTAL TEXT,CAN_EDIT_PICTURE INTEGER);");
        recreateTable(db, "TRIP", " (AIRPORT_SELECTED TEXT,NUM_PAX TEXT,AIRLINE_SELECTED TEXT,PURPOSE_VISIT BLOB,STATE TEXT,CONFIRMATION_CODE TEXT,READY_STATE TEXT,CURRENT_SCREEN_INDEX INTEGER,PREPARED_DATE INTEGER,AIRPORT_DICT TEXT,SELECTED_FORM_DICT INTEGER,SELECTED_PAX_ARRAY TEXT,CURRENT_FLOW_SCREENS TEXT,ANSWERED_QUEST BLOB,SUBMITTED_DATE INTEGER,FORM_EXPIRY TEXT,PAYLOAD BLOB,REMINDER_DATE INTEGER,FLIGHT_INFO TEXT);");
        recreateTable(db, "PASSPORT", " (ID INTEGER PRIMARY KEY AUTOINCREMENT,GIVEN_NAME TEXT,SUR_NAME TEXT,GENDER TEXT,DATE_OF_BIRTH TEXT,CITIZEN_COUNTRY TEXT,PASSPORT_NUMBER TEXT,ISSUING_AUTHORITY TEXT,EXP_DATE TEXT,MRZ TEXT,PASSPORT_IMG TEXT,DURATION TEXT,TIMESTAMP TEXT,ADDRESS1 TEXT,ADDRESS2 TEXT,CITY TEXT,STATE TEXT,HOME_COUNTRY TEXT,POSTAL_CODE TEXT,VISA_NUMBER TEXT,VISA_MRZ TEXT,DOCUMENT_TYPE TEXT,VIZ_HEIGHT TEXT,VIZ_VALUE TEXT,VIZ_DURATION TEXT,VIZ_TIMESTAMP TEXT,VIZ_WIDTH TEXT,SUPPLEMENTAL TEXT,CAN_EDIT_PICTURE INTEGER);");
        recreateTable(db, "SIGNATURE", " (ID INTEGER PRIMARY KEY AUTOINCREMENT,SIGNATURE_ID TEXT,SIGNATURE_VALUE TEXT);");
        recreateTable(db, "COUNTRIES_LIST", " (ID INTEGER PRIMARY KEY AUTOINCREMENT,COUNTRIES_ID TEXT,RESPONSE BLOB);");
        recreateTable(db, "TableInput", " (ID INTEGER PRIMARY KEY AUTOINCREMENT,TABLE_INPUT_ID TEXT,TABLE_INPUT_TEXT TEXT,HEADERS TEXT);");
    }

    // Rebuilds the table with the given schema; rows are copied back in the columns that both schemas share
    private static void recreateTable(SQLiteDatabase db, String tableName, String schema) {
        // CREATE IF NOT EXISTS makes sure the rename below has a table to work on, even when this
        // version adds the table; such a table is empty, so nothing is copied from it.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + schema);
        // Column names are read before the rename, so they describe the old layout.
        List<String> existingColumns = queryColumnNames(db, tableName);
        // The old rows are parked under temp_ plus the name so the name is free for the new
        // schema.
        db.execSQL("ALTER TABLE " + tableName + " RENAME TO temp_" + tableName);
        db.execSQL("CREATE TABLE " + tableName + schema);
        // Only the columns that the new schema still has are copied. Old {ID,A,B} with new {ID,A}
        // copies ID and A. Old {ID,A} with new {ID,A,C} copies ID and A, and C stays null.
        if (existingColumns != null) {
            existingColumns.retainAll(queryColumnNames(db, tableName));
        }
        // If the old column list could not be read, or no column is shared, no rows are copied and
        // the old rows are dropped with the temp table.
        if (existingColumns != null && !existingColumns.isEmpty()) {
            // The same ordered list is used for the INSERT target and the SELECT, so each value
            // lands in the column of the same name.
            String columns = CommonUtils.joinStrings(existingColumns, ",");
            db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s", tableName, columns, columns, tableName));
        }
        db.execSQL("DROP TABLE temp_" + tableName);
    }

    /**
     * Runs a one-row SELECT * only to read the cursor's column names, which are known even when
     * the table has no rows. An Exception leaves the result null; any other Throwable closes the
     * cursor and is rethrown.
     */
    private static List<String> queryColumnNames(SQLiteDatabase db, String tableName) {
        android.database.Cursor cursor = null;
        List<String> columnNames = null;
        try {
            cursor = db.rawQuery("select * from " + tableName + " limit 1", null);
            if (cursor != null) {
                columnNames = new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
            }
        } catch (Exception e) {
            e.getMessage();
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        // The cursor is closed both on the normal path and after a caught Exception.
        if (cursor != null) {
            cursor.close();
        }
        return columnNames;
    }
}
