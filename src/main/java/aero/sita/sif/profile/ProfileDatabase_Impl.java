/*
 * Builds and manages a Room-backed SQLite database that keeps one `profile` table and three child
 * tables (`travelDocument`, `face`, `faceVerification`), plus a `ProfileDetail` view that joins a
 * profile with its document and latest face image. `createOpenHelper` wires a delegate that
 * creates, drops, opens and validates the schema, and `createInvalidationTracker` tells Room which
 * tables notify observers of the view. `clearAllTables` wipes every table in one transaction and
 * then compacts the file. Five accessors each lazily create one DAO per database instance, guarded
 * by double-checked locking on `this`. `getRequiredTypeConverters` pairs each DAO interface with
 * the converters its implementation needs.
 */
package aero.sita.sif.profile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.*;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.*;
import androidx.sqlite.db.*;
import kotlin.jvm.internal.Intrinsics;

import app.core.FaceDao;
import app.core.FaceDaoImpl;
import app.core.FaceVerificationDao;
import app.core.FaceVerificationDaoImpl2;
import app.core.ProfileDaoImpl;
import app.core.ProfileDetailDao;
import app.core.RecordDao2;
import app.core.SessionDao;
import app.core.DocumentSource;
import app.core.TravelDocumentDao2;

/**
 * Concrete database: the schema SQL and the validation tables below must describe the same
 * columns, keys and indices, or `onValidateSchema` rejects a database this class just created.
 */
public final class ProfileDatabase_Impl extends ProfileDatabase {
    /**
     * Cached `FaceDao`, built on first call to `sessionTable()`; volatile so a thread that skips
     * the lock still sees a fully constructed instance.
     */
    private volatile FaceDao profileDao;

    /**
     * Cached `RecordDao2`, built on first call to `credentialTable()`.
     */
    private volatile RecordDao2 travelDocumentDao;

    /**
     * Cached `SessionDao`, built on first call to `historyTable()`.
     */
    private volatile SessionDao faceDao;

    /**
     * Cached `DocumentSource`, built on first call to `settingsTable()`.
     */
    private volatile DocumentSource faceVerificationDao;

