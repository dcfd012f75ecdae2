/*
 * Stores passport records in one table of an SQLCipher database, where each row holds personal,
 * document, image, address, visa, face and supplemental fields keyed by ID. loadPassport builds a
 * PaxDict from one single-row query per column group. The personal query decides whether the
 * record exists at all. loadAll gathers every ID first and then calls loadPassport for each, and
 * delete reloads a record before removing it by ID. save copies a PaxDict into ContentValues and
 * either inserts a row or updates the row with the record's ID. A null database makes each method
 * do nothing or return null, an empty list or zero.
 */
package app.core;

import android.database.Cursor;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

final class PassportDatabase {

	/**
	 * Each column name serves both as the SQL identifier and as the key in the maps that the load
	 * helpers return to loadPassport.
	 */
	public static final String COL_ID = "ID";
	public static final String COL_HOME_COUNTRY = "HOME_COUNTRY";
	public static final String COL_GIVEN_NAME = "GIVEN_NAME";
	public static final String COL_SUR_NAME = "SUR_NAME";
	public static final String COL_GENDER = "GENDER";
	public static final String COL_DOB = "DATE_OF_BIRTH";
	public static final String COL_CITIZEN = "CITIZEN_COUNTRY";
	public static final String COL_PPNO = "PASSPORT_NUMBER";
	public static final String COL_ISSUER = "ISSUING_AUTHORITY";
	public static final String COL_EXP_DATE = "EXP_DATE";
	public static final String COL_MRZ = "MRZ";
	public static final String COL_IMG = "PASSPORT_IMG";
	public static final String COL_PIC_DURATION = "DURATION";
	public static final String COL_TIMESTAMP = "TIMESTAMP";
	public static final String COL_ADD1 = "ADDRESS1";
	public static final String COL_ADD2 = "ADDRESS2";
	public static final String COL_CITY = "CITY";
	public static final String COL_STATE = "STATE";
	public static final String COL_POSTAL_CODE = "POSTAL_CODE";
	public static final String COL_VISA = "VISA_NUMBER";
	public static final String COL_VISA_MRZ = "VISA_MRZ";
	public static final String COL_DOCUMENT_TYPE = "DOCUMENT_TYPE";
	public static final String COL_VIZ_HEIGHT = "VIZ_HEIGHT";
	public static final String COL_VIZ_VALUE = "VIZ_VALUE";
	public static final String COL_VIZ_DURATION = "VIZ_DURATION";
	public static final String COL_VIZ_TIMESTAMP = "VIZ_TIMESTAMP";
	public static final String COL_VIZ_WIDTH = "VIZ_WIDTH";
	public static final String COL_SUPPLEMENTAL = "SUPPLEMENTAL";
	public static final String COL_CAN_EDIT_PICTURE = "CAN_EDIT_PICTURE";

	public static final String TBL_PASSPORT = "PASSPORT";

	private static final String[] FIELDS_ALL = new String[] {
			COL_ID,COL_GIVEN_NAME,COL_SUR_NAME,COL_GENDER,COL_DOB,COL_CITIZEN,COL_PPNO,COL_ISSUER,COL_EXP_DATE,
			COL_MRZ,COL_IMG,COL_PIC_DURATION,COL_TIMESTAMP,COL_ADD1,COL_ADD2,COL_CITY,COL_STATE,COL_HOME_COUNTRY,
			COL_POSTAL_CODE,COL_VISA,COL_VISA_MRZ,COL_DOCUMENT_TYPE,COL_VIZ_HEIGHT,COL_VIZ_VALUE,COL_VIZ_DURATION,
			COL_VIZ_TIMESTAMP,COL_VIZ_WIDTH,COL_SUPPLEMENTAL,COL_CAN_EDIT_PICTURE
	};

