/*
 * Persists ProfileModel records in a travelDocument SQLite table through Room's DAO machinery,
 * with each public operation running as a suspending call via CoroutinesRoom.execute. The
 * constructor builds the statement adapters once. Insert and delete run them inside an explicit
 * write transaction, while getByProfileId runs a read query and rebuilds models row by row.
 * Scalars bind directly and booleans become 1 or 0. List and error fields are stored as Gson JSON
 * text, and the document-type enum is stored by its constant name through a pair of static
 * converters that reject unknown values.
 */
package app.core;

import aero.sita.sif.traveldocument.constant.TravelDocumentType;

import androidx.room.*;
import androidx.room.util.*;
import androidx.sqlite.db.*;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The adapters and the shared statement are created once per instance and kept in fields, so one
 * instance serves repeated calls against the same database.
 */
public final class TravelDocumentDao2 implements RecordDao2 {
    private final JsonConverters converter;
    /**
     * Database that every adapter, statement and query here is tied to; it also supplies the
     * transaction calls and the open helper used by insert and delete.
     */
    private final RoomDatabase database;
    /**
     * Deletes a single row matched by primary key.
     */
    private final EntityDeletionOrUpdateAdapter<ProfileModel> deleteAdapter;
    /**
     * Shared statement that deletes every row with a given profileId; the value is bound when the
     * statement is used.
     */
    private final SharedSQLiteStatement deleteByProfileStatement;
    /**
     * Holds the INSERT statement; insert relies on it to return the new row id.
     */
    private final EntityInsertionAdapter<ProfileModel> insertAdapter;
    /**
     * Holds the full-row UPDATE keyed by id; delete uses it through handle.
     */
    private final EntityDeletionOrUpdateAdapter<ProfileModel> updateAdapter;

