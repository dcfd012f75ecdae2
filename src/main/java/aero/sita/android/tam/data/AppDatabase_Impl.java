/*
 * Defines the SQLite schema and its access for a Room database with seven tables. `traveller` is
 * the root table, and the other six each point at `traveller.id` with cascading delete.
 * `createOpenHelper` hands Room a delegate that creates, drops and validates the tables, and it
 * turns on foreign keys each time a connection opens. `createInvalidationTracker` lists the same
 * seven tables so that observers can be told of changes, and `clearAllTables` empties them in one
 * transaction. Eight getters each build one DAO implementation on first use and share this
 * database instance with it.
 */
package aero.sita.android.tam.data;

import androidx.room.*;
import androidx.room.util.*;
import androidx.sqlite.db.*;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.AnswerDao;
import app.core.ApplicationDao;
import app.core.ApplicationDao2;
import app.core.ApplicationDaoImpl;
import app.core.BiometricDaoImpl;
import app.core.DocumentDao;
import app.core.FaceVerificationDaoImpl;
import app.core.PersonalInfoDaoImpl;
import app.core.ProfileSnapshotDao;
import app.core.ProfileSnapshotDaoImpl;
import app.core.TravelDocumentDaoImpl;
import app.core.TravellerDao2;
import app.core.TravellerDao3;
import app.core.TravellerDaoImpl;
import app.core.TravellerDaoImpl2;
import app.core.TravellerSummaryDao;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each of these eight fields caches one DAO built by its getter. They are volatile so that the
     * unlocked first read in each getter sees a fully built object published by another thread.
     * This field holds the `FaceVerificationDaoImpl` returned by `getPassportDao`.
     */
    private volatile AnswerDao travellerDao;

    /**
     * Holds the `TravellerDaoImpl2` returned by `getSettingsDao`.
     */
    private volatile TravellerDao3 sessionDao;

    /**
     * Holds the `TravellerDaoImpl` returned by `getSessionDao`.
     */
    private volatile TravellerSummaryDao applicationDao;

    /**
     * Holds the `TravelDocumentDaoImpl` returned by `getResultDao`.
     */
    private volatile DocumentDao faceVerificationDao;

    /**
     * Holds the `BiometricDaoImpl` returned by `getScanDao`.
     */
    private volatile TravellerDao2 biometricsDao;

    /**
     * Holds the `PersonalInfoDaoImpl` returned by `getImageDao`.
     */
    private volatile ApplicationDao2 personalInfoDao;

    /**
     * Holds the `ApplicationDaoImpl` returned by `getEntityDao`.
     */
    private volatile ApplicationDao travelDocumentDao;

    /**
     * Holds the `ProfileSnapshotDaoImpl` returned by `getTravellerDao`.
     */
    private volatile ProfileSnapshotDao profileSnapshotDao;

    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is given schema version 91. `RoomOpenHelper` compares that number with the
        // version stored in the file to choose between creating tables, running migrations or
        // rebuilding destructively. The two hash strings passed after the delegate are checked
        // against `room_master_table` on each open.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(91) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase _db) {
                // `traveller` is the parent of every other table. Deleting one of its rows removes
                // that traveller's rows in all six child tables, but only while foreign keys are
                // on (see `onOpen`).
                _db.execSQL("CREATE TABLE IF NOT EXISTS `traveller` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `verified` INTEGER NOT NULL, `noticeId` INTEGER NOT NULL, `noticeRespondedOn` INTEGER NOT NULL, `noticeVersion` TEXT NOT NULL)");
                // Each document row belongs to one traveller through `travellerId`. `documentId`
                // is the only text column that may not be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `travelDocument` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `documentType` TEXT, `givenName` TEXT, `familyName` TEXT, `sex` TEXT, `dateOfBirth` TEXT, `nationalityCode` TEXT, `nationality` TEXT, `dateOfExpiry` TEXT, `dateOfIssue` TEXT, `issuingStateName` TEXT, `issuingStateCode` TEXT, `authority` TEXT, `placeOfBirth` TEXT, `personalNumber` TEXT, `documentImage` TEXT, `bacImage` TEXT, `vizImage` TEXT, `mrzString` TEXT, `documentId` TEXT NOT NULL, `isPrimary` INTEGER NOT NULL, `isEPassport` INTEGER NOT NULL, `verified` INTEGER NOT NULL, `capturedOn` INTEGER NOT NULL, `verification` TEXT, `additionalData` TEXT, `travellerId` INTEGER NOT NULL, FOREIGN KEY(`travellerId`) REFERENCES `traveller`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Indexes the child key so that a cascading delete of a traveller, and lookups by
                // traveller, need not scan the whole table. `onValidateSchema` expects exactly
                // this index name.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_travelDocument_travellerId` ON `travelDocument` (`travellerId`)");
                // `biometrics` may hold many rows per traveller. It is indexed on `travellerId` in
                // the same way as `travelDocument`.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `biometrics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isCompliant` INTEGER NOT NULL, `score` TEXT NOT NULL, `type` TEXT NOT NULL, `value` TEXT, `capturedOn` INTEGER NOT NULL, `metrics` TEXT, `exception` TEXT, `isSuccess` INTEGER NOT NULL, `travellerId` INTEGER NOT NULL, FOREIGN KEY(`travellerId`) REFERENCES `traveller`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_biometrics_travellerId` ON `biometrics` (`travellerId`)");
                // `travellerId` is both the primary key and the foreign key here, so each
                // traveller has at most one `personalInfo` row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `personalInfo` (`travellerId` INTEGER NOT NULL, `countryOfBirth` TEXT, `alias` TEXT NOT NULL, `address` TEXT NOT NULL, `email` TEXT NOT NULL, `contactMethod` TEXT NOT NULL, `phone` TEXT NOT NULL, PRIMARY KEY(`travellerId`), FOREIGN KEY(`travellerId`) REFERENCES `traveller`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The key is `travelDocumentId`, which allows one row per document id. Its only
                // foreign key points at `traveller`, so deleting a `travelDocument` row leaves
                // this row in place; only deleting the traveller cascades here.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `faceVerification` (`travelDocumentId` INTEGER NOT NULL, `value` TEXT, `score` REAL, `travellerId` INTEGER NOT NULL, PRIMARY KEY(`travelDocumentId`), FOREIGN KEY(`travellerId`) REFERENCES `traveller`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // `id` is the autoincrement key even though it is declared after several other
                // columns. `step`, `question` and `uid` must be non-null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `application` (`travellerId` INTEGER NOT NULL, `step` TEXT NOT NULL, `question` TEXT NOT NULL, `address` TEXT, `contactPerson` TEXT, `payment` TEXT, `detectedCountry` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `submittedOn` INTEGER NOT NULL, `updatedOn` INTEGER NOT NULL, `uid` TEXT NOT NULL, `applicationKey` TEXT, FOREIGN KEY(`travellerId`) REFERENCES `traveller`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Keyed by `applicationId`, so one snapshot exists per application id. Like
                // `faceVerification`, it references only `traveller`, so deleting an `application`
                // row does not remove its snapshot.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `profileSnapshot` (`countryOfBirth` TEXT, `alias` TEXT NOT NULL, `address` TEXT, `email` TEXT, `contactMethod` TEXT, `phone` TEXT NOT NULL, `additionalPassport` TEXT NOT NULL, `applicationId` INTEGER NOT NULL, `travellerId` INTEGER NOT NULL, PRIMARY KEY(`applicationId`), FOREIGN KEY(`travellerId`) REFERENCES `traveller`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Room's bookkeeping table. Its single row carries the schema hash that is
                // compared on every open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps exactly one row. The hash written here
                // must equal the identity hash passed to the `RoomOpenHelper` constructor, or Room
                // refuses to open the file.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fa8c93ee0a6028b3db5e46922c407aee')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `traveller`");
                _db.execSQL("DROP TABLE IF EXISTS `travelDocument`");
                _db.execSQL("DROP TABLE IF EXISTS `biometrics`");
                _db.execSQL("DROP TABLE IF EXISTS `personalInfo`");
                _db.execSQL("DROP TABLE IF EXISTS `faceVerification`");
                _db.execSQL("DROP TABLE IF EXISTS `application`");
                _db.execSQL("DROP TABLE IF EXISTS `profileSnapshot`");
                // `mCallbacks` is null when no callbacks were registered on the builder. Each
                // registered callback hears about the destructive migration after the tables are
                // gone.
                if (mCallbacks != null) {
                    for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                        RoomDatabase.Callback _callback = mCallbacks.get(i);
                        _callback.onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                        RoomDatabase.Callback _callback = mCallbacks.get(i);
                        _callback.onCreate(_db);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase _db) {
                // Stores the connection first, so that the invalidation tracker and later DAO
                // calls use this same database.
                mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up change tracking before user `onOpen` callbacks run, so that anything
                // those callbacks write is already tracked.
                AppDatabase_Impl.initInvalidationTracker(AppDatabase_Impl.this, _db);
                if (mCallbacks != null) {
                    for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                        RoomDatabase.Callback _callback = mCallbacks.get(i);
                        _callback.onOpen(_db);
                    }
                }
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsTraveller = new HashMap<String, TableInfo.Column>(5);
                // The Column arguments are name, type affinity, not-null flag, position in the
                // primary key (0 means not part of the key, 1 means the first key column) and
                // default value. The meaning of the final argument is left to `TableInfo`.
                _columnsTraveller.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTraveller.put("verified", new TableInfo.Column("verified", "INTEGER", true, 0, null, 1));
                _columnsTraveller.put("noticeId", new TableInfo.Column("noticeId", "INTEGER", true, 0, null, 1));
                _columnsTraveller.put("noticeRespondedOn", new TableInfo.Column("noticeRespondedOn", "INTEGER", true, 0, null, 1));
                _columnsTraveller.put("noticeVersion", new TableInfo.Column("noticeVersion", "TEXT", true, 0, null, 1));
                // `traveller` has no foreign keys or indices, so the sets are empty. A live table
                // carrying extra foreign keys would fail the comparison.
                final HashSet<TableInfo.ForeignKey> _foreignKeysTraveller = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTraveller = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTraveller = new TableInfo("traveller", _columnsTraveller, _foreignKeysTraveller, _indicesTraveller);
                // Reads the table as it exists in the file, separately for its columns, foreign
                // keys and indices.
                final TableInfo _existingTraveller = new TableInfo("traveller", TableInfo.read(_db, "traveller").columns, TableInfo.read(_db, "traveller").foreignKeys, TableInfo.read(_db, "traveller").indices);
                // For example, if `noticeVersion` were nullable in the file, its not-null flag
                // would differ, equality would fail, and validation would stop here without
                // checking the remaining tables.
                if (! _infoTraveller.equals(_existingTraveller)) {
                    return new RoomOpenHelper.ValidationResult(false, "traveller(aero.sita.android.tam.data.entity.Traveller).\n"
                            + " Expected:\n" + _infoTraveller + "\n"
                            + " Found:\n" + _existingTraveller);
                }
                // The capacity of 27 equals the number of columns put below, from `id` through
                // `travellerId`.
                final HashMap<String, TableInfo.Column> _columnsTravelDocument = new HashMap<String, TableInfo.Column>(27);
                _columnsTravelDocument.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTravelDocument.put("documentType", new TableInfo.Column("documentType", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("givenName", new TableInfo.Column("givenName", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("familyName", new TableInfo.Column("familyName", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("sex", new TableInfo.Column("sex", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("dateOfBirth", new TableInfo.Column("dateOfBirth", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("nationalityCode", new TableInfo.Column("nationalityCode", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("nationality", new TableInfo.Column("nationality", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("dateOfExpiry", new TableInfo.Column("dateOfExpiry", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("dateOfIssue", new TableInfo.Column("dateOfIssue", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("issuingStateName", new TableInfo.Column("issuingStateName", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("issuingStateCode", new TableInfo.Column("issuingStateCode", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("authority", new TableInfo.Column("authority", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("placeOfBirth", new TableInfo.Column("placeOfBirth", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("personalNumber", new TableInfo.Column("personalNumber", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("documentImage", new TableInfo.Column("documentImage", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("bacImage", new TableInfo.Column("bacImage", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("vizImage", new TableInfo.Column("vizImage", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("mrzString", new TableInfo.Column("mrzString", "TEXT", false, 0, null, 1));
                // `documentId` is the only text column expected to be not-null, matching the
                // `CREATE TABLE` statement.
                _columnsTravelDocument.put("documentId", new TableInfo.Column("documentId", "TEXT", true, 0, null, 1));
                _columnsTravelDocument.put("isPrimary", new TableInfo.Column("isPrimary", "INTEGER", true, 0, null, 1));
                _columnsTravelDocument.put("isEPassport", new TableInfo.Column("isEPassport", "INTEGER", true, 0, null, 1));
                _columnsTravelDocument.put("verified", new TableInfo.Column("verified", "INTEGER", true, 0, null, 1));
                _columnsTravelDocument.put("capturedOn", new TableInfo.Column("capturedOn", "INTEGER", true, 0, null, 1));
                _columnsTravelDocument.put("verification", new TableInfo.Column("verification", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("additionalData", new TableInfo.Column("additionalData", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("travellerId", new TableInfo.Column("travellerId", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTravelDocument = new HashSet<TableInfo.ForeignKey>(1);
                // The ForeignKey arguments are the parent table, the on-delete action, the
                // on-update action, the child columns and the parent columns. This matches `ON
                // DELETE CASCADE ON UPDATE NO ACTION`.
                _foreignKeysTravelDocument.add(new TableInfo.ForeignKey("traveller", "CASCADE", "NO ACTION", Arrays.asList("travellerId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesTravelDocument = new HashSet<TableInfo.Index>(1);
                // The index name and its non-unique flag must match the `CREATE INDEX` statement
                // in `createAllTables`.
                _indicesTravelDocument.add(new TableInfo.Index("index_travelDocument_travellerId", false, Arrays.asList("travellerId")));
                final TableInfo _infoTravelDocument = new TableInfo("travelDocument", _columnsTravelDocument, _foreignKeysTravelDocument, _indicesTravelDocument);
                final TableInfo _existingTravelDocument = new TableInfo("travelDocument", TableInfo.read(_db, "travelDocument").columns, TableInfo.read(_db, "travelDocument").foreignKeys, TableInfo.read(_db, "travelDocument").indices);
                if (! _infoTravelDocument.equals(_existingTravelDocument)) {
                    return new RoomOpenHelper.ValidationResult(false, "travelDocument(aero.sita.android.tam.data.entity.TravelDocument).\n"
                            + " Expected:\n" + _infoTravelDocument + "\n"
                            + " Found:\n" + _existingTravelDocument);
                }
                // `biometrics` has 10 expected columns. `score` and `type` are non-null text,
                // while `value`, `metrics` and `exception` may be null.
                final HashMap<String, TableInfo.Column> _columnsBiometrics = new HashMap<String, TableInfo.Column>(10);
                _columnsBiometrics.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsBiometrics.put("isCompliant", new TableInfo.Column("isCompliant", "INTEGER", true, 0, null, 1));
                _columnsBiometrics.put("score", new TableInfo.Column("score", "TEXT", true, 0, null, 1));
                _columnsBiometrics.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsBiometrics.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
                _columnsBiometrics.put("capturedOn", new TableInfo.Column("capturedOn", "INTEGER", true, 0, null, 1));
                _columnsBiometrics.put("metrics", new TableInfo.Column("metrics", "TEXT", false, 0, null, 1));
                _columnsBiometrics.put("exception", new TableInfo.Column("exception", "TEXT", false, 0, null, 1));
                _columnsBiometrics.put("isSuccess", new TableInfo.Column("isSuccess", "INTEGER", true, 0, null, 1));
                _columnsBiometrics.put("travellerId", new TableInfo.Column("travellerId", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBiometrics = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysBiometrics.add(new TableInfo.ForeignKey("traveller", "CASCADE", "NO ACTION", Arrays.asList("travellerId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesBiometrics = new HashSet<TableInfo.Index>(1);
                _indicesBiometrics.add(new TableInfo.Index("index_biometrics_travellerId", false, Arrays.asList("travellerId")));
                final TableInfo _infoBiometrics = new TableInfo("biometrics", _columnsBiometrics, _foreignKeysBiometrics, _indicesBiometrics);
                final TableInfo _existingBiometrics = new TableInfo("biometrics", TableInfo.read(_db, "biometrics").columns, TableInfo.read(_db, "biometrics").foreignKeys, TableInfo.read(_db, "biometrics").indices);
                if (! _infoBiometrics.equals(_existingBiometrics)) {
                    return new RoomOpenHelper.ValidationResult(false, "biometrics(aero.sita.android.tam.data.entity.Biometrics).\n"
                            + " Expected:\n" + _infoBiometrics + "\n"
                            + " Found:\n" + _existingBiometrics);
                }
                final HashMap<String, TableInfo.Column> _columnsPersonalInfo = new HashMap<String, TableInfo.Column>(7);
                // Primary key position 1 on `travellerId` reflects that this column alone forms
                // the key.
                _columnsPersonalInfo.put("travellerId", new TableInfo.Column("travellerId", "INTEGER", true, 1, null, 1));
                _columnsPersonalInfo.put("countryOfBirth", new TableInfo.Column("countryOfBirth", "TEXT", false, 0, null, 1));
                _columnsPersonalInfo.put("alias", new TableInfo.Column("alias", "TEXT", true, 0, null, 1));
                _columnsPersonalInfo.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
                _columnsPersonalInfo.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
                _columnsPersonalInfo.put("contactMethod", new TableInfo.Column("contactMethod", "TEXT", true, 0, null, 1));
                _columnsPersonalInfo.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPersonalInfo = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysPersonalInfo.add(new TableInfo.ForeignKey("traveller", "CASCADE", "NO ACTION", Arrays.asList("travellerId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesPersonalInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPersonalInfo = new TableInfo("personalInfo", _columnsPersonalInfo, _foreignKeysPersonalInfo, _indicesPersonalInfo);
                final TableInfo _existingPersonalInfo = new TableInfo("personalInfo", TableInfo.read(_db, "personalInfo").columns, TableInfo.read(_db, "personalInfo").foreignKeys, TableInfo.read(_db, "personalInfo").indices);
                if (! _infoPersonalInfo.equals(_existingPersonalInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "personalInfo(aero.sita.android.tam.data.entity.PersonalInfo).\n"
                            + " Expected:\n" + _infoPersonalInfo + "\n"
                            + " Found:\n" + _existingPersonalInfo);
                }
                // `score` is the only REAL column in the schema and may be null.
                final HashMap<String, TableInfo.Column> _columnsFaceVerification = new HashMap<String, TableInfo.Column>(4);
                _columnsFaceVerification.put("travelDocumentId", new TableInfo.Column("travelDocumentId", "INTEGER", true, 1, null, 1));
                _columnsFaceVerification.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
                _columnsFaceVerification.put("score", new TableInfo.Column("score", "REAL", false, 0, null, 1));
                _columnsFaceVerification.put("travellerId", new TableInfo.Column("travellerId", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFaceVerification = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysFaceVerification.add(new TableInfo.ForeignKey("traveller", "CASCADE", "NO ACTION", Arrays.asList("travellerId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesFaceVerification = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFaceVerification = new TableInfo("faceVerification", _columnsFaceVerification, _foreignKeysFaceVerification, _indicesFaceVerification);
                final TableInfo _existingFaceVerification = new TableInfo("faceVerification", TableInfo.read(_db, "faceVerification").columns, TableInfo.read(_db, "faceVerification").foreignKeys, TableInfo.read(_db, "faceVerification").indices);
                if (! _infoFaceVerification.equals(_existingFaceVerification)) {
                    return new RoomOpenHelper.ValidationResult(false, "faceVerification(aero.sita.android.tam.data.entity.FaceVerification).\n"
                            + " Expected:\n" + _infoFaceVerification + "\n"
                            + " Found:\n" + _existingFaceVerification);
                }
                // The map is keyed by name, so listing `id` eighth does not matter. Its primary
                // key position of 1 is what marks it as the key.
                final HashMap<String, TableInfo.Column> _columnsApplication = new HashMap<String, TableInfo.Column>(12);
                _columnsApplication.put("travellerId", new TableInfo.Column("travellerId", "INTEGER", true, 0, null, 1));
                _columnsApplication.put("step", new TableInfo.Column("step", "TEXT", true, 0, null, 1));
                _columnsApplication.put("question", new TableInfo.Column("question", "TEXT", true, 0, null, 1));
                _columnsApplication.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
                _columnsApplication.put("contactPerson", new TableInfo.Column("contactPerson", "TEXT", false, 0, null, 1));
                _columnsApplication.put("payment", new TableInfo.Column("payment", "TEXT", false, 0, null, 1));
                _columnsApplication.put("detectedCountry", new TableInfo.Column("detectedCountry", "TEXT", false, 0, null, 1));
                _columnsApplication.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsApplication.put("submittedOn", new TableInfo.Column("submittedOn", "INTEGER", true, 0, null, 1));
                _columnsApplication.put("updatedOn", new TableInfo.Column("updatedOn", "INTEGER", true, 0, null, 1));
                _columnsApplication.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, 1));
                _columnsApplication.put("applicationKey", new TableInfo.Column("applicationKey", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysApplication = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysApplication.add(new TableInfo.ForeignKey("traveller", "CASCADE", "NO ACTION", Arrays.asList("travellerId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesApplication = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoApplication = new TableInfo("application", _columnsApplication, _foreignKeysApplication, _indicesApplication);
                final TableInfo _existingApplication = new TableInfo("application", TableInfo.read(_db, "application").columns, TableInfo.read(_db, "application").foreignKeys, TableInfo.read(_db, "application").indices);
                if (! _infoApplication.equals(_existingApplication)) {
                    return new RoomOpenHelper.ValidationResult(false, "application(aero.sita.android.tam.data.entity.Application).\n"
                            + " Expected:\n" + _infoApplication + "\n"
                            + " Found:\n" + _existingApplication);
                }
                // Here `address`, `email` and `contactMethod` are nullable, whereas the same-named
                // columns in `personalInfo` are not-null. Each table must match its own
                // definition.
                final HashMap<String, TableInfo.Column> _columnsProfileSnapshot = new HashMap<String, TableInfo.Column>(9);
                _columnsProfileSnapshot.put("countryOfBirth", new TableInfo.Column("countryOfBirth", "TEXT", false, 0, null, 1));
                _columnsProfileSnapshot.put("alias", new TableInfo.Column("alias", "TEXT", true, 0, null, 1));
                _columnsProfileSnapshot.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
                _columnsProfileSnapshot.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
                _columnsProfileSnapshot.put("contactMethod", new TableInfo.Column("contactMethod", "TEXT", false, 0, null, 1));
                _columnsProfileSnapshot.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, null, 1));
                _columnsProfileSnapshot.put("additionalPassport", new TableInfo.Column("additionalPassport", "TEXT", true, 0, null, 1));
                _columnsProfileSnapshot.put("applicationId", new TableInfo.Column("applicationId", "INTEGER", true, 1, null, 1));
                _columnsProfileSnapshot.put("travellerId", new TableInfo.Column("travellerId", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysProfileSnapshot = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysProfileSnapshot.add(new TableInfo.ForeignKey("traveller", "CASCADE", "NO ACTION", Arrays.asList("travellerId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesProfileSnapshot = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoProfileSnapshot = new TableInfo("profileSnapshot", _columnsProfileSnapshot, _foreignKeysProfileSnapshot, _indicesProfileSnapshot);
                final TableInfo _existingProfileSnapshot = new TableInfo("profileSnapshot", TableInfo.read(_db, "profileSnapshot").columns, TableInfo.read(_db, "profileSnapshot").foreignKeys, TableInfo.read(_db, "profileSnapshot").indices);
                if (! _infoProfileSnapshot.equals(_existingProfileSnapshot)) {
                    return new RoomOpenHelper.ValidationResult(false, "profileSnapshot(aero.sita.android.tam.data.entity.ProfileSnapshot).\n"
                            + " Expected:\n" + _infoProfileSnapshot + "\n"
                            + " Found:\n" + _existingProfileSnapshot);
                }
                // Reached only after all seven tables have matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase _db) {
                List<String> _dropFtsSyncTriggerStatements = new ArrayList<>();
                // Lists every trigger in the file; column 0 of each row is the trigger name.
                Cursor _cursor = _db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
                try {
                    while (_cursor.moveToNext()) {
                String _name = _cursor.getString(0);
                if (_name.startsWith("room_fts_content_sync_")) {
                    // Names are collected first and dropped only after the cursor is closed, so
                    // `sqlite_master` is not changed while it is being read.
                    _dropFtsSyncTriggerStatements.add("DROP TRIGGER IF EXISTS " + _name);
                }
                }
                } finally {
                // The cursor is closed even if reading a row throws.
                _cursor.close();
                }
                for (String _stmt : _dropFtsSyncTriggerStatements) {
                    _db.execSQL(_stmt);
                }
            }
        }, "fa8c93ee0a6028b3db5e46922c407aee", "d165e9084818c1b2f705ee2e41e0c3b3");
        // The file name and context come from Room's configuration.
        final Context _context = configuration.context;
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = new SupportSQLiteOpenHelper.Configuration.Builder(_context);
        _sqliteConfigBuilder.name(configuration.name);
        // Registering `openHelper` as the callback is what routes SQLite's create, upgrade and
        // open events to the delegate above.
        _sqliteConfigBuilder.callback(openHelper);
        if (openHelper == null) {
            throw new IllegalArgumentException("Must set a callback to create the configuration.");
        }
        // The builder cannot produce a configuration without a context, so a missing one fails
        // here with a clear message.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        // The factory supplied in Room's configuration creates the actual helper that opens the
        // file.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names must match the tables created above. Queries that observe any of them are
        // notified when rows change.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"traveller","travelDocument","biometrics","personalInfo","faceVerification","application","profileSnapshot"});
    }

    @Override
    public final void clearAllTables() {
        // Rejects a call on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        // LOLLIPOP is API level 21. On older devices, deferred foreign key checks are not used and
        // foreign keys are switched off instead.
        final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        try {
            // On older devices, foreign key enforcement is turned off for the whole clear and
            // restored in the finally block.
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = FALSE");
            }
            assertNotMainThread();
            final SupportSQLiteDatabase _transactionDb = getOpenHelper().getWritableDatabase();
            // Makes sure the tracker's triggers exist before the deletes, so that observers are
            // told the tables changed.
            getInvalidationTracker().syncTriggers$room_runtime_release(_transactionDb);
            _transactionDb.beginTransaction();
            if (_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            // With foreign keys on, deleting the travellers first already cascades to their child
            // rows. The later DELETE statements then clear whatever remains.
            _db.execSQL("DELETE FROM `traveller`");
            _db.execSQL("DELETE FROM `travelDocument`");
            _db.execSQL("DELETE FROM `biometrics`");
            _db.execSQL("DELETE FROM `personalInfo`");
            _db.execSQL("DELETE FROM `faceVerification`");
            _db.execSQL("DELETE FROM `application`");
            _db.execSQL("DELETE FROM `profileSnapshot`");
            // Marks the transaction successful so that `endTransaction` commits it. If any DELETE
            // throws, this line is skipped and the finally block ends the transaction without
            // committing, which rolls it back.
            getOpenHelper().getWritableDatabase().setTransactionSuccessful();
        } finally {
            // Ends the transaction whether or not the deletes succeeded.
            super.endTransaction();
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = TRUE");
            }
            // Copies the write-ahead log into the main file so that the freed pages are visible to
            // VACUUM. The result cursor is closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds
            // an outer transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final TravellerDao3 getSettingsDao() {
        // This unlocked read costs nothing once the DAO exists. The volatile field guarantees that
        // a non-null value is fully constructed.
        if (sessionDao != null) {
            return sessionDao;
        } else {
            synchronized(this) {
                // Checked again under the lock, so two threads racing past the first check still
                // build only one instance.
                if(sessionDao == null) {
                    sessionDao = new TravellerDaoImpl2(this);
                }
                return sessionDao;
            }
        }
    }

    @Override
    public final TravellerSummaryDao getSessionDao() {
        if (applicationDao != null) {
            return applicationDao;
        } else {
            synchronized(this) {
                if(applicationDao == null) {
                    applicationDao = new TravellerDaoImpl(this);
                }
                return applicationDao;
            }
        }
    }

    @Override
    public final DocumentDao getResultDao() {
        if (faceVerificationDao != null) {
            return faceVerificationDao;
        } else {
            synchronized(this) {
                if(faceVerificationDao == null) {
                    faceVerificationDao = new TravelDocumentDaoImpl(this);
                }
                return faceVerificationDao;
            }
        }
    }

    @Override
    public final TravellerDao2 getScanDao() {
        if (biometricsDao != null) {
            return biometricsDao;
        } else {
            synchronized(this) {
                if(biometricsDao == null) {
                    biometricsDao = new BiometricDaoImpl(this);
                }
                return biometricsDao;
            }
        }
    }

    @Override
    public final ApplicationDao2 getImageDao() {
        if (personalInfoDao != null) {
            return personalInfoDao;
        } else {
            synchronized(this) {
                if(personalInfoDao == null) {
                    personalInfoDao = new PersonalInfoDaoImpl(this);
                }
                return personalInfoDao;
            }
        }
    }

    @Override
    public final AnswerDao getPassportDao() {
        if (travellerDao != null) {
            return travellerDao;
        } else {
            synchronized(this) {
                if(travellerDao == null) {
                    travellerDao = new FaceVerificationDaoImpl(this);
                }
                return travellerDao;
            }
        }
    }

    @Override
    public final ApplicationDao getEntityDao() {
        if (travelDocumentDao != null) {
            return travelDocumentDao;
        } else {
            synchronized(this) {
                if(travelDocumentDao == null) {
                    travelDocumentDao = new ApplicationDaoImpl(this);
                }
                return travelDocumentDao;
            }
        }
    }

    @Override
    public final ProfileSnapshotDao getTravellerDao() {
        if (profileSnapshotDao != null) {
            return profileSnapshotDao;
        } else {
            synchronized(this) {
                if(profileSnapshotDao == null) {
                    profileSnapshotDao = new ProfileSnapshotDaoImpl(this);
                }
                return profileSnapshotDao;
            }
        }
    }

    // Creates the modification log table and its triggers the first time the database is opened.
    static void initInvalidationTracker(AppDatabase_Impl database, SupportSQLiteDatabase db) {
        // Called from the delegate's `onOpen`, after foreign keys have been enabled on the
        // connection.
        database.internalInitInvalidationTracker(db);
    }
}