	/**
	 * Any exception from execSQL is caught and dropped, so the caller gets no signal if the rows
	 * were not removed.
	 */
	public static void deleteAll(SQLiteDatabase db) {

		if (db != null) {
			try {
				db.execSQL("DELETE FROM "+ PassportDatabase.TBL_PASSPORT);
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}

	/**
	 * Like the other load helpers, this selects only its own columns for ID = id with a limit of
	 * 1, so the loop body runs at most once. It returns null when there is no row, and here also
	 * when the JSON cannot be parsed.
	 */
	private static ArrayList<Object> loadSupplemental(String tableName, long id, SQLiteDatabase db) {

		ArrayList<Object> supplemental = null;
		if (db != null) {
			Cursor cursor = db.query(tableName, new String[]{COL_SUPPLEMENTAL}, "ID = " + id, null, null, null, null, "1");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String json = PassportStore.getCursorString(cursor, COL_SUPPLEMENTAL);
				// The anonymous TypeToken subclass keeps the generic type ArrayList<Object> for
				// Gson. Untyped JSON elements come back as Gson's default types, such as maps for
				// objects and doubles for numbers.
				Type type = new TypeToken<ArrayList<Object>>(){}.getType();
				try {
					supplemental = new Gson().fromJson(json, type);
				} catch (Exception e) {
					e.getMessage();
				}
				cursor.moveToNext();
			}

			cursor.close();
		}

		return supplemental;
	}

	/**
	 * Builds a FaceInfo from the five VIZ columns, all read as strings. It returns null when no
	 * row matches the ID.
	 */
	private static FaceInfo loadViz(String tableName, long id, SQLiteDatabase db) {

		FaceInfo viz = null;
		if (db != null) {
			Cursor cursor = db.query(tableName,
					new String[]{COL_VIZ_HEIGHT, COL_VIZ_VALUE, COL_VIZ_DURATION, COL_VIZ_TIMESTAMP, COL_VIZ_WIDTH}, "ID = " + id, null, null, null, null, "1");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				viz = new FaceInfo();
				viz.value = PassportStore.getCursorString(cursor, COL_VIZ_VALUE);
				viz.duration = PassportStore.getCursorString(cursor, COL_VIZ_DURATION);
				viz.height = PassportStore.getCursorString(cursor, COL_VIZ_HEIGHT);
				viz.timestamp = PassportStore.getCursorString(cursor, COL_VIZ_TIMESTAMP);
				viz.width = PassportStore.getCursorString(cursor, COL_VIZ_WIDTH);

				cursor.moveToNext();
			}

			cursor.close();
		}

		return viz;
	}

	/**
	 * Returns a map keyed by COL_VISA and COL_VISA_MRZ, or null when no row matches.
	 */
	private static HashMap<String, String> loadVisa(String tableName, long id, SQLiteDatabase db) {

		HashMap<String, String> dict = null;
		if (db != null) {
			Cursor cursor = db.query(tableName, new String[]{COL_VISA, COL_VISA_MRZ}, "ID = " + id, null, null, null, null, "1");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				dict = new HashMap<>();
				dict.put(COL_VISA, PassportStore.getCursorString(cursor, COL_VISA));
				dict.put(COL_VISA_MRZ, PassportStore.getCursorString(cursor, COL_VISA_MRZ));

				cursor.moveToNext();
			}

			cursor.close();
		}

