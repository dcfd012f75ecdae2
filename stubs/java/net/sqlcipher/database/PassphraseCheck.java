// Part of the SQLCipher stand-in (see SupportFactory): the passphrase check that SQLCipher's
// decryption makes, kept as a SHA-256 digest in a table of the plain SQLite file.
package net.sqlcipher.database;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class PassphraseCheck {
    private PassphraseCheck() {
    }

    static void check(SupportSQLiteDatabase db, byte[] passphrase) {
        db.execSQL(CREATE);
        check(db.query("SELECT digest FROM sqlcipher_key"), passphrase, db::execSQL);
    }

    static void check(android.database.sqlite.SQLiteDatabase db, byte[] passphrase) {
        db.execSQL(CREATE);
        check(db.rawQuery("SELECT digest FROM sqlcipher_key", null), passphrase, db::execSQL);
    }

    /**
     * The digest is kept in an ordinary table, sqlcipher_key, that queries against the file can
     * see and list; SQLCipher adds no such table to a database.
     */
    private static final String CREATE = "CREATE TABLE IF NOT EXISTS sqlcipher_key (digest TEXT NOT NULL)";

    private static void check(Cursor query, byte[] passphrase, java.util.function.BiConsumer<String, Object[]> exec) {
        String digest = digest(passphrase);
        try (Cursor cursor = query) {
            if (!cursor.moveToFirst()) {
                exec.accept("INSERT INTO sqlcipher_key (digest) VALUES (?)", new Object[]{digest});
            } else if (!digest.equals(cursor.getString(0))) {
                throw new SQLiteException("file is not a database");
            }
        }
    }

    private static String digest(byte[] passphrase) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(passphrase)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
