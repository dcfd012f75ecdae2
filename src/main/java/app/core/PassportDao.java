/*
 * Stores and loads traveler passport records in the PASSPORT table of an SQLCipher database. A
 * record is read in groups: each private reader runs its own single-row query by ID and fills one
 * part of a PassportData, and getPassport stitches the groups together. getAllPassports repeats
 * that for every ID. savePassport writes every field back as an insert or an update by ID, and
 * getPassport itself calls it to persist a backfilled timestamp. A null database makes each method
 * return null, an empty list or 0, or do nothing, without throwing.
 */
package app.core;

import android.database.Cursor;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

final class PassportDao {
    /**
     * Names every PASSPORT column, DOCUMENT_TYPE included; the queries below each spell out their
     * own column subset instead of taking it from this array.
     */
    private static final String[] PASSPORT_CONTENT = new String[]{"ID", "GIVEN_NAME", "SUR_NAME", "GENDER", "DATE_OF_BIRTH", "CITIZEN_COUNTRY", "PASSPORT_NUMBER", "ISSUING_AUTHORITY", "EXP_DATE", "MRZ", "PASSPORT_IMG", "DURATION", "TIMESTAMP", "ADDRESS1", "ADDRESS2", "CITY", "STATE", "HOME_COUNTRY", "POSTAL_CODE", "VISA_NUMBER", "VISA_MRZ", "DOCUMENT_TYPE", "VIZ_HEIGHT", "VIZ_VALUE", "VIZ_DURATION", "VIZ_TIMESTAMP", "VIZ_WIDTH", "SUPPLEMENTAL", "CAN_EDIT_PICTURE"};