		return dict;
	}

	/**
	 * Address fields come back in a map keyed by their column names; loadPassport copies them onto
	 * the PaxDict.
	 */
	private static HashMap<String, String> loadAddress(String tableName, long id, SQLiteDatabase db) {

		HashMap<String, String> addressDict = null;
		if (db != null) {
			Cursor cursor = db.query(tableName,
					new String[]{COL_ADD1, COL_ADD2, COL_CITY, COL_STATE, COL_HOME_COUNTRY, COL_POSTAL_CODE}, "ID = " + id, null, null, null, null, "1");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				addressDict = new HashMap<>();
				addressDict.put(COL_ADD1, PassportStore.getCursorString(cursor, COL_ADD1));
				addressDict.put(COL_ADD2, PassportStore.getCursorString(cursor, COL_ADD2));
				addressDict.put(COL_CITY, PassportStore.getCursorString(cursor, COL_CITY));
				addressDict.put(COL_STATE, PassportStore.getCursorString(cursor, COL_STATE));
				addressDict.put(COL_POSTAL_CODE, PassportStore.getCursorString(cursor, COL_POSTAL_CODE));
				addressDict.put(COL_HOME_COUNTRY, PassportStore.getCursorString(cursor, COL_HOME_COUNTRY));

				cursor.moveToNext();
			}

			cursor.close();
		}

		return addressDict;
	}

	/**
	 * Returns the image, its duration and its timestamp. A null COL_TIMESTAMP value here is what
	 * makes loadPassport fill in and write back a timestamp.
	 */
	private static HashMap<String, String> loadImage(String tableName, long id, SQLiteDatabase db) {

		HashMap<String, String> picDict = null;
		if (db != null) {
			Cursor cursor = db.query(tableName,
					new String[]{COL_IMG, COL_PIC_DURATION, COL_TIMESTAMP}, "ID = " + id, null, null, null, null, "1");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				picDict = new HashMap<>();
				picDict.put(COL_IMG, PassportStore.getCursorString(cursor, COL_IMG));
				picDict.put(COL_PIC_DURATION, PassportStore.getCursorString(cursor, COL_PIC_DURATION));
				picDict.put(COL_TIMESTAMP, PassportStore.getCursorString(cursor, COL_TIMESTAMP));

				cursor.moveToNext();
			}

			cursor.close();
		}

		return picDict;
	}

	private static HashMap<String, String> loadDocument(String tableName, long id, SQLiteDatabase db) {

		HashMap<String, String> ppDict = null;
		if (db != null) {
			Cursor cursor = db.query(tableName,
					new String[]{COL_CITIZEN, COL_PPNO, COL_ISSUER, COL_EXP_DATE, COL_MRZ}, "ID = " + id, null, null, null, null, "1");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ppDict = new HashMap<>();
				ppDict.put(COL_CITIZEN, PassportStore.getCursorString(cursor, COL_CITIZEN));
				ppDict.put(COL_PPNO, PassportStore.getCursorString(cursor, COL_PPNO));
				ppDict.put(COL_ISSUER, PassportStore.getCursorString(cursor, COL_ISSUER));
				ppDict.put(COL_EXP_DATE, PassportStore.getCursorString(cursor, COL_EXP_DATE));
				ppDict.put(COL_MRZ, PassportStore.getCursorString(cursor, COL_MRZ));

				cursor.moveToNext();
			}

			cursor.close();
		}

		return ppDict;
	}

	/**
	 * This is the query whose result decides existence: when it returns null, loadPassport skips
	 * every other group and returns null as well.
	 */
	private static PaxDict loadPersonal(String tableName, long id, SQLiteDatabase db) {

		PaxDict person = null;
		if (db != null) {
			Cursor cursor = db.query(tableName, new String[]{COL_GIVEN_NAME, COL_SUR_NAME, COL_GENDER, COL_DOB, COL_CAN_EDIT_PICTURE}, "ID = " + id, null, null, null, null, "1");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				person = new PaxDict();
				person.id = id;
				person.givenName = PassportStore.getCursorString(cursor, COL_GIVEN_NAME);
				person.surName = PassportStore.getCursorString(cursor, COL_SUR_NAME);
				person.gender = PassportStore.getCursorString(cursor, COL_GENDER);
				person.dateOfBirth = PassportStore.getCursorString(cursor, COL_DOB);
				int canEditPicture = PassportStore.getCursorInt(cursor, COL_CAN_EDIT_PICTURE);
				// The stored flag uses 1 for true and 2 for false. A value of 0, or any other
				// value, leaves canEditPicture as PaxDict initialises it.
				if(canEditPicture!=0) {
					if (canEditPicture == 1) {
						person.canEditPicture = true;
					} else if (canEditPicture == 2) {
						person.canEditPicture = false;
					}
				}
				cursor.moveToNext();
			}

			cursor.close();
		}

		return person;
	}

	/**
	 * Runs in two phases. The ID cursor is fully read and closed before any per-record queries
	 * run, so there is never more than one open cursor at a time. The result is never null, only
	 * possibly empty.
	 */
	public static ArrayList<PaxDict> loadAll(SQLiteDatabase db) {

		ArrayList<PaxDict> peopleDict = new ArrayList<>();

		if (db != null) {
			// Get persistent record ids
			List<Integer> ids = new ArrayList<>();
			if (db != null) {
				Cursor cursor = db.query(TBL_PASSPORT, new String[]{COL_ID}, null, null, null, null, null);

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					int idVal = PassportStore.getCursorInt(cursor, COL_ID);
					// Negative IDs are skipped. A record whose personal row cannot be found is
					// left out of the result rather than added as null.
					if (idVal >= 0) {
						ids.add(idVal);
					}

					cursor.moveToNext();
				}

				cursor.close();
			}

			// Get entities for these record ids
			if (!ids.isEmpty()) {
				PaxDict person = null;
				for (Integer recId : ids) {
					person = loadPassport(TBL_PASSPORT, recId, db);
					if (person!=null) {
						peopleDict.add(person);
					}
				}
			}
		}

		return peopleDict;
	}

	/**
	 * Groups are merged in a fixed order: personal, document, image, address, visa, then viz and
	 * supplemental. Each group is copied only when its query finds a row, so missing groups leave
	 * the PaxDict fields at their defaults.
	 */
	public static PaxDict loadPassport(String tableName, long id, SQLiteDatabase db) {

		PaxDict person = loadPersonal(tableName, id, db);
		if(person!=null) {
			boolean timestampAdded = false;
			HashMap<String, String> dict = loadDocument(tableName, id, db);
			if(dict!=null) {
				person.citizenCountry = dict.get(COL_CITIZEN);
				person.passportNumber = dict.get(COL_PPNO);
				person.issuingAuthority = dict.get(COL_ISSUER);
				person.ExpDate = dict.get(COL_EXP_DATE);
				person.mrz = dict.get(COL_MRZ);
			}

			dict = loadImage(tableName, id, db);
			if(dict!=null) {
				person.passportImg = dict.get(COL_IMG);
				person.duration = dict.get(COL_PIC_DURATION);
				person.timestamp = dict.get(COL_TIMESTAMP);
				// A record without a timestamp gets the current time with milliseconds and zone
				// offset, plus an ISO-8601 duration of 20 seconds. Once address and visa are loaded it
				// is written back through PassportStore.database rather than db, and the stored count is refreshed.
				// Loading can therefore write.
				if(person.timestamp==null) {
					person.timestamp = CommonUtils.formatDateWithPattern(Calendar.getInstance().getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					person.duration = "PT20S";
					timestampAdded = true;

				}
			}
			dict = loadAddress(tableName, id, db);
			if(dict!=null) {
				person.address1 = dict.get(COL_ADD1);
				person.address2 = dict.get(COL_ADD2);
				person.city = dict.get(COL_CITY);
				person.state = dict.get(COL_STATE);

				person.zipPostcode = dict.get(COL_POSTAL_CODE);
				person.home_country = dict.get(COL_HOME_COUNTRY);
			}

			dict = loadVisa(tableName, id, db);
			if(dict!=null) {
				person.visaNumber = dict.get(COL_VISA);
				person.visaMrz = dict.get(COL_VISA_MRZ);
			}

			// The write-back is an update by person.id, and save puts every plain column, nulls
			// included. That is why it waits until the address and visa fields are loaded;
			// earlier, they would be overwritten with nulls. The viz and supplemental columns are
			// written only when those fields are non-null.
			if(timestampAdded) {
				PassportDatabase.save(person, PassportStore.database, false);
				PreferenceStore.setCount(PassportDatabase.count(PassportStore.database));
			}

			person.viz = loadViz(tableName, id, db);
			person.setSupplemental(loadSupplemental(tableName, id, db));
		}

		return person;
	}

	public static int count(SQLiteDatabase db) {
		int count=0;
		if (db != null) {
			// queryNumEntries returns a long, and that value is narrowed to int here.
			count = (int) net.sqlcipher.DatabaseUtils.queryNumEntries(db, TBL_PASSPORT);
		}

		return count;
	}

	/**
	 * The record is confirmed with a full loadPassport first, and that load can itself trigger the
	 * timestamp write-back before the row is removed. The ID is passed as a bound argument, and
	 * any exception is swallowed.
	 */
	public static void delete(PaxDict person, SQLiteDatabase db) {

		if (db != null && person!= null) {
			try {
				PaxDict match = PassportDatabase.loadPassport(TBL_PASSPORT, person.id, db);
				if(match!=null) {
					db.delete(TBL_PASSPORT, "ID=?", new String[] { match.id + "" });
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}

	/**
	 * The passport must not be null, since its fields are read before the database is checked.
	 * With a null database the values are built but nothing is written. No ID is put, so an insert
	 * leaves ID to the table's own definition.
	 */
	public static void save(PaxDict passport, SQLiteDatabase db, boolean isNew) {

		ContentValues cv = new ContentValues();

		cv.put(COL_GIVEN_NAME, passport.givenName);
		cv.put(COL_SUR_NAME, passport.surName);
		cv.put(COL_GENDER, passport.gender);
		cv.put(COL_DOB, passport.dateOfBirth);
		cv.put(COL_CITIZEN, passport.citizenCountry);
		cv.put(COL_PPNO, passport.passportNumber);
		cv.put(COL_ISSUER, passport.issuingAuthority);
		cv.put(COL_EXP_DATE, passport.ExpDate);
		cv.put(COL_MRZ,passport.mrz);
		cv.put(COL_IMG, passport.passportImg);
		cv.put(COL_PIC_DURATION, passport.duration);
		cv.put(COL_TIMESTAMP, passport.timestamp);
		cv.put(COL_ADD1, passport.address1);
		cv.put(COL_ADD2, passport.address2);
		cv.put(COL_CITY, passport.city);
		cv.put(COL_STATE, passport.state);
		cv.put(COL_POSTAL_CODE, passport.zipPostcode);
		cv.put(COL_HOME_COUNTRY, passport.home_country);
		cv.put(COL_VISA, passport.visaNumber);
		cv.put(COL_VISA_MRZ, passport.visaMrz);

		// If viz is null, its columns are left out, so an update keeps the stored viz values and
		// an insert leaves them at the column defaults.
		if(passport.viz!=null) {
			cv.put(COL_VIZ_HEIGHT, passport.viz.height);
			cv.put(COL_VIZ_VALUE, passport.viz.value);
			cv.put(COL_VIZ_DURATION, passport.viz.duration);
			cv.put(COL_VIZ_TIMESTAMP, passport.viz.timestamp);
			cv.put(COL_VIZ_WIDTH, passport.viz.width);
		}

		if(passport.supplemental!=null) {
			// This is stored as JSON text, and loadSupplemental parses it back into an
			// ArrayList<Object>.
			String json = new Gson().toJson(passport.supplemental);
			cv.put(COL_SUPPLEMENTAL, json);
		}
		// 1 = true, 2 = false; 0 means unset
		if(passport.canEditPicture) {
			cv.put(COL_CAN_EDIT_PICTURE, 1);
		} else {
			cv.put(COL_CAN_EDIT_PICTURE, 2);
		}

		if (db != null) {
			if (isNew) {
				db.insert(TBL_PASSPORT, null, cv);
			} else {
				db.update(TBL_PASSPORT, cv, "ID=" + passport.id, null);
			}
		}
	}
}
