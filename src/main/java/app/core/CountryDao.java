/*
 * Stores and reads CountrySelection rows in the COUNTRIES_LIST table of an SQLCipher database.
 * saveCountries inserts one row per non-null selection, holding its id and the response list
 * turned into bytes by StringListConverter. loadCountries turns every row back into a selection
 * through readCountry, and clearCountries deletes all rows. saveCountries only inserts, so
 * replacing stored selections needs clearCountries first. Each method does nothing when the
 * database is null, and loadCountries then returns an empty list.
 */
package app.core;

import android.database.Cursor;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Persists CountrySelection lists in COUNTRIES_LIST, storing each response list as a serialized blob.
 */
final class CountryDao {
    static {
        new StringListConverter();
    }

    /**
     * ID is queried but never read, because readCountry looks columns up by name rather than by
     * position.
     */
    private static final String[] columnNames = new String[]{"ID", "COUNTRIES_ID", "RESPONSE"};

    public static void clearCountries(SQLiteDatabase database) {
        if (database != null) {
            try {
                database.execSQL("DELETE FROM COUNTRIES_LIST");
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    public static List<CountrySelection> loadCountries(SQLiteDatabase database) {
        List<CountrySelection> list = new ArrayList<>();
        if (database != null) {
            Cursor cursor = database.query("COUNTRIES_LIST", columnNames, null, null, null, null, null);
            // moveToFirst returns false on an empty table, so the loop is skipped and an empty
            // list comes back; the cursor is closed in both cases.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    list.add(readCountry(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return list;
    }

    private static CountrySelection readCountry(Cursor cursor) {
        CountrySelection answer = new CountrySelection();
        answer.id = PassportStore.getCursorString(cursor, "COUNTRIES_ID");
        byte[] str = PassportStore.getCursorBlob(cursor, "RESPONSE");
        // A null RESPONSE blob or a failed deserialize leaves response unset, but the selection is
        // still returned with its id filled.
        if (str != null) {
            try {
                answer.response = StringListConverter.deserialize(str);
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return answer;
    }

    public static void saveCountries(List<CountrySelection> countries, SQLiteDatabase database) {
        if (countries != null) {
            for (CountrySelection answer : countries) {
                // Null entries are skipped; each remaining entry becomes its own insert.
                if (answer != null) {
                    ContentValues values = new ContentValues();
                    values.put("COUNTRIES_ID", answer.id);
                    values.put("RESPONSE", StringListConverter.serialize(answer.response));
                    if (database != null) {
                        database.insert("COUNTRIES_LIST", null, values);
                    }
                }
            }
        }
    }
}
