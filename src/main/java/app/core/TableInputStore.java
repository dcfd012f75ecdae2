/*
 * Persists table answers in the TableInput table of an SQLCipher database. Each TablePost becomes
 * one row holding its id and text, with its header list stored as a Gson JSON string and rebuilt
 * on load. saveAll only inserts, so saving the same list twice stores it twice; deleteAll empties
 * the table.
 */
package app.core;

import android.database.Cursor;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

final class TableInputStore {
    public static final String ID = "ID";
    public static final String TABLE_INPUT_ID = "TABLE_INPUT_ID";
    public static final String TABLE_INPUT_TEXT = "TABLE_INPUT_TEXT";
    public static final String HEADERS = "HEADERS";

    /**
     * ID is queried along with the others but is never copied into a TablePost.
     */
    private static final String[] BASIC_COLUMNS = { ID, TABLE_INPUT_ID, TABLE_INPUT_TEXT, HEADERS };

    public static List<TablePost> loadAll(SQLiteDatabase db) {
        List<TablePost> list = new ArrayList<>();

        // A null database yields an empty list rather than an error.
        if (db != null) {
            Cursor cursor = db.query("TableInput", BASIC_COLUMNS, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    TablePost tableInput = new TablePost();
                    tableInput.id = DatabaseManager2.getStringColumn(cursor, TABLE_INPUT_ID);
                    tableInput.text = DatabaseManager2.getStringColumn(cursor, TABLE_INPUT_TEXT);
                    String headers = DatabaseManager2.getStringColumn(cursor, HEADERS);
                    // When the HEADERS column is null, Gson returns null, so that entry loads with
                    // a null header list.
                    tableInput.header = new Gson().fromJson(headers, new TypeToken<List<HeaderPost>>(){}.getType());

                    list.add(tableInput);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return list;
    }

    public static void saveAll(List<TablePost> list, SQLiteDatabase db) {
        if (list != null && !list.isEmpty()) {
            for (TablePost tableInput : list) {
                ContentValues cv = new ContentValues();

                cv.put(TABLE_INPUT_ID, tableInput.id);
                cv.put(TABLE_INPUT_TEXT, tableInput.text);

                // Null or empty header lists are not written, which is why they come back from
                // loadAll as null rather than empty.
                if (tableInput.header != null && !tableInput.header.isEmpty()) {
                    cv.put(HEADERS, new Gson().toJson(tableInput.header));
                }

                if (db != null) {
                    db.insert("TableInput", null, cv);
                }
            }
        }
    }

    public static void deleteAll(SQLiteDatabase db) {
        if (db != null) {
            // Any error from the delete is caught here, so this method does not throw.
            try {
                db.execSQL("DELETE FROM TableInput");
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }
}
