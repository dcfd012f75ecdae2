/*
 * Reads and writes country selections in the COUNTRIES_LIST table of an SQLCipher database. Each
 * row keeps a COUNTRIES_ID text column and a RESPONSE blob, which StringListConverter turns to and
 * from the selection's response list. loadAll walks every row through readRow. saveAll only
 * inserts, so existing rows stay unless clearTable runs first.
 */
package app.core;

import android.database.Cursor;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

final class CountriesTable {
    private static final String[] columnNames;

    static {
        new StringListConverter();
        columnNames = new String[]{
                "ID", "COUNTRIES_ID", "RESPONSE"
        };
    }

    public static void clearTable(SQLiteDatabase db) {
        if (db != null) {
            try {
                // Any failure of the delete is swallowed, leaving the table as it was.
                db.execSQL("DELETE FROM " + "COUNTRIES_LIST");
            } catch (Exception e2) {
                e2.getMessage();
            }
        }
    }

    public static List<CountrySelection> loadAll(SQLiteDatabase db) {
        List<CountrySelection> response = new ArrayList<>();
        // A null database gives an empty list without querying, and an empty table also gives an
        // empty list.
        if (db != null) {
            Cursor cursor = db.query("COUNTRIES_LIST", columnNames, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    response.add(readRow(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return response;
    }

    private static CountrySelection readRow(Cursor cursor) {
        CountrySelection entity = new CountrySelection();
        entity.id = DatabaseManager2.getStringColumn(cursor, "COUNTRIES_ID");
        byte[] payload = DatabaseManager2.getBlobColumn(cursor, "RESPONSE");
        // A null blob, or one that fails to deserialize, leaves response unset while the id is
        // still returned.
        if (payload != null) {
            try {
                entity.response = StringListConverter.deserialize(payload);
            } catch (Exception e2) {
                e2.getMessage();
            }
        }
        return entity;
    }

    public static void saveAll(List<CountrySelection> selections, SQLiteDatabase db) {
        if (selections != null) {
            for (CountrySelection s : selections) {
                if (s != null) {
                    ContentValues values = new ContentValues();
                    values.put("COUNTRIES_ID", s.id);
                    values.put("RESPONSE", StringListConverter.serialize(s.response));
                    // With a null database the loop still builds each row's values, but nothing is
                    // inserted.
                    if (db != null) {
                        db.insert("COUNTRIES_LIST", null, values);
                    }
                }
            }
        }
    }
}
