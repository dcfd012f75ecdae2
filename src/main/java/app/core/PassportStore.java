/*
 * Keeps a static handle to an SQLCipher database that is opened with a password, and stores
 * passports and a single receipt trip together with its signature, table inputs and selected
 * countries. While database is null, getReceipt returns null and loadPassports returns an empty
 * list. Saving a receipt first clears all receipt data and then writes each part through its DAO;
 * getReceipt rebuilds postDict from those parts, splitting countries into single and multiple
 * selections by the trip's screens. Several methods create BookingSession.instance and
 * BookingSession.dataStore on demand, and the cursor helpers read columns by name and fall back to
 * default values.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public final class PassportStore {
    /**
     * Replaced each time a PassportStore is constructed; openDatabase and closeDatabase use
     * whichever helper was made last.
     */
    private static SecureDatabaseHelper helper;
    /**
     * Shared by every static method; null until openDatabase succeeds, and null again after
     * closeDatabase or deleteAllData.
     */
    static SQLiteDatabase database;

    public PassportStore() {
        helper = new SecureDatabaseHelper();
    }

    /**
     * Returns true only when the helper yields a non-null database; a SQLiteException returns
     * false. The stored passport count is refreshed in both cases, and after a failure it is
     * counted from whatever database an earlier open left behind, which may be null.
     */
    static boolean openDatabase(String password) {
        boolean databaseAvailable = false;
        try {
            // The helper is asked for the database
            Object[] args = {helper, password};
            database = helper.getWritableDatabase(password);
            PreferenceStore.setCount(PassportDatabase.count(database));
            if (database != null) {
                databaseAvailable = true;
            }
            return databaseAvailable;
        } catch (SQLiteException e) {
            e.getMessage();
            PreferenceStore.setCount(PassportDatabase.count(database));
            return false;
        }
    }

    /**
     * Replaces the stored receipt with trip, which must be non-null: everything is deleted first,
     * then each non-null part of postDict is saved, and the trip row comes last.
     */
    public static void clearReceipt(Trip trip) {
        clearAllData();
        if (trip.postDict != null) {
            if (trip.postDict.signature != null) {
                SignatureDao.saveSignature(trip.postDict.signature, database);
            }
            if (trip.postDict.table != null) {
                TableInputDao.saveAll(trip.postDict.table, database);
            }
            if (trip.postDict.countries != null) {
                // Both countries and country go into the same country store; getReceipt later
                // splits them by each screen's selection type.
                CountryDao.saveCountries(trip.postDict.countries, database);
            }
            if (trip.postDict.country != null) {
                CountryDao.saveCountries(trip.postDict.country, database);
            }
        }
        ReceiptDao.saveTrip(trip, database);
    }

    /**
     * Clears the receipt data and the CUSTOM_RECEIPT_PREFERENCE file, then cancels the alarm
     * through CommonUtils. The session listener is created first if it is missing.
     */
    public static void clearCustomReceiptPreferences() {
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession session = BookingSession.instance;
        // Makes sure the session handler exists
        if (session.sessionListener == null) {
            session.sessionListener = new SessionListenerImpl(session);
        }
        ComponentLauncher handler = session.sessionListener;
        clearAllData();
        SharedPreferences.Editor editor = BookingSession.context.getSharedPreferences("CUSTOM_RECEIPT_PREFERENCE", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        CommonUtils.cancelAlarm();
    }

    /**
     * A failure while resetting the "state" preference is swallowed, so the table deletes below
     * still run.
     */
    private static void clearAllData() {
        try {
            SharedPreferences.Editor editor = BookingSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference", Context.MODE_PRIVATE).edit();
            editor.putString("state", null);
            editor.apply();
        } catch (Exception e) {
            e.getMessage();
        }
        // These DAO deletes run even while database is null; only the raw PASSPORT_FOR_RECEIPT
        // delete below checks for null.
        ReceiptDao.deleteTrip(database);
        SignatureDao.deleteSignatures(database);
        TableInputDao.deleteAll(database);
        CountryDao.clearCountries(database);
        if (database != null) {
            try {
                // Errors here are swallowed, so clearing still returns normally.
                database.execSQL("DELETE FROM PASSPORT_FOR_RECEIPT");
            } catch (Exception e2) {
                e2.getMessage();
            }
        }
    }

    /**
     * Returns null when no database is open or no trip is stored; otherwise it fills the stored
     * trip's postDict from the other tables and returns the trip passed through CommonUtils.clone.
     */
    public static Trip getReceipt() {
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        if (BookingSession.dataStore == null) {
            BookingSession.dataStore = new PassportStore();
        }
        if (database != null) {
            Trip trip = ReceiptDao.loadTrip(database);
            if (trip == null) {
                return null;
            }
            // postDict is used without a null check, so a stored trip must carry one.
            PostData postDict = trip.postDict;
            Signature sign = SignatureDao.findSignature(database);
            // With no stored signature, the postDict keeps the signature it was loaded with.
            if (sign != null) {
                postDict.signature = sign;
            }
            List<CountrySelection> countries = CountryDao.loadCountries(database);
            List<CountrySelection> singleCountries = new ArrayList<>();
            List<CountrySelection> multipleCountries = new ArrayList<>();
            List<ParsedTemplate> countryQuestionScreens = new ArrayList<>();
            // A null screen list is replaced with an empty one, and that empty list stays on the
            // returned trip.
            if (trip.currentFlowScreens == null) {
                trip.currentFlowScreens = new ArrayList<>();
            }
            if (trip.currentFlowScreens != null) {
                if (trip.currentFlowScreens == null) {
                    trip.currentFlowScreens = new ArrayList<>();
                }
                for (ParsedTemplate template2 : trip.currentFlowScreens) {
                    if (template2.countryQuestion != null) {
                        countryQuestionScreens.add(template2);
                    }
                }
            }
            if (!countries.isEmpty()) {
                // Each country is compared by id, ignoring case, with every country-question
                // screen. For example, id "c1" against one multiple-selection screen with id C1
                // and one single-selection screen with id c1 lands in both lists, and a country
                // that matches no screen is left out.
                for (CountrySelection country : countries) {
                    if (country.id != null) {
                        for (ParsedTemplate screen : countryQuestionScreens) {
                            if (!(screen.countryQuestion == null || screen.countryQuestion.id == null || !screen.countryQuestion.id.equalsIgnoreCase(country.id))) {
                                if (screen.countryQuestion.isMultipleSelectionType) {
                                    multipleCountries.add(country);
                                } else {
                                    singleCountries.add(country);
                                }
                            }
                        }
                    }
                }
            }
            // An empty result leaves the loaded countries or country value in place.
            if (!multipleCountries.isEmpty()) {
                postDict.countries = multipleCountries;
            }
            if (!singleCountries.isEmpty()) {
                postDict.country = singleCountries;
            }
            // Unlike the country lists, the table inputs are always replaced with what is stored.
            postDict.table = TableInputDao.loadAll(database);
            trip.postDict = postDict;
            return CommonUtils.clone(trip);
        }
        return null;
    }

    /**
     * Returns -1 for a null cursor, a missing column or a failed read, so these cases look the
     * same as a stored -1.
     */
    public static int getCursorInt(Cursor cursor, String columnName) {
        int value = -1;
        if (cursor != null && cursor.getColumnIndex(columnName) >= 0) {
            try {
                value = cursor.getInt(cursor.getColumnIndex(columnName));
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return value;
    }

    /**
     * Returns null for a null cursor, a missing column, a failed read or a SQL NULL.
     */
    public static String getCursorString(Cursor cursor, String columnName) {
        String value = null;
        if (cursor != null && cursor.getColumnIndex(columnName) >= 0) {
            try {
                value = cursor.getString(cursor.getColumnIndex(columnName));
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return value;
    }

    /**
     * Reads the column as epoch milliseconds: 86400000 gives one day after the epoch, while zero,
     * a negative value or a failed read gives null.
     */
    public static Date getCursorDate(Cursor cursor, String columnName) {
        if (!(cursor == null || cursor.getColumnIndex(columnName) < 0)) {
            try {
                if (cursor.getLong(cursor.getColumnIndex(columnName)) > 0) {
                    return new Date(cursor.getLong(cursor.getColumnIndex(columnName)));
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return null;
    }

    /**
     * Returns null under the same conditions as the other cursor helpers.
     */
    public static byte[] getCursorBlob(Cursor cursor, String columnName) {
        if (cursor == null || cursor.getColumnIndex(columnName) < 0) {
            return null;
        }
        try {
            return cursor.getBlob(cursor.getColumnIndex(columnName));
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Closes the database through the helper and drops the handle, so openDatabase must be called
     * again before reads return data. With nothing open, it only creates the missing session
     * objects.
     */
    public static void closeDatabase() {
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        if (BookingSession.dataStore == null) {
            BookingSession.dataStore = new PassportStore();
        }
        if (BookingSession.dataStore != null) {
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            if (BookingSession.dataStore == null) {
                BookingSession.dataStore = new PassportStore();
            }
            if (database != null) {
                if (BookingSession.instance == null) {
                    BookingSession.instance = new BookingSession(BookingSession.context);
                }
                if (BookingSession.dataStore == null) {
                    BookingSession.dataStore = new PassportStore();
                }
                helper.close();
                database = null;
            }
        }
    }

    /**
     * Wipes the library preferences, closes the open database directly and deletes
     * secure_database.db. It then installs a new PassportStore as dataStore, which also replaces
     * helper.
     */
    public static void deleteAllData() {
        SharedPreferences.Editor editor = BookingSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        if (database != null) {
            database.close();
            database = null;
        }
        BookingSession.context.deleteDatabase("secure_database.db");
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession.dataStore = new PassportStore();
    }

    /**
     * Takes the first entry equal to pax out of the in-memory selection, deletes pax from the
     * passport table and refreshes the stored count.
     */
    public static void removePassport(PaxDict pax) {
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        if (BookingSession.instance.selectedPaxArray == null) {
            BookingSession.instance.selectedPaxArray = new ArrayList<>();
        }
        if (BookingSession.instance.selectedPaxArray.contains(pax)) {
            if (BookingSession.instance.selectedPaxArray == null) {
                BookingSession.instance.selectedPaxArray = new ArrayList<>();
            }
            BookingSession.instance.selectedPaxArray.remove(pax);
        }
        PassportDatabase.delete(pax, database);
        PreferenceStore.setCount(PassportDatabase.count(database));
    }

    /**
     * Keeps passports whose expiry is strictly after now and strictly before 20 years from now.
     * Entries with no expiry are kept, and unparsable ones are dropped.
     */
    public static List<PaxDict> getValidPassports() {
        List<PaxDict> validPassPorts = new ArrayList<>();
        List<PaxDict> aPaxes = loadPassports();
        Date todayDate = Calendar.getInstance().getTime();
        Calendar calendarDate = Calendar.getInstance();
        // Now plus 20 years is the exclusive upper bound, so an expiry exactly now or exactly at
        // that bound is rejected.
        calendarDate.add(Calendar.YEAR, 20);
        Date maxValidPassportExpDate = calendarDate.getTime();
        if (!(aPaxes == null || aPaxes.isEmpty())) {
            for (PaxDict passenger : aPaxes) {
                if (passenger.ExpDate != null) {
                    // Only text matching the MMM dd, yyyy pattern yields a date here.
                    Date expDate = CommonUtils.parseDateWithPattern(passenger.ExpDate, "MMM dd, yyyy");
                    if (expDate != null && expDate.after(todayDate) && expDate.before(maxValidPassportExpDate)) {
                        validPassPorts.add(passenger);
                    }
                } else {
                    validPassPorts.add(passenger);
                }
            }
        }
        return validPassPorts;
    }

    /**
     * Returns the passports whose citizen country and issuing authority both appear in the
     * configured nationality codes, or every passport when that list is empty. With no open
     * database it returns an empty list.
     */
    static List<PaxDict> loadPassports() {
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        if (BookingSession.dataStore == null) {
            BookingSession.dataStore = new PassportStore();
        }
        if (database != null) {
            List<PaxDict> aPaxes = PassportDatabase.loadAll(database);
            List<String> nationalities = FormConfigUtil.getNationalityCodes();
            ArrayList<PaxDict> cloneList = new ArrayList<>();
            for (PaxDict pax : aPaxes) {
                // With codes [A, B], a passport with citizenCountry A and issuingAuthority C is
                // left out.
                if (nationalities.isEmpty() || (nationalities.contains(pax.citizenCountry) && nationalities.contains(pax.issuingAuthority))) {
                    cloneList.add(pax);
                }
            }
            // Sorts by PaxDict's natural ordering, so PaxDict must be Comparable.
            Collections.sort(cloneList);
            return CommonUtils.clone(cloneList);
        }
        return new ArrayList<>();
    }
}
