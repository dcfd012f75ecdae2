/*
 * Keeps one static SQLCipher database handle and the helper that opens it, and moves passports and
 * receipt data between that handle and the DAO classes. openDatabase must succeed before any load,
 * save or delete reaches rows; until then the handle is null and loads return empty results. A
 * receipt is stored by first emptying every receipt table and then writing each part, and loaded
 * by rebuilding a TripDict from those tables. The cursor readers turn missing columns or failed
 * reads into -1 or null, and closeDatabase and resetDatabase tear the handle down so a later
 * openDatabase starts over.
 */
package app.core;

import android.database.Cursor;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public final class DatabaseManager2 {

    /**
     * Shared by all static methods and replaced with a new helper each time the constructor runs,
     * so the helper openDatabase used and the one closeDatabase closes are the same only if no
     * instance was made in between.
     */
    private static SecureDatabaseHelper helper;
    /**
     * Null until openDatabase succeeds and again after closeDatabase or resetDatabase; every read
     * and write hands this handle to the DAO classes.
     */
    static SQLiteDatabase database;

    public DatabaseManager2() {
        helper = new SecureDatabaseHelper();
    }

    /**
     * Opens through the shared helper, so the constructor must have run first. The passport count
     * in AppPrefs is refreshed on both paths, and true comes back only when no SQLiteException was
     * thrown and the handle is non-null.
     */
    static boolean openDatabase(String passphrase) {
        boolean opened = false;

        try {
            database = helper.getWritableDatabase(passphrase);
            int passportRowCount = PassportDao.countPassportsTotal(database);
            AppPrefs.setCount(passportRowCount);
            if (database != null) {
                opened = true;
            }
        } catch (SQLiteException exception) {
            exception.getMessage();
            int passportRowCount = PassportDao.countPassportsTotal(database);
            AppPrefs.setCount(passportRowCount);
        }
        return opened;
    }

    /**
     * Drops the passport from the session's selected list when present, deletes its row, then
     * re-counts so AppPrefs matches the table after the delete.
     */
    public static void removePassenger(PassportData passport) {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession session = AppSession.instance;
        if (session.selectedPaxArray == null) {
            session.selectedPaxArray = new ArrayList<>();
        }
        if (session.selectedPaxArray.contains(passport)) {
            if (session.selectedPaxArray == null) {
                session.selectedPaxArray = new ArrayList<>();
            }
            session.selectedPaxArray.remove(passport);
        }
        PassportDao.deletePassport(passport, database);
        AppPrefs.setCount(PassportDao.countPassportsTotal(database));
    }

    /**
     * Keeps passports expiring after now and before now plus 20 years.
     * A missing expiry keeps the passport, and an unparseable one drops it. Dates look like "Mar
     * 05, 2031".
     */
    public static List<PassportData> getValidPassports() {
        List<PassportData> result = new ArrayList<>();
        List<PassportData> allPassports = loadPassports();
        Date now = Calendar.getInstance().getTime();
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.YEAR, 20);
        Date latestExpiry = limit.getTime();
        if (allPassports != null && !allPassports.isEmpty()) {
            Iterator passportIterator = allPassports.iterator();

            while (passportIterator.hasNext()) {
                PassportData data = (PassportData) passportIterator.next();
                if (data.ExpDate != null) {
                    Date expDate = TravelUtils.parseDate(data.ExpDate, "MMM dd, yyyy");
                    // Both bounds are strict, so an expiry equal to now or to the 20-year limit is
                    // dropped.
                    if (expDate != null && ((expDate).after(now)) && expDate.before(latestExpiry)) {
                        result.add(data);
                    }
                } else {
                    result.add(data);
                }
            }
        }
        return result;
    }

    /**
     * Gives an empty list when no database is open. It first makes sure a session and a
     * DatabaseManager2 exist, which installs a helper if none was made yet, and sorts by
     * PassportData's natural order.
     */
    static List<PassportData> loadPassports() {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        if (AppSession.dataStore == null) {
            AppSession.dataStore = new DatabaseManager2();
        }
        SQLiteDatabase db = database;
        if (db != null) {
            ArrayList<PassportData> passportDataList = PassportDao.getAllPassports(db);
            List<String> isoCodes = FormConfigUtils.getNationalityIsoCodes();
            ArrayList<PassportData> filteredList = new ArrayList<>();
            Iterator all = passportDataList.iterator();
            while (all.hasNext()) {
                PassportData data = (PassportData) all.next();
                // An empty code list keeps every passport; otherwise both citizen country and
                // issuing authority must be listed. Example: with codes GBR and FRA, a passport
                // with citizenCountry GBR and issuingAuthority USA is skipped.
                if (!isoCodes.isEmpty() && (!isoCodes.contains(data.citizenCountry) || !isoCodes.contains(data.issuingAuthority))) {
                    continue;
                }
                filteredList.add(data);
            }
            Collections.sort(filteredList);
            return TravelUtils.clone(filteredList);
        }
        return new ArrayList<>();
    }

    /**
     * Every receipt table is emptied first, then the signature, table inputs and both country
     * lists are written when non-null, and the trip last, so a null part leaves its table empty.
     */
    public static void deleteReceiptData(TripDict receipt) {
        clearAllTables();
        if (receipt.postDict != null) {
            if (receipt.postDict.signature != null) {
                SignatureDao.saveSignature(receipt.postDict.signature, database);
            }
            if (receipt.postDict.table != null) {
                TableInputStore.saveAll(receipt.postDict.table, database);
            }
            if (receipt.postDict.countries != null) {
                CountriesTable.saveAll(receipt.postDict.countries, database);
            }
            if (receipt.postDict.country != null) {
                CountriesTable.saveAll(receipt.postDict.country, database);
            }
        }
        TripStore.saveTrip(receipt, database);
    }

    /**
     * Empties the receipt tables, wipes the CUSTOM_RECEIPT_PREFERENCE store and cancels the alarm,
     * after making sure the session and its callback object exist.
     */
    public static void clearReceiptPreferences() {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession session = AppSession.instance;
        if (session.sessionCallbacks == null) {
            session.sessionCallbacks = new AppSessionCallback(session);
        }
        ComponentLauncher callback = session.sessionCallbacks;
        clearAllTables();
        SharedPreferences custom = AppSession.context.getSharedPreferences("CUSTOM_RECEIPT_PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = custom.edit();
        editor.clear();
        editor.apply();
        TravelUtils.cancelAlarm();
    }

    /**
     * Resets the saved state string, then empties the trip, signature, table-input, country and
     * PASSPORT_FOR_RECEIPT tables; the passport table is left alone. A failure writing the
     * preference or deleting PASSPORT_FOR_RECEIPT is swallowed so the other steps still run.
     */
    private static void clearAllTables() {
        try {
            SharedPreferences.Editor editor = AppSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference", Context.MODE_PRIVATE).edit();
            editor.putString("state", null);
            editor.apply();
        } catch (Exception e) {
            e.getMessage();
        }
        TripStore.deleteTrip(database);
        SignatureDao.deleteSignatures(database);
        TableInputStore.deleteAll(database);
        CountriesTable.clearTable(database);
        SQLiteDatabase db = database;
        if (db != null) {
            try {
                db.execSQL("DELETE FROM PASSPORT_FOR_RECEIPT");
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    }

    /**
     * Returns null when no database is open or no trip row exists. The trip's postDict must be
     * present, since the signature and table inputs are written into it.
     */
    public static TripDict loadReceipt() {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        if (AppSession.dataStore == null) {
            AppSession.dataStore = new DatabaseManager2();
        }
        SQLiteDatabase db = database;
        if (db != null) {
            TripDict trip = TripStore.loadTrip(db);
            if (trip != null) {
                PostData postDict = trip.postDict;
                Signature signature = SignatureDao.findSignature(database);
                if (signature != null) {
                    postDict.signature = signature;
                }
                List<CountrySelection> all = CountriesTable.loadAll(database);
                List<CountrySelection> countryList = new ArrayList<>();
                List<CountrySelection> countriesList = new ArrayList<>();
                List filteredScreens = new ArrayList();
                if (trip.currentFlowScreens == null) {
                    trip.currentFlowScreens = new ArrayList<>();
                }
                if (trip.currentFlowScreens != null) {
                    if (trip.currentFlowScreens == null) {
                        trip.currentFlowScreens = new ArrayList<>();
                    }
                    for (ParsedTemplate screen : trip.currentFlowScreens) {
                        if (screen.countryQuestion != null) {
                            filteredScreens.add(screen);
                        }
                    }
                }
                // Each stored country is matched by id, ignoring case, against each screen's
                // country question: a match on a multiple-selection question goes to countries,
                // any other match to country. Example: id q7 against a multi-select question Q7
                // lands in countries; a country matching two screens is added twice, one matching
                // none is dropped.
                if (!all.isEmpty()) {
                    for (CountrySelection country : all) {
                        if (country.id != null) {
                            for (ParsedTemplate screen : (List<ParsedTemplate>) filteredScreens) {
                                if (screen.countryQuestion != null && screen.countryQuestion.id != null && screen.countryQuestion.id.equalsIgnoreCase(country.id)) {
                                    if (screen.countryQuestion.isMultipleSelectionType) {
                                        countriesList.add(country);
                                    } else {
                                        countryList.add(country);
                                    }
                                }
                            }
                        }
                    }
                }
                // These lists replace the loaded values only when non-empty, while table is always
                // overwritten.
                if (!countriesList.isEmpty()) {
                    postDict.countries = countriesList;
                }
                if (!countryList.isEmpty()) {
                    postDict.country = countryList;
                }
                postDict.table = TableInputStore.loadAll(database);
                trip.postDict = postDict;
                return TravelUtils.clone(trip);
            }
        }
        return null;
    }

    /**
     * Gives -1 for a null cursor, an absent column or a failed read, which cannot be told apart
     * from a stored -1.
     */
    public static int getIntColumn(Cursor cursor, String column) {
        if (cursor != null && cursor.getColumnIndex(column) >= 0) {
            try {
                return cursor.getInt(cursor.getColumnIndex(column));
            } catch (Exception e) {
                e.getMessage();
                return -1;
            }
        } else {
            return -1;
        }
    }

    public static String getStringColumn(Cursor cursor, String column) {
        if (cursor != null && cursor.getColumnIndex(column) >= 0) {
            try {
                return cursor.getString(cursor.getColumnIndex(column));
            } catch (Exception e) {
                e.getMessage();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The column holds epoch milliseconds; zero, negative, missing or unreadable values give null.
     * Example: 1000 gives a Date one second past the epoch.
     */
    public static Date getDateColumn(Cursor cursor, String column) {
        if (cursor != null && cursor.getColumnIndex(column) >= 0) {
            try {
                long millis = cursor.getLong(cursor.getColumnIndex(column));
                if (millis > 0L) {
                    return new Date(cursor.getLong(cursor.getColumnIndex(column)));
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
        return null;
    }

    public static byte[] getBlobColumn(Cursor cursor, String column) {
        if (cursor != null && cursor.getColumnIndex(column) >= 0) {
            try {
                return cursor.getBlob(cursor.getColumnIndex(column));
            } catch (Exception ex) {
                ex.getMessage();
                return null;
            }
        }
        return null;
    }

    /**
     * Closes the helper and clears the handle only when a database is open; otherwise it only
     * creates the session and data store if they were missing.
     */
    public static void closeDatabase() {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        if (AppSession.dataStore == null) {
            AppSession.dataStore = new DatabaseManager2();
        }
        if (AppSession.dataStore != null) {
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            if (AppSession.dataStore == null) {
                AppSession.dataStore = new DatabaseManager2();
            }
            if (database != null) {
                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                if (AppSession.dataStore == null) {
                    AppSession.dataStore = new DatabaseManager2();
                }
                helper.close();
                database = null;
            }
        }
    }

    /**
     * Wipes the mpc_lib_Db_Shared_Preference store, closes the helper, deletes the
     * secure_database.db file and installs a new DatabaseManager2 with a new helper. The handle
     * stays null until openDatabase runs again.
     */
    public static void resetDatabase() {
        SharedPreferences.Editor editor = AppSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        if (helper != null) {
            helper.close();
        }
        database = null;
        AppSession.context.deleteDatabase("secure_database.db");
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession.dataStore = new DatabaseManager2();
    }

}