    /**
     * Cached `FaceVerificationDao`, built on first call to `preferenceTable()`.
     */
    private volatile FaceVerificationDao profileDetailDao;

    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The delegate carries every schema step the open helper runs: it creates tables on a
        // fresh file, checks the stored schema on open, and runs the per-connection setup in
        // `onOpen`.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(240620) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase db) {
                // `profile` is the parent row; AUTOINCREMENT keeps ids from being reused after a
                // delete, so child rows never attach to a recycled id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `profile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isVerified` INTEGER NOT NULL, `isAuthenticated` INTEGER NOT NULL, `createdOn` INTEGER NOT NULL, `updatedOn` INTEGER NOT NULL)");
                // Every document row needs a `profileId` that exists in `profile`; ON DELETE
                // CASCADE removes a profile's documents with it, but only while foreign keys are
                // enabled on the connection.
                db.execSQL("CREATE TABLE IF NOT EXISTS `travelDocument` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `documentType` TEXT, `givenName` TEXT, `familyName` TEXT, `familyAndGivenName` TEXT, `sex` TEXT, `dateOfBirth` TEXT, `nationalityCode` TEXT, `nationality` TEXT, `dateOfExpiry` TEXT, `dateOfIssue` TEXT, `issuingStateName` TEXT, `issuingStateCode` TEXT, `authority` TEXT, `placeOfBirth` TEXT, `personalNumber` TEXT, `documentImage` TEXT, `dg2Image` TEXT, `vizImage` TEXT, `mrzString` TEXT, `documentId` TEXT NOT NULL, `isPrimary` INTEGER NOT NULL, `isEPassport` INTEGER NOT NULL, `verified` INTEGER NOT NULL, `capturedOn` INTEGER NOT NULL, `verification` TEXT, `additionalData` TEXT, `rawData` TEXT NOT NULL, `error` TEXT, `travelDocumentType` TEXT, `diDocType` INTEGER, `hasDTC` INTEGER NOT NULL, `rawDigitalPassport` TEXT, `profileId` INTEGER NOT NULL, FOREIGN KEY(`profileId`) REFERENCES `profile`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Index on the foreign key column lets lookups by profile, and the cascade's
                // search for child rows, avoid scanning the whole table.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_travelDocument_profileId` ON `travelDocument` (`profileId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `face` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isValid` INTEGER NOT NULL, `isCompliant` INTEGER NOT NULL, `score` TEXT NOT NULL, `scoreFrr` REAL, `decision` TEXT, `type` TEXT NOT NULL, `image` TEXT, `capturedOn` INTEGER NOT NULL, `metrics` TEXT, `exception` TEXT, `rawData` TEXT NOT NULL, `error` TEXT, `profileId` INTEGER NOT NULL, FOREIGN KEY(`profileId`) REFERENCES `profile`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_face_profileId` ON `face` (`profileId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `faceVerification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `score` REAL, `percentage` REAL, `result` INTEGER, `rawData` TEXT NOT NULL, `error` TEXT, `profileId` INTEGER NOT NULL, FOREIGN KEY(`profileId`) REFERENCES `profile`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_faceVerification_profileId` ON `faceVerification` (`profileId`)");
                // SQL AND binds tighter than OR, so `isVerified == 1` is applied only together
                // with the latest-image test; a row whose joined face image is null passes through
                // the first branch alone. The pieces join to text that must equal the view SQL
                // checked in `onValidateSchema`, including the missing space after `updatedOn,`.
                db.execSQL("CREATE VIEW `ProfileDetail` AS SELECT profile.id, profile.isAuthenticated, profile.updatedOn," +
                       "travelDocument.documentId, travelDocument.givenName, travelDocument.familyName, travelDocument.sex, travelDocument.dateOfBirth, travelDocument.dateOfIssue, travelDocument.dateOfExpiry, travelDocument.nationality, travelDocument.nationalityCode, travelDocument.issuingStateName, travelDocument.issuingStateCode, travelDocument.vizImage, travelDocument.dg2Image, travelDocument.personalNumber, travelDocument.hasDTC, travelDocument.rawDigitalPassport, travelDocument.travelDocumentType," +
                       " face.image FROM profile INNER JOIN travelDocument ON profile.id == travelDocument.profileId LEFT OUTER JOIN face ON profile.id == face.profileId WHERE face.image IS NULL OR face.image = (SELECT image FROM face where profileId = profile.id ORDER BY capturedOn DESC LIMIT 1) AND profile.isVerified == 1");
                // Room keeps its own bookkeeping table; row 42 holds the identity hash that is
                // compared on later opens.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here is the same string passed as the first hash to the
                // `RoomOpenHelper` below; if the two differ, the stored schema is treated as a
                // different one.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '56ac34795fa3e5366b33162bc40cc9d8')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `profile`");
                db.execSQL("DROP TABLE IF EXISTS `travelDocument`");
                db.execSQL("DROP TABLE IF EXISTS `face`");
                db.execSQL("DROP TABLE IF EXISTS `faceVerification`");
                // The view is removed with DROP VIEW because DROP TABLE does not apply to it.
                db.execSQL("DROP VIEW IF EXISTS `ProfileDetail`");
                if (mCallbacks != null) {
                    // Registered callbacks only get the connection checked here.
                    for (RoomDatabase.Callback _cb : mCallbacks) {
                        Intrinsics.checkNotNullParameter(db, "");
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase db) {
                // Runs after `createAllTables` on a new file; the loop only asserts the connection
                // is non-null for each registered callback, throwing `NullPointerException` when
                // it is null.
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _cb : mCallbacks) {
                        Intrinsics.checkNotNullParameter(db, "");
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase db) {
                // Stored so the base class can hand out this connection later.
                mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                // Must follow `mDatabase` being set, because the tracker installs its bookkeeping
                // on this connection.
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _cb : mCallbacks) {
                        Intrinsics.checkNotNullParameter(db, "");
                    }
                }
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase db) {
                // Clears full-text search sync triggers before a migration changes tables; this
                // schema declares no FTS tables, so the call finds nothing to drop.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Nothing runs after a migration; validation happens separately in `onValidateSchema`.
            @Override
            public final void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Expected columns for `profile`. Each `Column` is name, affinity, not-null flag,
                // primary key position (1 for `id`, 0 for the rest), default value (none) and a
                // created-from marker.
                final HashMap<String, TableInfo.Column> _columnsProfile = new HashMap<String, TableInfo.Column>(5);
                _columnsProfile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsProfile.put("isVerified", new TableInfo.Column("isVerified", "INTEGER", true, 0, null, 1));
                _columnsProfile.put("isAuthenticated", new TableInfo.Column("isAuthenticated", "INTEGER", true, 0, null, 1));
                _columnsProfile.put("createdOn", new TableInfo.Column("createdOn", "INTEGER", true, 0, null, 1));
                _columnsProfile.put("updatedOn", new TableInfo.Column("updatedOn", "INTEGER", true, 0, null, 1));
                // Empty sets are still required: `profile` has no foreign keys or indices, and an
                // extra one found in the file would make the comparison fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysProfile = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesProfile = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoProfile = new TableInfo("profile", _columnsProfile, _foreignKeysProfile, _indicesProfile);
                // Reads the live column, key and index layout of the table from the open file.
                final TableInfo _existingProfile = TableInfo.read(db, "profile");
                // Checks stop at the first mismatch; the message names the table and its entity
                // class and prints both layouts, so the later tables are not checked in that case.
                if (!_infoProfile.equals(_existingProfile)) {
                    return new RoomOpenHelper.ValidationResult(false, "profile(aero.sita.sif.profile.entity.Profile).\n"
                            + " Expected:\n" + _infoProfile + "\n"
                            + " Found:\n" + _existingProfile);
                }
                // Capacity 34 matches the number of columns put below, one for each column in the
                // CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsTravelDocument = new HashMap<String, TableInfo.Column>(34);
                _columnsTravelDocument.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTravelDocument.put("documentType", new TableInfo.Column("documentType", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("givenName", new TableInfo.Column("givenName", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("familyName", new TableInfo.Column("familyName", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("familyAndGivenName", new TableInfo.Column("familyAndGivenName", "TEXT", false, 0, null, 1));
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
                _columnsTravelDocument.put("dg2Image", new TableInfo.Column("dg2Image", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("vizImage", new TableInfo.Column("vizImage", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("mrzString", new TableInfo.Column("mrzString", "TEXT", false, 0, null, 1));
                // `documentId`, `rawData`, the flag columns and `profileId` are the not-null ones
                // here, matching NOT NULL in the table SQL.
                _columnsTravelDocument.put("documentId", new TableInfo.Column("documentId", "TEXT", true, 0, null, 1));
                _columnsTravelDocument.put("isPrimary", new TableInfo.Column("isPrimary", "INTEGER", true, 0, null, 1));
                _columnsTravelDocument.put("isEPassport", new TableInfo.Column("isEPassport", "INTEGER", true, 0, null, 1));
                _columnsTravelDocument.put("verified", new TableInfo.Column("verified", "INTEGER", true, 0, null, 1));
                _columnsTravelDocument.put("capturedOn", new TableInfo.Column("capturedOn", "INTEGER", true, 0, null, 1));
                _columnsTravelDocument.put("verification", new TableInfo.Column("verification", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("additionalData", new TableInfo.Column("additionalData", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("rawData", new TableInfo.Column("rawData", "TEXT", true, 0, null, 1));
                _columnsTravelDocument.put("error", new TableInfo.Column("error", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("travelDocumentType", new TableInfo.Column("travelDocumentType", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("diDocType", new TableInfo.Column("diDocType", "INTEGER", false, 0, null, 1));
                _columnsTravelDocument.put("hasDTC", new TableInfo.Column("hasDTC", "INTEGER", true, 0, null, 1));
                _columnsTravelDocument.put("rawDigitalPassport", new TableInfo.Column("rawDigitalPassport", "TEXT", false, 0, null, 1));
                _columnsTravelDocument.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTravelDocument = new HashSet<TableInfo.ForeignKey>(1);
                // Arguments are referenced table, ON DELETE action, ON UPDATE action, child
                // columns and parent columns, mirroring `FOREIGN KEY(profileId) REFERENCES
                // profile(id) ON UPDATE NO ACTION ON DELETE CASCADE`.
                _foreignKeysTravelDocument.add(new TableInfo.ForeignKey("profile", "CASCADE", "NO ACTION", Arrays.asList("profileId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesTravelDocument = new HashSet<TableInfo.Index>(1);
                // Non-unique, ascending index on `profileId`; its name must equal the one used in
                // the CREATE INDEX statement.
                _indicesTravelDocument.add(new TableInfo.Index("index_travelDocument_profileId", false, Arrays.asList("profileId"), Arrays.asList("ASC")));
                final TableInfo _infoTravelDocument = new TableInfo("travelDocument", _columnsTravelDocument, _foreignKeysTravelDocument, _indicesTravelDocument);
                final TableInfo _existingTravelDocument = TableInfo.read(db, "travelDocument");
                if (!_infoTravelDocument.equals(_existingTravelDocument)) {
                    return new RoomOpenHelper.ValidationResult(false, "travelDocument(aero.sita.sif.profile.entity.TravelDocument).\n"
                            + " Expected:\n" + _infoTravelDocument + "\n"
                            + " Found:\n" + _existingTravelDocument);
                }
                // The `face` table has 14 columns; `score` is stored as TEXT and declared
                // not-null, while `scoreFrr` is a nullable REAL.
                final HashMap<String, TableInfo.Column> _columnsFace = new HashMap<String, TableInfo.Column>(14);
                _columnsFace.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsFace.put("isValid", new TableInfo.Column("isValid", "INTEGER", true, 0, null, 1));
                _columnsFace.put("isCompliant", new TableInfo.Column("isCompliant", "INTEGER", true, 0, null, 1));
                _columnsFace.put("score", new TableInfo.Column("score", "TEXT", true, 0, null, 1));
                _columnsFace.put("scoreFrr", new TableInfo.Column("scoreFrr", "REAL", false, 0, null, 1));
                _columnsFace.put("decision", new TableInfo.Column("decision", "TEXT", false, 0, null, 1));
                _columnsFace.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsFace.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
                _columnsFace.put("capturedOn", new TableInfo.Column("capturedOn", "INTEGER", true, 0, null, 1));
                _columnsFace.put("metrics", new TableInfo.Column("metrics", "TEXT", false, 0, null, 1));
                _columnsFace.put("exception", new TableInfo.Column("exception", "TEXT", false, 0, null, 1));
                _columnsFace.put("rawData", new TableInfo.Column("rawData", "TEXT", true, 0, null, 1));
                _columnsFace.put("error", new TableInfo.Column("error", "TEXT", false, 0, null, 1));
                _columnsFace.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFace = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysFace.add(new TableInfo.ForeignKey("profile", "CASCADE", "NO ACTION", Arrays.asList("profileId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesFace = new HashSet<TableInfo.Index>(1);
                _indicesFace.add(new TableInfo.Index("index_face_profileId", false, Arrays.asList("profileId"), Arrays.asList("ASC")));
                final TableInfo _infoFace = new TableInfo("face", _columnsFace, _foreignKeysFace, _indicesFace);
                final TableInfo _existingFace = TableInfo.read(db, "face");
                if (!_infoFace.equals(_existingFace)) {
                    return new RoomOpenHelper.ValidationResult(false, "face(aero.sita.sif.profile.entity.Face).\n"
                            + " Expected:\n" + _infoFace + "\n"
                            + " Found:\n" + _existingFace);
                }
                // `faceVerification` has only nullable result columns apart from `rawData` and
                // `profileId`.
                final HashMap<String, TableInfo.Column> _columnsFaceVerification = new HashMap<String, TableInfo.Column>(7);
                _columnsFaceVerification.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsFaceVerification.put("score", new TableInfo.Column("score", "REAL", false, 0, null, 1));
                _columnsFaceVerification.put("percentage", new TableInfo.Column("percentage", "REAL", false, 0, null, 1));
                _columnsFaceVerification.put("result", new TableInfo.Column("result", "INTEGER", false, 0, null, 1));
                _columnsFaceVerification.put("rawData", new TableInfo.Column("rawData", "TEXT", true, 0, null, 1));
                _columnsFaceVerification.put("error", new TableInfo.Column("error", "TEXT", false, 0, null, 1));
                _columnsFaceVerification.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFaceVerification = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysFaceVerification.add(new TableInfo.ForeignKey("profile", "CASCADE", "NO ACTION", Arrays.asList("profileId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesFaceVerification = new HashSet<TableInfo.Index>(1);
                _indicesFaceVerification.add(new TableInfo.Index("index_faceVerification_profileId", false, Arrays.asList("profileId"), Arrays.asList("ASC")));
                final TableInfo _infoFaceVerification = new TableInfo("faceVerification", _columnsFaceVerification, _foreignKeysFaceVerification, _indicesFaceVerification);
                final TableInfo _existingFaceVerification = TableInfo.read(db, "faceVerification");
                if (!_infoFaceVerification.equals(_existingFaceVerification)) {
                    return new RoomOpenHelper.ValidationResult(false, "faceVerification(aero.sita.sif.profile.entity.FaceVerification).\n"
                            + " Expected:\n" + _infoFaceVerification + "\n"
                            + " Found:\n" + _existingFaceVerification);
                }
                // A view is checked by its SQL text rather than by columns, so this string has to
                // match the created view character for character.
                final ViewInfo _infoProfileDetail = new ViewInfo("ProfileDetail", "CREATE VIEW `ProfileDetail` AS SELECT profile.id, profile.isAuthenticated, profile.updatedOn,travelDocument.documentId, travelDocument.givenName, travelDocument.familyName, travelDocument.sex, travelDocument.dateOfBirth, travelDocument.dateOfIssue, travelDocument.dateOfExpiry, travelDocument.nationality, travelDocument.nationalityCode, travelDocument.issuingStateName, travelDocument.issuingStateCode, travelDocument.vizImage, travelDocument.dg2Image, travelDocument.personalNumber, travelDocument.hasDTC, travelDocument.rawDigitalPassport, travelDocument.travelDocumentType, face.image FROM profile INNER JOIN travelDocument ON profile.id == travelDocument.profileId LEFT OUTER JOIN face ON profile.id == face.profileId WHERE face.image IS NULL OR face.image = (SELECT image FROM face where profileId = profile.id ORDER BY capturedOn DESC LIMIT 1) AND profile.isVerified == 1");
                // Reads back the stored definition of the view from the open file.
                final ViewInfo _existingProfileDetail = ViewInfo.read(db, "ProfileDetail");
                if (!_infoProfileDetail.equals(_existingProfileDetail)) {
                    return new RoomOpenHelper.ValidationResult(false, "ProfileDetail(aero.sita.sif.profile.entity.ProfileDetail).\n"
                            + " Expected:\n" + _infoProfileDetail + "\n"
                            + " Found:\n" + _existingProfileDetail);
                }
                // Reached only when all four tables and the view matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "56ac34795fa3e5366b33162bc40cc9d8", "4e9c4242510b494054de4bff946a3f66");
        // The configuration carries only the context, the file name from `config` and the callback
        // above; the factory taken from `config` builds the real helper from it.
        final SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        builder.name(config.name);
        Intrinsics.checkNotNullParameter(_openCallback, "");
        builder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration configuration = builder.build();
        // The returned helper opens lazily; the delegate methods run on the first connection
        // request, not here.
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        // No shadow tables are mapped since the schema has no full-text tables.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        // Maps each view to the tables it reads, so a write to any of them also invalidates
        // observers of the view.
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(1);
        Set<String> view = new HashSet<String>(3);
        view.add("profile");
        view.add("travelDocument");
        view.add("face");
        // The key is the view name in lower case.
        _viewTables.put("profiledetail", view);
        // All four tables are tracked; `faceVerification` is tracked on its own because the view
        // never reads it.
        String[] tableNames = new String[]{"profile", "travelDocument", "face", "faceVerification"};
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, tableNames);
    }

    @Override
    public final void clearAllTables() {
        // Throws if called from inside a suspending transaction, where a blocking clear is not
        // allowed.
        super.assertNotSuspendingTransaction();
        SupportSQLiteOpenHelper openHelper = getOpenHelper();
        // The helper is created during database init; reaching this with null throws instead of
        // continuing.
        if (openHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }
        final SupportSQLiteDatabase _db = openHelper.getWritableDatabase();
        try {
            super.beginTransaction();
            // Defers foreign key checks to commit, so the delete order cannot fail
            // mid-transaction; by commit time every table is empty and no reference is left
            // dangling.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            // Removing parents first also cascades to their children while foreign keys are on;
            // the following deletes clear any rows that remain.
            _db.execSQL("DELETE FROM `profile`");
            _db.execSQL("DELETE FROM `travelDocument`");
            _db.execSQL("DELETE FROM `face`");
            _db.execSQL("DELETE FROM `faceVerification`");
            SupportSQLiteOpenHelper currentOpenHelper = getOpenHelper();
            if (currentOpenHelper == null) {
                Intrinsics.throwUninitializedPropertyAccessException("");
            }
            // Marked successful on the helper's writable database; if any delete throws, this line
            // is skipped and `endTransaction` rolls every delete back.
            currentOpenHelper.getWritableDatabase().setTransactionSuccessful();
        } finally {
            // Runs even after a failure, so the transaction is always closed.
            super.endTransaction();
            // Forces the write-ahead log into the main file before compaction; the cursor is
            // closed at once since only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // Space is only reclaimed once no transaction is open anymore.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Room uses this map to check that every converter class a DAO needs was registered; each
        // DAO interface is paired with the implementation its accessor creates.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // `SessionDao` is implemented by `ProfileDaoImpl`, the same class `historyTable()` builds.
        _typeConvertersMap.put(SessionDao.class, ProfileDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(RecordDao2.class, TravelDocumentDao2.listClasses());
        _typeConvertersMap.put(FaceDao.class, FaceDaoImpl.noDependencies());
        _typeConvertersMap.put(FaceVerificationDao.class, FaceVerificationDaoImpl2.noDependencies());
        _typeConvertersMap.put(DocumentSource.class, ProfileDetailDao.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are needed, so an empty set is returned.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Returns a new, empty list on each call, so no automatic migrations run.
        final List<Migration> autoMigrations = new ArrayList<Migration>();
        return autoMigrations;
    }

    @Override
    public final SessionDao historyTable() {
        // Fast path without locking once the DAO exists; safe to read because the field is
        // volatile.
        if (faceDao != null) {
            return faceDao;
        } else {
            // All five accessors lock the same monitor, so creating one DAO briefly blocks
            // creation of the others.
            synchronized(this) {
                // Checked again under the lock so two threads racing past the first check still
                // build only one instance.
                if(faceDao == null) {
                    faceDao = new ProfileDaoImpl(this);
                }
                return faceDao;
            }
        }
    }
    @Override
    public final RecordDao2 credentialTable() {
        // Same double-checked pattern; the `RecordDao2` is a `TravelDocumentDao2` bound to this
        // database.
        if (travelDocumentDao != null) {
            return travelDocumentDao;
        } else {
            synchronized(this) {
                if(travelDocumentDao == null) {
                    travelDocumentDao = new TravelDocumentDao2(this);
                }
                return travelDocumentDao;
            }
        }
    }

    @Override
    public final FaceDao sessionTable() {
        // Same pattern; the `FaceDao` is a `FaceDaoImpl` kept in the field named `profileDao`.
        if (profileDao != null) {
            return profileDao;
        } else {
            synchronized(this) {
                if(profileDao == null) {
                    profileDao = new FaceDaoImpl(this);
                }
                return profileDao;
            }
        }
    }

    @Override
    public final FaceVerificationDao preferenceTable() {
        // Same pattern; the `FaceVerificationDao` is a `FaceVerificationDaoImpl2` kept in the
        // field named `profileDetailDao`.
        if (profileDetailDao != null) {
            return profileDetailDao;
        } else {
            synchronized(this) {
                if(profileDetailDao == null) {
                    profileDetailDao = new FaceVerificationDaoImpl2(this);
                }
                return profileDetailDao;
            }
        }
    }

    @Override
    public final DocumentSource settingsTable() {
        // Same pattern; the `DocumentSource` is a `ProfileDetailDao` kept in the field named
        // `faceVerificationDao`.
        if (faceVerificationDao != null) {
            return faceVerificationDao;
        } else {
            synchronized(this) {
                if(faceVerificationDao == null) {
                    faceVerificationDao = new ProfileDetailDao(this);
                }
                return faceVerificationDao;
            }
        }
    }
}