    /**
     * Removes every PASSPORT row in one statement. Any exception from execSQL is caught, so the
     * method returns normally whether or not rows were deleted.
     */
    public static void clearPassports(SQLiteDatabase database) {
        if (database != null) {
            try {
                database.execSQL("DELETE FROM PASSPORT");
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Parses the row's SUPPLEMENTAL JSON with Gson. Because the element type is Object, JSON
     * objects come back as maps and numbers as Double. Returns null when no row matches, when the
     * column is null, or when parsing throws.
     */
    private static ArrayList<Object> getSupplemental(String tableName, long id, SQLiteDatabase database) {
        ArrayList<Object> list = null;
        if (database != null) {
            // With a limit of 1 the loop runs at most once. Every per-group reader below follows
            // this same pattern.
            Cursor cursor = database.query(tableName, new String[]{"SUPPLEMENTAL"}, "ID = " + String.valueOf(id), null, null, null, null, "1");
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String supplementalJson = DatabaseManager2.getStringColumn(cursor, "SUPPLEMENTAL");
                    Type type = new TypeToken<ArrayList<Object>>() {
                    }.getType();
                    try {
                        list = (ArrayList) new Gson().fromJson(supplementalJson, type);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Rebuilds the FaceInfo from the five VIZ_ columns, all read as strings. A FaceInfo is created
     * whenever the row exists, even if those columns were never written.
     */
    private static FaceInfo getViz(String tableName, long id, SQLiteDatabase database) {
        FaceInfo vizData = null;
        if (database != null) {
            Cursor cursor = database.query(tableName, new String[]{"VIZ_HEIGHT", "VIZ_VALUE", "VIZ_DURATION", "VIZ_TIMESTAMP", "VIZ_WIDTH"}, "ID = " + String.valueOf(id), null, null, null, null, "1");
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    vizData = new FaceInfo();
                    vizData.value = DatabaseManager2.getStringColumn(cursor, "VIZ_VALUE");
                    vizData.duration = DatabaseManager2.getStringColumn(cursor, "VIZ_DURATION");
                    vizData.height = DatabaseManager2.getStringColumn(cursor, "VIZ_HEIGHT");
                    vizData.timestamp = DatabaseManager2.getStringColumn(cursor, "VIZ_TIMESTAMP");
                    vizData.width = DatabaseManager2.getStringColumn(cursor, "VIZ_WIDTH");
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return vizData;
    }

    /**
     * Returns VISA_NUMBER and VISA_MRZ keyed by column name, or null when no row matches.
     */
    private static HashMap<String, String> getVisaInfo(String tableName, long id, SQLiteDatabase database) {
        HashMap<String, String> map = null;
        if (database != null) {
            Cursor cursor = database.query(tableName, new String[]{"VISA_NUMBER", "VISA_MRZ"}, "ID = " + String.valueOf(id), null, null, null, null, "1");
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    map = new HashMap<>();
                    map.put("VISA_NUMBER", DatabaseManager2.getStringColumn(cursor, "VISA_NUMBER"));
                    map.put("VISA_MRZ", DatabaseManager2.getStringColumn(cursor, "VISA_MRZ"));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return map;
    }

    /**
     * getPassport copies POSTAL_CODE into zipPostcode and HOME_COUNTRY into home_country.
     */
    private static HashMap<String, String> getAddress(String tableName, long id, SQLiteDatabase database) {
        HashMap<String, String> map = null;
        if (database != null) {
            Cursor cursor = database.query(tableName, new String[]{"ADDRESS1", "ADDRESS2", "CITY", "STATE", "HOME_COUNTRY", "POSTAL_CODE"}, "ID = " + String.valueOf(id), null, null, null, null, "1");
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    map = new HashMap<>();
                    map.put("ADDRESS1", DatabaseManager2.getStringColumn(cursor, "ADDRESS1"));
                    map.put("ADDRESS2", DatabaseManager2.getStringColumn(cursor, "ADDRESS2"));
                    map.put("CITY", DatabaseManager2.getStringColumn(cursor, "CITY"));
                    map.put("STATE", DatabaseManager2.getStringColumn(cursor, "STATE"));
                    map.put("POSTAL_CODE", DatabaseManager2.getStringColumn(cursor, "POSTAL_CODE"));
                    map.put("HOME_COUNTRY", DatabaseManager2.getStringColumn(cursor, "HOME_COUNTRY"));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return map;
    }

    /**
     * getPassport treats a null TIMESTAMP from this map as the signal to backfill.
     */
    private static HashMap<String, String> getPassportImage(String tableName, long id, SQLiteDatabase database) {
        HashMap<String, String> map = null;
        if (database != null) {
            Cursor cursor = database.query(tableName, new String[]{"PASSPORT_IMG", "DURATION", "TIMESTAMP"}, "ID = " + String.valueOf(id), null, null, null, null, "1");
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    map = new HashMap<>();
                    map.put("PASSPORT_IMG", DatabaseManager2.getStringColumn(cursor, "PASSPORT_IMG"));
                    map.put("DURATION", DatabaseManager2.getStringColumn(cursor, "DURATION"));
                    map.put("TIMESTAMP", DatabaseManager2.getStringColumn(cursor, "TIMESTAMP"));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return map;
    }

    private static HashMap<String, String> getPassportDetails(String tableName, long id, SQLiteDatabase database) {
        HashMap<String, String> map = null;
        if (database != null) {
            Cursor cursor = database.query(tableName, new String[]{"CITIZEN_COUNTRY", "PASSPORT_NUMBER", "ISSUING_AUTHORITY", "EXP_DATE", "MRZ"}, "ID = " + String.valueOf(id), null, null, null, null, "1");
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    map = new HashMap<>();
                    map.put("CITIZEN_COUNTRY", DatabaseManager2.getStringColumn(cursor, "CITIZEN_COUNTRY"));
                    map.put("PASSPORT_NUMBER", DatabaseManager2.getStringColumn(cursor, "PASSPORT_NUMBER"));
                    map.put("ISSUING_AUTHORITY", DatabaseManager2.getStringColumn(cursor, "ISSUING_AUTHORITY"));
                    map.put("EXP_DATE", DatabaseManager2.getStringColumn(cursor, "EXP_DATE"));
                    map.put("MRZ", DatabaseManager2.getStringColumn(cursor, "MRZ"));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return map;
    }

    /**
     * Creates the PassportData that getPassport then fills. If this returns null, getPassport
     * skips every other reader. The id is copied from the argument rather than read from the row.
     */
    private static PassportData getPassportBase(String tableName, long id, SQLiteDatabase database) {
        PassportData passportData = null;
        if (database != null) {
            Cursor cursor = database.query(tableName, new String[]{"GIVEN_NAME", "SUR_NAME", "GENDER", "DATE_OF_BIRTH", "CAN_EDIT_PICTURE"}, "ID = " + String.valueOf(id), null, null, null, null, "1");
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    passportData = new PassportData();
                    passportData.id = id;
                    passportData.givenName = DatabaseManager2.getStringColumn(cursor, "GIVEN_NAME");
                    passportData.surName = DatabaseManager2.getStringColumn(cursor, "SUR_NAME");
                    passportData.gender = DatabaseManager2.getStringColumn(cursor, "GENDER");
                    passportData.dateOfBirth = DatabaseManager2.getStringColumn(cursor, "DATE_OF_BIRTH");
                    // Stored as 1 (editable) or 2 (not editable); 0 leaves the default
                    int isCanEditInt = DatabaseManager2.getIntColumn(cursor, "CAN_EDIT_PICTURE");
                    if (isCanEditInt != 0) {
                        if (isCanEditInt == 1) {
                            passportData.canEditPicture = true;
                        } else if (isCanEditInt == 2) {
                            passportData.canEditPicture = false;
                        }
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return passportData;
    }

    /**
     * Collects every ID, then loads each one through getPassport. Each record therefore costs
     * seven queries and may also trigger the backfill save. IDs below zero are dropped, and so are
     * IDs whose base row is not found, so the list can be shorter than the row count.
     */
    public static ArrayList<PassportData> getAllPassports(SQLiteDatabase database) {
        ArrayList<PassportData> passports = new ArrayList<>();
        if (database != null) {
            List<Integer> passportIds = new ArrayList<>();
            if (database != null) {
                Cursor cursor = database.query("PASSPORT", new String[]{"ID"}, null, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        int id = DatabaseManager2.getIntColumn(cursor, "ID");
                        if (id >= 0) {
                            passportIds.add(id);
                        }
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            if (!passportIds.isEmpty()) {
                for (Integer id : passportIds) {
                    PassportData passportData = getPassport("PASSPORT", id.intValue(), database);
                    if (passportData != null) {
                        passports.add(passportData);
                    }
                }
            }
        }
        return passports;
    }

    /**
     * Calls the group readers in turn against tableName. Returns null only when the base row is
     * missing; any other missing group just leaves its fields at their defaults. Loading can also
     * write to the database, through the timestamp backfill.
     */
    public static PassportData getPassport(String tableName, long id, SQLiteDatabase database) {
        PassportData passport = getPassportBase(tableName, id, database);
        if (passport != null) {
            HashMap<String, String> map = getPassportDetails(tableName, id, database);
            if (map != null) {
                passport.citizenCountry = map.get("CITIZEN_COUNTRY");
                passport.passportNumber = map.get("PASSPORT_NUMBER");
                passport.issuingAuthority = map.get("ISSUING_AUTHORITY");
                passport.ExpDate = map.get("EXP_DATE");
                passport.mrz = map.get("MRZ");
            }

            boolean backfilled = false;
            map = getPassportImage(tableName, id, database);
            if (map != null) {
                passport.passportImg = map.get("PASSPORT_IMG");
                passport.duration = map.get("DURATION");
                passport.timestamp = map.get("TIMESTAMP");
                // Backfill a missing timestamp and persist it
                if (passport.timestamp == null) {
                    // The pattern gives a local time with milliseconds and a numeric zone offset
                    // such as +0000. The en locale keeps the digits ASCII. Duration is overwritten
                    // with PT20S even if the row already had one.
                    Date time = Calendar.getInstance().getTime();
                    passport.timestamp = time != null
                            ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", new Locale("en")).format(time) : null;
                    passport.duration = "PT20S";
                    backfilled = true;
                }
            }

            map = getAddress(tableName, id, database);
            if (map != null) {
                passport.address1 = map.get("ADDRESS1");
                passport.address2 = map.get("ADDRESS2");
                passport.city = map.get("CITY");
                passport.state = map.get("STATE");
                passport.zipPostcode = map.get("POSTAL_CODE");
                passport.home_country = map.get("HOME_COUNTRY");
            }

            map = getVisaInfo(tableName, id, database);
            if (map != null) {
                passport.visaNumber = map.get("VISA_NUMBER");
                passport.visaMrz = map.get("VISA_MRZ");
            }

            // The save runs after address and visa are loaded, so it does not blank those columns.
            // It runs before viz and supplemental are read, so those two fields still hold
            // PassportData's initial values. It always updates PASSPORT by passport.id through
            // DatabaseManager2.database, whatever tableName was passed. It then refreshes the
            // AppPrefs count from that table, or sets it to 0 if that database is null.
            if (backfilled) {
                savePassport(passport, DatabaseManager2.database, false);
                SQLiteDatabase _database = DatabaseManager2.database;
                AppPrefs.setCount(_database != null ? (int) net.sqlcipher.DatabaseUtils.queryNumEntries(_database, "PASSPORT") : 0);
            }

            passport.viz = getViz(tableName, id, database);
            passport.setSupplemental(getSupplemental(tableName, id, database));
        }
        return passport;
    }

    /**
     * Uses queryNumEntries and narrows the long result to int.
     */
    public static int countPassportsTotal(SQLiteDatabase database) {
        int count = 0;
        if (database != null) {
            count = (int) net.sqlcipher.DatabaseUtils.queryNumEntries(database, "PASSPORT");
        }
        return count;
    }

    /**
     * Deletes only after getPassport finds the row, so a missing ID does nothing; that lookup can
     * itself save a backfilled timestamp first. Exceptions are caught, and the method returns
     * normally.
     */
    public static void deletePassport(PassportData passport, SQLiteDatabase database) {
        if (database != null && passport != null) {
            try {
                PassportData _passport = getPassport("PASSPORT", passport.id, database);
                if (_passport != null) {
                    database.delete("PASSPORT", "ID=?", new String[]{_passport.id + ""});
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Inserts when isNew is true; otherwise it updates the row whose ID equals passport.id.
     * passport must be non-null, because it is read before the database check. Null strings are
     * stored as NULL, so an update overwrites those columns with whatever the object holds.
     */
    public static void savePassport(PassportData passport, SQLiteDatabase database, boolean isNew) {
        ContentValues values = new ContentValues();
        values.put("GIVEN_NAME", passport.givenName);
        values.put("SUR_NAME", passport.surName);
        values.put("GENDER", passport.gender);
        values.put("DATE_OF_BIRTH", passport.dateOfBirth);
        values.put("CITIZEN_COUNTRY", passport.citizenCountry);
        values.put("PASSPORT_NUMBER", passport.passportNumber);
        values.put("ISSUING_AUTHORITY", passport.issuingAuthority);
        values.put("EXP_DATE", passport.ExpDate);
        values.put("MRZ", passport.mrz);
        values.put("PASSPORT_IMG", passport.passportImg);
        values.put("DURATION", passport.duration);
        values.put("TIMESTAMP", passport.timestamp);
        values.put("ADDRESS1", passport.address1);
        values.put("ADDRESS2", passport.address2);
        values.put("CITY", passport.city);
        values.put("STATE", passport.state);
        values.put("POSTAL_CODE", passport.zipPostcode);
        values.put("HOME_COUNTRY", passport.home_country);
        values.put("VISA_NUMBER", passport.visaNumber);
        values.put("VISA_MRZ", passport.visaMrz);
        // On an update with a null viz, the row's existing VIZ values are kept.
        if (passport.viz != null) {
            values.put("VIZ_HEIGHT", passport.viz.height);
            values.put("VIZ_VALUE", passport.viz.value);
            values.put("VIZ_DURATION", passport.viz.duration);
            values.put("VIZ_TIMESTAMP", passport.viz.timestamp);
            values.put("VIZ_WIDTH", passport.viz.width);
        }

        // Stored as Gson JSON, which getSupplemental parses back. A null list leaves the stored
        // value unchanged on update.
        if (passport.supplemental != null) {
            values.put("SUPPLEMENTAL", new Gson().toJson(passport.supplemental));
        }

        // False is stored as 2, not 0, because getPassportBase treats 0 as unset. The round trip
        // is 1 → true and 2 → false.
        if (passport.canEditPicture) {
            values.put("CAN_EDIT_PICTURE", 1);
        } else {
            values.put("CAN_EDIT_PICTURE", 2);
        }

        if (database != null) {
            if (isNew) {
                database.insert("PASSPORT", null, values);
            } else {
                database.update("PASSPORT", values, "ID=" + passport.id, null);
            }
        }
    }
}