    /**
     * No SQL runs here; the adapters only hold the database and their query text until a method
     * uses them.
     */
    public TravelDocumentDao2(RoomDatabase roomDatabase) {
        this.converter = new JsonConverters();
        this.database = roomDatabase;
        // Binds a ProfileModel to the 34 placeholders of the insert. Each bind index is its
        // position in the column list, so adding or reordering a column means changing both the
        // SQL and every index below.
        this.insertAdapter = new EntityInsertionAdapter<ProfileModel>(roomDatabase) {
            @Override
            public final String createQuery() {
                // OR ABORT makes a constraint conflict fail the statement, so the insert call
                // throws instead of replacing a row. nullif(?, 0) turns an id of 0 into NULL, so a
                // model that has never been stored is not written with the literal id 0.
                return "INSERT OR ABORT INTO `travelDocument` (`id`,`documentType`,`givenName`,`familyName`,`familyAndGivenName`,`sex`,`dateOfBirth`,`nationalityCode`,`nationality`,`dateOfExpiry`,`dateOfIssue`,`issuingStateName`,`issuingStateCode`,`authority`,`placeOfBirth`,`personalNumber`,`documentImage`,`dg2Image`,`vizImage`,`mrzString`,`documentId`,`isPrimary`,`isEPassport`,`verified`,`capturedOn`,`verification`,`additionalData`,`rawData`,`error`,`travelDocumentType`,`diDocType`,`hasDTC`,`rawDigitalPassport`,`profileId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, ProfileModel documentDetails) {
                // Index 1 is the id, which the SQL passes through nullif.
                statement.bindLong(1, documentDetails.getId());
                // Each nullable string below follows the same rule: bindNull when the getter
                // returns null, otherwise bindString, so absent values are stored as SQL NULL
                // rather than as text.
                if (documentDetails.getSurname() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, documentDetails.getSurname());
                }
                if (documentDetails.getGivenNames() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, documentDetails.getGivenNames());
                }
                if (documentDetails.getNationality() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, documentDetails.getNationality());
                }
                if (documentDetails.getDocumentNumber() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, documentDetails.getDocumentNumber());
                }
                if (documentDetails.getIssuingState() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, documentDetails.getIssuingState());
                }
                if (documentDetails.getDateOfBirth() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, documentDetails.getDateOfBirth());
                }
                if (documentDetails.getPlaceOfBirth() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, documentDetails.getPlaceOfBirth());
                }
                if (documentDetails.getSex() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, documentDetails.getSex());
                }
                if (documentDetails.getExpiryDate() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, documentDetails.getExpiryDate());
                }
                if (documentDetails.getIssueDate() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, documentDetails.getIssueDate());
                }
                if (documentDetails.getMrzLine1() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, documentDetails.getMrzLine1());
                }
                if (documentDetails.getMrzLine2() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, documentDetails.getMrzLine2());
                }
                if (documentDetails.getPersonalNumber() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, documentDetails.getPersonalNumber());
                }
                if (documentDetails.getIssuingAuthority() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, documentDetails.getIssuingAuthority());
                }
                if (documentDetails.getSignature() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, documentDetails.getSignature());
                }
                if (documentDetails.getAddress() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, documentDetails.getAddress());
                }
                if (documentDetails.getPhotoBase64() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, documentDetails.getPhotoBase64());
                }
                if (documentDetails.getThumbnailBase64() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, documentDetails.getThumbnailBase64());
                }
                if (documentDetails.getChipData() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, documentDetails.getChipData());
                }
                if (documentDetails.getDocumentId() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, documentDetails.getDocumentId());
                }
                // Booleans are stored as integers: true binds 1 and false binds 0. getByProfileId
                // reads them back with != 0, so any nonzero stored value counts as true.
                statement.bindLong(22, documentDetails.getChipPresent() ? 1 : 0);
                statement.bindLong(23, documentDetails.getAuthenticated() ? 1 : 0);
                statement.bindLong(24, documentDetails.getVerified() ? 1 : 0);
                // A primitive long, so index 25 always receives a value and never NULL.
                statement.bindLong(25, documentDetails.getReadAt());
                // Lists and the error object are serialized to JSON with Gson using the write
                // types from JsonConverters; getByProfileId decodes this text with the matching
                // read types.
                String json = new Gson().toJson(documentDetails.getScoreEntries(), new JsonConverters.VerificationListWriteType().getType());
                if (json == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, json);
                }
                String json2 = new Gson().toJson(documentDetails.getAttributes(), new JsonConverters.AdditionalDataWriteType().getType());
                if (json2 == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, json2);
                }
                if (documentDetails.getLocale() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, documentDetails.getLocale());
                }
                String json3 = new Gson().toJson(documentDetails.getValidationResult(), new JsonConverters.TravelErrorToJsonType().getType());
                if (json3 == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, json3);
                }
                // The enum is stored by constant name, so PASSPORT binds the text PASSPORT. A
                // constant the converter does not list throws IllegalArgumentException and aborts
                // the bind.
                if (documentDetails.getDocumentType() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, TravelDocumentDao2.documentTypeToString(documentDetails.getDocumentType()));
                }
                // A null version stores NULL; otherwise the boxed value is unboxed and widened to
                // long for bindLong.
                if (documentDetails.getVersion() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindLong(31, documentDetails.getVersion().intValue());
                }
                statement.bindLong(32, documentDetails.getExpired() ? 1 : 0);
                if (documentDetails.getChecksum() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, documentDetails.getChecksum());
                }
                // This is the last placeholder, index 34; a primitive long, so it always binds a
                // value.
                statement.bindLong(34, documentDetails.getLastSyncedOn());
            }
        };
        // Deletes by primary key only, binding the model's id as the single parameter; the other
        // fields are ignored.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ProfileModel>(roomDatabase) {
            @Override
            public final String createQuery() {
                return "DELETE FROM `travelDocument` WHERE `id` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, ProfileModel documentDetails) {
                statement.bindLong(1, documentDetails.getId());
            }
        };
        // Rewrites every column of the row whose id matches. It binds the same 34 values as the
        // insert adapter, in the same order, plus the id again as parameter 35 for the WHERE
        // clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ProfileModel>(roomDatabase) {
            @Override
            public final String createQuery() {
                // SET also assigns id from parameter 1, so the model's id both selects and
                // rewrites the row. With id 7, parameters 1 and 35 are both 7 and the key stays
                // unchanged.
                return "UPDATE OR ABORT `travelDocument` SET `id` = ?,`documentType` = ?,`givenName` = ?,`familyName` = ?,`familyAndGivenName` = ?,`sex` = ?,`dateOfBirth` = ?,`nationalityCode` = ?,`nationality` = ?,`dateOfExpiry` = ?,`dateOfIssue` = ?,`issuingStateName` = ?,`issuingStateCode` = ?,`authority` = ?,`placeOfBirth` = ?,`personalNumber` = ?,`documentImage` = ?,`dg2Image` = ?,`vizImage` = ?,`mrzString` = ?,`documentId` = ?,`isPrimary` = ?,`isEPassport` = ?,`verified` = ?,`capturedOn` = ?,`verification` = ?,`additionalData` = ?,`rawData` = ?,`error` = ?,`travelDocumentType` = ?,`diDocType` = ?,`hasDTC` = ?,`rawDigitalPassport` = ?,`profileId` = ? WHERE `id` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, ProfileModel documentDetails) {
                // Indices 1 to 34 mirror the insert bind exactly; any change there must be made
                // here too to keep the two statements consistent.
                statement.bindLong(1, documentDetails.getId());
                if (documentDetails.getSurname() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, documentDetails.getSurname());
                }
                if (documentDetails.getGivenNames() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, documentDetails.getGivenNames());
                }
                if (documentDetails.getNationality() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, documentDetails.getNationality());
                }
                if (documentDetails.getDocumentNumber() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, documentDetails.getDocumentNumber());
                }
                if (documentDetails.getIssuingState() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, documentDetails.getIssuingState());
                }
                if (documentDetails.getDateOfBirth() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, documentDetails.getDateOfBirth());
                }
                if (documentDetails.getPlaceOfBirth() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, documentDetails.getPlaceOfBirth());
                }
                if (documentDetails.getSex() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, documentDetails.getSex());
                }
                if (documentDetails.getExpiryDate() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, documentDetails.getExpiryDate());
                }
                if (documentDetails.getIssueDate() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, documentDetails.getIssueDate());
                }
                if (documentDetails.getMrzLine1() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, documentDetails.getMrzLine1());
                }
                if (documentDetails.getMrzLine2() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, documentDetails.getMrzLine2());
                }
                if (documentDetails.getPersonalNumber() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, documentDetails.getPersonalNumber());
                }
                if (documentDetails.getIssuingAuthority() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, documentDetails.getIssuingAuthority());
                }
                if (documentDetails.getSignature() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, documentDetails.getSignature());
                }
                if (documentDetails.getAddress() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, documentDetails.getAddress());
                }
                if (documentDetails.getPhotoBase64() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, documentDetails.getPhotoBase64());
                }
                if (documentDetails.getThumbnailBase64() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, documentDetails.getThumbnailBase64());
                }
                if (documentDetails.getChipData() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, documentDetails.getChipData());
                }
                if (documentDetails.getDocumentId() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, documentDetails.getDocumentId());
                }
                statement.bindLong(22, documentDetails.getChipPresent() ? 1 : 0);
                statement.bindLong(23, documentDetails.getAuthenticated() ? 1 : 0);
                statement.bindLong(24, documentDetails.getVerified() ? 1 : 0);
                statement.bindLong(25, documentDetails.getReadAt());
                String json = new Gson().toJson(documentDetails.getScoreEntries(), new JsonConverters.VerificationListWriteType().getType());
                if (json == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, json);
                }
                String json2 = new Gson().toJson(documentDetails.getAttributes(), new JsonConverters.AdditionalDataWriteType().getType());
                if (json2 == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, json2);
                }
                if (documentDetails.getLocale() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, documentDetails.getLocale());
                }
                String json3 = new Gson().toJson(documentDetails.getValidationResult(), new JsonConverters.TravelErrorToJsonType().getType());
                if (json3 == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, json3);
                }
                if (documentDetails.getDocumentType() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, TravelDocumentDao2.documentTypeToString(documentDetails.getDocumentType()));
                }
                if (documentDetails.getVersion() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindLong(31, documentDetails.getVersion().intValue());
                }
                statement.bindLong(32, documentDetails.getExpired() ? 1 : 0);
                if (documentDetails.getChecksum() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, documentDetails.getChecksum());
                }
                statement.bindLong(34, documentDetails.getLastSyncedOn());
                // This is the WHERE parameter. SQLite treats an unbound parameter as NULL, and id
                // = NULL matches no row, so without this bind the update would change nothing.
                statement.bindLong(35, documentDetails.getId());
            }
        };
        // Parameterised delete of all documents for one profile; as a SharedSQLiteStatement, its
        // compiled form can be reused across calls.
        this.deleteByProfileStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public final String createQuery() {
                return "DELETE FROM travelDocument WHERE profileId = ?";
            }
        };
    }

    /**
     * Inserts one model inside a write transaction and delivers the new row id through the
     * continuation. Called from Java, the returned Object is either that Long or Kotlin's
     * suspension marker, per the continuation-passing convention.
     */
    @Override
    public Object insert(ProfileModel documentDetails, Continuation<? super Long> continuation) throws Exception {
        final ProfileModel documentDetails2 = documentDetails;
        // The true flag marks the work as transactional, so Room dispatches the callable on its
        // transaction executor.
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            public Long call() throws Exception {
                // The explicit transaction wraps the insert, so the success mark and
                // endTransaction below decide whether the row is kept.
                TravelDocumentDao2.this.database.beginTransaction();
                long insertedId;
                try {
                    // Returns the rowid of the inserted row. An ABORT conflict throws here, which
                    // skips the success mark.
                    insertedId = TravelDocumentDao2.this.insertAdapter.insertAndReturnId(documentDetails2);
                    SupportSQLiteOpenHelper openHelper = TravelDocumentDao2.this.database.getOpenHelper();
                    // A null open helper throws UninitializedPropertyAccessException, so the
                    // transaction is never marked successful and the finally block ends it without
                    // committing.
                    if (openHelper == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("");
                        openHelper = null;
                    }
                    // Must run after the insert and before endTransaction; without it,
                    // endTransaction rolls the insert back.
                    openHelper.getWritableDatabase().setTransactionSuccessful();
                } finally {
                    // End the transaction, through the auto-closer when one is set
                    RoomDatabase roomDatabase = TravelDocumentDao2.this.database;
                    roomDatabase.endTransaction();
                }
                // Reached only when both the insert and the success mark completed without
                // throwing.
                return insertedId;
            }
        }, continuation);
    }

    /**
     * Runs the update adapter's handle on the model inside a write transaction and completes with
     * Unit. The row touched is the one whose id matches the model's id.
     */
    @Override
    public Object delete(ProfileModel documentDetails, Continuation<? super Unit> continuation) throws Exception {
        final ProfileModel documentDetails2 = documentDetails;
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                // Follows the same transaction pattern as insert: begin, write, mark successful,
                // then end in finally.
                TravelDocumentDao2.this.database.beginTransaction();
                try {
                    // handle binds the full model and executes the UPDATE built in the
                    // constructor; a model whose id matches no row changes nothing and does not
                    // throw.
                    TravelDocumentDao2.this.updateAdapter.handle(documentDetails2);
                    SupportSQLiteOpenHelper openHelper = TravelDocumentDao2.this.database.getOpenHelper();
                    if (openHelper == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("");
                        openHelper = null;
                    }
                    // As in insert, skipping this leaves the transaction unmarked, and
                    // endTransaction discards the change.
                    openHelper.getWritableDatabase().setTransactionSuccessful();
                    // Returning from inside try still runs the finally, so the transaction is
                    // ended before Unit reaches the caller.
                    return Unit.INSTANCE;
                } finally {
                    // End the transaction, through the auto-closer when one is set
                    RoomDatabase roomDatabase = TravelDocumentDao2.this.database;
                    roomDatabase.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Reads every row whose profileId matches and completes with the rebuilt models, which is an
     * empty list when no row matches.
     */
    @Override
    public Object getByProfileId(long profileId, Continuation<? super List<ProfileModel>> continuation) throws Exception {
        // Takes a pooled query object sized for one argument; it must be released after use, which
        // the finally block below does.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM travelDocument WHERE profileId LIKE ?", 1);
        acquire.bindLong(1, profileId);
        // Passed to execute so that cancelling the calling coroutine can cancel the running query.
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // false means no transaction is opened for this read.
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<List<ProfileModel>>() {
            public List<ProfileModel> call() throws Exception {
                // The false argument reads the cursor in place rather than copying it first; the
                // cursor is closed in finally.
                Cursor query = DBUtil.query(TravelDocumentDao2.this.database, acquire, false, null);
                List<ProfileModel> result;
                try {
                    // Column indices are looked up by name once, before the loop.
                    // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a
                    // column, which fails the whole read rather than a single row.
                    int idColumn = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int documentTypeColumn = CursorUtil.getColumnIndexOrThrow(query, "documentType");
                    int givenNameColumn = CursorUtil.getColumnIndexOrThrow(query, "givenName");
                    int familyNameColumn = CursorUtil.getColumnIndexOrThrow(query, "familyName");
                    int familyAndGivenNameColumn = CursorUtil.getColumnIndexOrThrow(query, "familyAndGivenName");
                    int sexColumn = CursorUtil.getColumnIndexOrThrow(query, "sex");
                    int dateOfBirthColumn = CursorUtil.getColumnIndexOrThrow(query, "dateOfBirth");
                    int nationalityCodeColumn = CursorUtil.getColumnIndexOrThrow(query, "nationalityCode");
                    int nationalityColumn = CursorUtil.getColumnIndexOrThrow(query, "nationality");
                    int dateOfExpiryColumn = CursorUtil.getColumnIndexOrThrow(query, "dateOfExpiry");
                    int dateOfIssueColumn = CursorUtil.getColumnIndexOrThrow(query, "dateOfIssue");
                    int issuingStateNameColumn = CursorUtil.getColumnIndexOrThrow(query, "issuingStateName");
                    int issuingStateCodeColumn = CursorUtil.getColumnIndexOrThrow(query, "issuingStateCode");
                    int authorityColumn = CursorUtil.getColumnIndexOrThrow(query, "authority");
                    int placeOfBirthColumn = CursorUtil.getColumnIndexOrThrow(query, "placeOfBirth");
                    int personalNumberColumn = CursorUtil.getColumnIndexOrThrow(query, "personalNumber");
                    int documentImageColumn = CursorUtil.getColumnIndexOrThrow(query, "documentImage");
                    int dg2ImageColumn = CursorUtil.getColumnIndexOrThrow(query, "dg2Image");
                    int vizImageColumn = CursorUtil.getColumnIndexOrThrow(query, "vizImage");
                    int mrzStringColumn = CursorUtil.getColumnIndexOrThrow(query, "mrzString");
                    int documentIdColumn = CursorUtil.getColumnIndexOrThrow(query, "documentId");
                    int isPrimaryColumn = CursorUtil.getColumnIndexOrThrow(query, "isPrimary");
                    int isEPassportColumn = CursorUtil.getColumnIndexOrThrow(query, "isEPassport");
                    int verifiedColumn = CursorUtil.getColumnIndexOrThrow(query, "verified");
                    int capturedOnColumn = CursorUtil.getColumnIndexOrThrow(query, "capturedOn");
                    int verificationColumn = CursorUtil.getColumnIndexOrThrow(query, "verification");
                    int additionalDataColumn = CursorUtil.getColumnIndexOrThrow(query, "additionalData");
                    int rawDataColumn = CursorUtil.getColumnIndexOrThrow(query, "rawData");
                    int errorColumn = CursorUtil.getColumnIndexOrThrow(query, "error");
                    int travelDocumentTypeColumn = CursorUtil.getColumnIndexOrThrow(query, "travelDocumentType");
                    int diDocTypeColumn = CursorUtil.getColumnIndexOrThrow(query, "diDocType");
                    int hasDtcColumn = CursorUtil.getColumnIndexOrThrow(query, "hasDTC");
                    int rawDigitalPassportColumn = CursorUtil.getColumnIndexOrThrow(query, "rawDigitalPassport");
                    int profileIdColumn = CursorUtil.getColumnIndexOrThrow(query, "profileId");
                    // Pre-sizes the list to the row count; zero rows give an empty list.
                    result = new ArrayList<>(query.getCount());
                    // The cursor starts before the first row, so each iteration visits one row and
                    // the loop ends after the last.
                    while (query.moveToNext()) {
                        long id = query.getLong(idColumn);
                        // Text columns map SQL NULL to Java null instead of calling getString on a
                        // NULL cell.
                        String documentType = query.isNull(documentTypeColumn) ? null : query.getString(documentTypeColumn);
                        String givenName = query.isNull(givenNameColumn) ? null : query.getString(givenNameColumn);
                        String familyName = query.isNull(familyNameColumn) ? null : query.getString(familyNameColumn);
                        String familyAndGivenName = query.isNull(familyAndGivenNameColumn) ? null : query.getString(familyAndGivenNameColumn);
                        String sex = query.isNull(sexColumn) ? null : query.getString(sexColumn);
                        String dateOfBirth = query.isNull(dateOfBirthColumn) ? null : query.getString(dateOfBirthColumn);
                        String nationalityCode = query.isNull(nationalityCodeColumn) ? null : query.getString(nationalityCodeColumn);
                        String nationality = query.isNull(nationalityColumn) ? null : query.getString(nationalityColumn);
                        String dateOfExpiry = query.isNull(dateOfExpiryColumn) ? null : query.getString(dateOfExpiryColumn);
                        String dateOfIssue = query.isNull(dateOfIssueColumn) ? null : query.getString(dateOfIssueColumn);
                        String issuingStateName = query.isNull(issuingStateNameColumn) ? null : query.getString(issuingStateNameColumn);
                        String issuingStateCode = query.isNull(issuingStateCodeColumn) ? null : query.getString(issuingStateCodeColumn);
                        String authority = query.isNull(authorityColumn) ? null : query.getString(authorityColumn);
                        String placeOfBirth = query.isNull(placeOfBirthColumn) ? null : query.getString(placeOfBirthColumn);
                        String personalNumber = query.isNull(personalNumberColumn) ? null : query.getString(personalNumberColumn);
                        String documentImage = query.isNull(documentImageColumn) ? null : query.getString(documentImageColumn);
                        String dg2Image = query.isNull(dg2ImageColumn) ? null : query.getString(dg2ImageColumn);
                        String vizImage = query.isNull(vizImageColumn) ? null : query.getString(vizImageColumn);
                        String mrzString = query.isNull(mrzStringColumn) ? null : query.getString(mrzStringColumn);
                        String documentId = query.isNull(documentIdColumn) ? null : query.getString(documentIdColumn);
                        // Integer flags decode with != 0: a stored 1 becomes true and a stored 0
                        // becomes false.
                        boolean isPrimary = query.getInt(isPrimaryColumn) != 0;
                        boolean isEPassport = query.getInt(isEPassportColumn) != 0;
                        boolean verified = query.getInt(verifiedColumn) != 0;
                        long capturedOn = query.getLong(capturedOnColumn);
                        String verificationJson = query.isNull(verificationColumn) ? null : query.getString(verificationColumn);
                        // Gson returns null when given null JSON, so a NULL verification column
                        // yields a null list rather than an empty one.
                        List verification = new Gson().fromJson(verificationJson, new JsonConverters.VerificationListReadType().getType());
                        String additionalDataJson = query.isNull(additionalDataColumn) ? null : query.getString(additionalDataColumn);
                        List additionalData = new Gson().fromJson(additionalDataJson, new JsonConverters.AdditionalDataReadType().getType());
                        String rawData = query.isNull(rawDataColumn) ? null : query.getString(rawDataColumn);
                        String errorJson = query.isNull(errorColumn) ? null : query.getString(errorColumn);
                        // The error column is decoded the same way and cast to SitaError;
                        // malformed JSON makes Gson throw, which aborts the whole read.
                        SitaError error = (SitaError) new Gson().fromJson(errorJson, new JsonConverters.TravelErrorFromJsonType().getType());
                        TravelDocumentType travelDocumentType;
                        // NULL is checked first because documentTypeFromString calls equals on its
                        // argument and throws IllegalArgumentException on unknown text.
                        if (query.isNull(travelDocumentTypeColumn)) {
                            travelDocumentType = null;
                        } else {
                            travelDocumentType = TravelDocumentDao2.documentTypeFromString(query.getString(travelDocumentTypeColumn));
                        }
                        Integer diDocType;
                        if (query.isNull(diDocTypeColumn)) {
                            diDocType = null;
                        } else {
                            // getInt is autoboxed here, which keeps a stored NULL distinct from 0.
                            diDocType = query.getInt(diDocTypeColumn);
                        }
                        boolean hasDtc = query.getInt(hasDtcColumn) != 0;
                        String rawDigitalPassport = query.isNull(rawDigitalPassportColumn) ? null : query.getString(rawDigitalPassportColumn);
                        long rowProfileId = query.getLong(profileIdColumn);
                        // The first 34 arguments follow the column order; the seven nulls and the
                        // final false fill constructor parameters that have no column in this
                        // table.
                        result.add(new ProfileModel(id, documentType, givenName, familyName, familyAndGivenName, sex, dateOfBirth, nationalityCode, nationality, dateOfExpiry, dateOfIssue, issuingStateName, issuingStateCode, authority, placeOfBirth, personalNumber, documentImage, dg2Image, vizImage, mrzString, documentId, isPrimary, isEPassport, verified, capturedOn, verification, additionalData, rawData, error, travelDocumentType, diDocType, hasDtc, rawDigitalPassport, rowProfileId, null, null, null, null, null, null, null, false));
                    }
                } finally {
                    // Runs even when a lookup, decode or conversion throws, so the cursor is
                    // closed on every path.
                    query.close();
                    // Returns the query object to Room's shared pool; acquire must not be used
                    // after this.
                    acquire.release();
                }
                return result;
            }
        }, continuation);
    }

    /**
     * Returns an immutable empty list, so callers receive no classes from this DAO.
     */
    public static List<Class<?>> listClasses() {
        return Collections.emptyList();
    }

    /**
     * Maps each supported enum constant to its exact name, the form stored in the
     * travelDocumentType column; for example, VISA becomes VISA. Any other constant throws, so a
     * new enum constant needs a case here and in documentTypeFromString.
     */
    static String documentTypeToString(TravelDocumentType travelDocumentType) {
        switch (travelDocumentType) {
            case PASSPORT:
                return "PASSPORT";
            case NATIONAL_ID:
                return "NATIONAL_ID";
            case DRIVER_LICENSE:
                return "DRIVER_LICENSE";
            case VISA:
                return "VISA";
            case BARCODE:
                return "BARCODE";
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + travelDocumentType);
        }
    }

    /**
     * This is the inverse of documentTypeToString and matches exactly and case-sensitively:
     * BARCODE returns BARCODE, while barcode reaches the throw. A null argument would throw
     * NullPointerException, which is why the reader checks isNull first.
     */
    static TravelDocumentType documentTypeFromString(String str) {
        if (str.equals("PASSPORT")) {
            return TravelDocumentType.PASSPORT;
        }
        if (str.equals("NATIONAL_ID")) {
            return TravelDocumentType.NATIONAL_ID;
        }
        if (str.equals("DRIVER_LICENSE")) {
            return TravelDocumentType.DRIVER_LICENSE;
        }
        if (str.equals("VISA")) {
            return TravelDocumentType.VISA;
        }
        if (str.equals("BARCODE")) {
            return TravelDocumentType.BARCODE;
        }
        // Unknown stored text fails the whole getByProfileId read, because the exception
        // propagates out of the row loop.
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + str);
    }
}
