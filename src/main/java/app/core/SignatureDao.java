/*
 * Reads, adds and deletes rows of the SIGNATURE table in a SQLCipher database, mapping them to
 * Signature objects; each method does nothing when the database is null.
 */
package app.core;

import android.database.Cursor;

import android.content.ContentValues;

import net.sqlcipher.database.SQLiteDatabase;

final class SignatureDao {

	private static final String[] SIGNATURE_COLUMNS = {"ID",
			"SIGNATURE_ID", "SIGNATURE_VALUE"};

	public static Signature findSignature(SQLiteDatabase database) {
		Signature signature = null;
		if (database != null) {
			Cursor cursor = database.query("SIGNATURE", SIGNATURE_COLUMNS, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				// Every row is read but each overwrites the last, so the result is the final row
				// returned, or null for an empty table.
				while (!cursor.isAfterLast()) {
					signature = new Signature();
					signature.id = PassportStore.getCursorString(cursor, "SIGNATURE_ID");
					signature.value = PassportStore.getCursorString(cursor, "SIGNATURE_VALUE");
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return signature;
	}

	public static void saveSignature(Signature signature, SQLiteDatabase database) {
		// Nothing is written when the signature is null.
		if (signature != null) {
			ContentValues cv = new ContentValues();
			cv.put("SIGNATURE_ID", signature.id);
			cv.put("SIGNATURE_VALUE", signature.value);
			if (database != null) {
				database.insert("SIGNATURE", null, cv);
			}
		}
	}

	public static void deleteSignatures(SQLiteDatabase database) {
		if (database != null) {
			try {
				database.execSQL("DELETE FROM SIGNATURE");
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}
}
