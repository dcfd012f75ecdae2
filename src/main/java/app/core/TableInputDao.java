/*
 * Stores TablePost records in the TableInput table of an SQLCipher database and reads them back.
 * saveAll inserts one row per post, writing its header list as Gson JSON, and loadAll parses that
 * JSON back through TableRowListType. deleteAll clears the table. With a null database every
 * method does nothing, and loadAll returns an empty list.
 */
package app.core;

import android.database.Cursor;

import android.content.ContentValues;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

final class TableInputDao {
    private static final String[] columnNames =
            new String[] { "ID", "TABLE_INPUT_ID", "TABLE_INPUT_TEXT", "HEADERS" };

    public static List<TablePost> loadAll(SQLiteDatabase sQLiteDatabase) {
        List<TablePost> tablePostList = new ArrayList<>();
        if (sQLiteDatabase != null) {
            Cursor cipherCursor =
                    sQLiteDatabase.query("TableInput", columnNames, null, null, null, null, null);
            // On an empty table moveToFirst is false, so the list comes back empty and the cursor
            // is still closed below.
            if (cipherCursor.moveToFirst()) {
                while (!cipherCursor.isAfterLast()) {
                    TablePost tablePost = new TablePost();
                    tablePost.id = PassportStore.getCursorString(cipherCursor, "TABLE_INPUT_ID");
                    tablePost.text =
                            PassportStore.getCursorString(cipherCursor, "TABLE_INPUT_TEXT");
                    String cursorString =
                            PassportStore.getCursorString(cipherCursor, "HEADERS");
                    // Gson returns null for a null JSON string, so a row saved without HEADERS
                    // loads with a null header rather than an empty list.
                    tablePost.header = (ArrayList)
                            (new Gson()).fromJson(cursorString, (new TableRowListType()).getType());
                    tablePostList.add(tablePost);
                    cipherCursor.moveToNext();
                }
            }
            cipherCursor.close();
        }
        return tablePostList;
    }

    public static void saveAll(List<TablePost> list, SQLiteDatabase sQLiteDatabase) {
        // A null or empty list inserts nothing. Rows stored earlier are not removed here;
        // deleteAll is what clears them.
        if (list != null && !list.isEmpty()) {
            for (TablePost table : list) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("TABLE_INPUT_ID", table.id);
                contentValues.put("TABLE_INPUT_TEXT", table.text);
                List<HeaderPost> headers = table.header;
                // An empty header list is not written, which leaves HEADERS unset in the inserted
                // row.
                if (headers != null && !headers.isEmpty()) {
                    contentValues.put("HEADERS", (new Gson()).toJson(headers));
                }
                if (sQLiteDatabase != null) {
                    sQLiteDatabase.insert("TableInput", null, contentValues);
                }
            }
        }
    }

    public static void deleteAll(SQLiteDatabase sQLiteDatabase) {
        if (sQLiteDatabase != null) {
            // Any exception from the delete is caught and not rethrown, so callers cannot tell
            // whether the delete ran.
            try {
                sQLiteDatabase.execSQL("DELETE FROM TableInput");
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }
}
