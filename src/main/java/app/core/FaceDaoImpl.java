/*
 * Maps BookingRecord objects to rows of the `face` table and back, running all SQL through Room on
 * the RoomDatabase given to the constructor. The constructor builds the insert, update and delete
 * statements once, as adapters that bind a record's fields by position. insert runs the insertion
 * adapter inside a transaction on Room's coroutine executor and completes with the new row id.
 * getFacesByProfileId runs a pooled query, turns each cursor row into a BookingRecord, decodes the
 * `error` column from JSON with Gson, and completes with the list. Both suspending methods hand
 * their work to CoroutinesRoom.execute, so callers get either the result or the coroutine
 * suspension marker.
 */
package app.core;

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

public final class FaceDaoImpl implements FaceDao {
    private final JsonConverters __jsonConverters = new JsonConverters();
    /**
     * Database that every adapter, query and transaction in this class runs against; the adapters
     * receive it so they can compile their SQL on it.
     */
    private final RoomDatabase __db;
    /**
     * Insert statement and its binder; Room compiles the SQL once and reuses the compiled
     * statement for each insert.
     */
    private final EntityInsertionAdapter<BookingRecord> __insertionAdapterOfFaceRecord;
    /**
     * Deletes one row matched by id and binds only the id.
     */
    private final EntityDeletionOrUpdateAdapter<BookingRecord> __deletionAdapterOfFaceRecord;
    /**
     * Rewrites every column of the row whose id matches, including `id` itself.
     */
    private final EntityDeletionOrUpdateAdapter<BookingRecord> __updateAdapterOfFaceRecord;
    /**
     * Deletes all rows of one profile; Room shares one compiled statement across calls.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByProfileId;

    public FaceDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFaceRecord = new EntityInsertionAdapter<BookingRecord>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL when the bound id is 0, so with an INTEGER PRIMARY KEY
                // column SQLite picks the next rowid and a new record can carry id 0; OR ABORT
                // makes a constraint violation throw and undoes only this statement.
                return "INSERT OR ABORT INTO `face` (`id`,`isValid`,`isCompliant`,`score`,`scoreFrr`,`decision`,`type`,`image`,`capturedOn`,`metrics`,`exception`,`rawData`,`error`,`profileId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
            
            @Override
            public final void bind(final SupportSQLiteStatement statement, final BookingRecord faceRecord) {
                // Indexes follow the order of the column list in createQuery, for example 1 is
                // `id`, 9 is `capturedOn` and 14 is `profileId`, so reordering fields here or
                // columns there moves values into other columns.
                statement.bindLong(1, faceRecord.id);
                // Booleans are stored as integers, true as 1 and false as 0; the reader maps any
                // nonzero value back to true.
                statement.bindLong(2, faceRecord.enabled ? 1 : 0);
                statement.bindLong(3, faceRecord.archived ? 1 : 0);
                // bindString takes a non-null value, so each nullable field goes through bindNull
                // instead; the same null-or-value pattern repeats through index 12.
                if (faceRecord.title == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindString(4, faceRecord.title);
                }
                if (faceRecord.score == null) {
                    statement.bindNull(5);
                }
                else {
                    // score is unboxed here, which is why the null check above must come first;
                    // unboxing a null Double would throw.
                    statement.bindDouble(5, faceRecord.score);
                }
                if (faceRecord.label == null) {
                    statement.bindNull(6);
                }
                else {
                    statement.bindString(6, faceRecord.label);
                }
                if (faceRecord.code == null) {
                    statement.bindNull(7);
                }
                else {
                    statement.bindString(7, faceRecord.code);
                }
                if (faceRecord.note == null) {
                    statement.bindNull(8);
                }
                else {
                    statement.bindString(8, faceRecord.note);
                }
                // timestamp has no null branch and is bound as a long, so `capturedOn` always gets
                // a value.
                statement.bindLong(9, faceRecord.timestamp);
                if (faceRecord.detail == null) {
                    statement.bindNull(10);
                }
                else {
                    statement.bindString(10, faceRecord.detail);
                }
                if (faceRecord.reference == null) {
                    statement.bindNull(11);
                }
                else {
                    statement.bindString(11, faceRecord.reference);
                }
                if (faceRecord.status == null) {
                    statement.bindNull(12);
                }
                else {
                    statement.bindString(12, faceRecord.status);
                }
                final JsonConverters converters = FaceDaoImpl.this.__jsonConverters;
                // owner is written as JSON text by Gson, using the type from
                // JsonConverters.TravelErrorToJsonType so the generic type is kept;
                // getFacesByProfileId reads it back with the matching FromJson type.
                final String errorJson = new Gson().toJson(faceRecord.owner, new JsonConverters.TravelErrorToJsonType().getType());
                if (errorJson == null) {
                    statement.bindNull(13);
                }
                else {
                    statement.bindString(13, errorJson);
                }
                // version fills the last position, `profileId`, which is the column
                // getFacesByProfileId filters on.
                statement.bindLong(14, faceRecord.version);
            }
        };
        this.__deletionAdapterOfFaceRecord = new EntityDeletionOrUpdateAdapter<BookingRecord>(__db) {
            @Override
            public String createQuery() {
                // Only the primary key is needed, and the rest of the record is ignored.
                return "DELETE FROM `face` WHERE `id` = ?";
            }
            
            @Override
            public final void bind(final SupportSQLiteStatement statement, final BookingRecord faceRecord) {
                statement.bindLong(1, faceRecord.id);
            }
        };
        this.__updateAdapterOfFaceRecord = new EntityDeletionOrUpdateAdapter<BookingRecord>(__db) {
            @Override
            public final void bind(final SupportSQLiteStatement statement, final BookingRecord faceRecord) {
                // Positions 1 to 14 bind the same fields in the same order as the insert adapter
                // and feed the SET list.
                statement.bindLong(1, faceRecord.id);
                statement.bindLong(2, faceRecord.enabled ? 1 : 0);
                statement.bindLong(3, faceRecord.archived ? 1 : 0);
                if (faceRecord.title == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindString(4, faceRecord.title);
                }
                if (faceRecord.score == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindDouble(5, faceRecord.score);
                }
                if (faceRecord.label == null) {
                    statement.bindNull(6);
                }
                else {
                    statement.bindString(6, faceRecord.label);
                }
                if (faceRecord.code == null) {
                    statement.bindNull(7);
                }
                else {
                    statement.bindString(7, faceRecord.code);
                }
                if (faceRecord.note == null) {
                    statement.bindNull(8);
                }
                else {
                    statement.bindString(8, faceRecord.note);
                }
                statement.bindLong(9, faceRecord.timestamp);
                if (faceRecord.detail == null) {
                    statement.bindNull(10);
                }
                else {
                    statement.bindString(10, faceRecord.detail);
                }
                if (faceRecord.reference == null) {
                    statement.bindNull(11);
                }
                else {
                    statement.bindString(11, faceRecord.reference);
                }
                if (faceRecord.status == null) {
                    statement.bindNull(12);
                }
                else {
                    statement.bindString(12, faceRecord.status);
                }
                final JsonConverters converters = FaceDaoImpl.this.__jsonConverters;
                final String errorJson = new Gson().toJson(faceRecord.owner, new JsonConverters.TravelErrorToJsonType().getType());
                if (errorJson == null) {
                    statement.bindNull(13);
                }
                else {
                    statement.bindString(13, errorJson);
                }
                statement.bindLong(14, faceRecord.version);
                // Position 15 is the WHERE id; since it takes the same id as position 1, the row
                // keeps its key and only its other columns change.
                statement.bindLong(15, faceRecord.id);
            }
            
            @Override
            public String createQuery() {
                // OR ABORT undoes just this statement on a constraint violation and throws.
                return "UPDATE OR ABORT `face` SET `id` = ?,`isValid` = ?,`isCompliant` = ?,`score` = ?,`scoreFrr` = ?,`decision` = ?,`type` = ?,`image` = ?,`capturedOn` = ?,`metrics` = ?,`exception` = ?,`rawData` = ?,`error` = ?,`profileId` = ? WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfDeleteByProfileId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row of one profile using plain equality, unlike the LIKE in
                // getFacesByProfileId.
                return "DELETE FROM face WHERE profileId = ?";
            }
        };
    }
    
    @Override
    public Object insert(final BookingRecord faceRecord, final Continuation<? super Long> continuation) throws Exception {
        // true selects Room's transaction dispatcher; the Object returned is either the row id or
        // the coroutine suspension marker.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() {
                // beginTransaction is paired with the finally block below. That block runs even when insertAndReturnId throws,
                // so the step opened here is always closed.
                FaceDaoImpl.this.__db.beginTransaction();
                // Declared outside try so the id is still in scope after finally has closed the
                // transaction.
                long value;
                try {
                    // insertAndReturnId binds the record through the adapter and returns the new
                    // row id; if it throws, setTransactionSuccessful is skipped and endTransaction
                    // rolls the insert back.
                    value = FaceDaoImpl.this.__insertionAdapterOfFaceRecord.insertAndReturnId(faceRecord);
                    SupportSQLiteOpenHelper openHelper = FaceDaoImpl.this.__db.getOpenHelper();
                    if (openHelper == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("");
                        openHelper = null;
                    }
                    // Marking success is what lets endTransaction commit; without it the insert
                    // would be rolled back even when no exception occurred.
                    openHelper.getWritableDatabase().setTransactionSuccessful();
                }
                finally {
                    // endTransaction closes the step, through the auto-closer when the database
                    // has one.
                    final RoomDatabase database = FaceDaoImpl.this.__db;
                    database.endTransaction();
                }
                // Returned only after the transaction has ended, so a failing commit throws
                // instead of handing back an id.
                return value;
            }
        }, continuation);
    }
    
    @Override
    public Object getFacesByProfileId(final long profileId, final Continuation<? super List<BookingRecord>> continuation) throws Exception {
        // acquire takes a pooled query with room for one argument; it must be handed back with
        // release.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM face WHERE profileId LIKE ?", 1);
        // profileId is bound as an integer; with no % or _ in the pattern, LIKE compares it as
        // text, so 7 matches a stored 7 but not 17.
        query.bindLong(1, profileId);
        // Passed to execute so that cancelling the calling coroutine can cancel the running query.
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        // false means the read runs without a transaction.
        return CoroutinesRoom.execute(this.__db, false, signal, new Callable<List<BookingRecord>>() {
            @Override
            public List<BookingRecord> call() throws Exception {
                // maybeCopy is false, so rows are read straight from the database cursor.
                final Cursor cursor = DBUtil.query(FaceDaoImpl.this.__db, query, false, null);
                try {
                    // Indexes are looked up by name once before the loop; a missing column throws
                    // IllegalArgumentException before any row is read.
                    final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int isValidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isValid");
                    final int isCompliantIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isCompliant");
                    final int scoreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "score");
                    final int scoreFrrIndex = CursorUtil.getColumnIndexOrThrow(cursor, "scoreFrr");
                    final int decisionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "decision");
                    final int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    final int imageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image");
                    final int capturedOnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "capturedOn");
                    final int metricsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "metrics");
                    final int exceptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "exception");
                    final int rawDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rawData");
                    final int errorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "error");
                    final int profileIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "profileId");
                    // Presized to the row count; a query with no rows gives an empty list, never
                    // null.
                    final ArrayList<BookingRecord> list = new ArrayList<BookingRecord>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final long id = cursor.getLong(idIndex);
                        // Any nonzero integer reads as true, for example 2 gives true and 0 gives
                        // false.
                        final boolean isValid = cursor.getInt(isValidIndex) != 0;
                        final boolean isCompliant = cursor.getInt(isCompliantIndex) != 0;
                        String score;
                        // Each nullable column is checked with isNull first so that NULL becomes
                        // null rather than a default such as 0 or 0.0.
                        if (cursor.isNull(scoreIndex)) {
                            score = null;
                        }
                        else {
                            // `score` is read as text, matching index 4 of the binders, which
                            // writes title there as a string.
                            score = cursor.getString(scoreIndex);
                        }
                        Double scoreFrr;
                        if (cursor.isNull(scoreFrrIndex)) {
                            scoreFrr = null;
                        }
                        else {
                            scoreFrr = cursor.getDouble(scoreFrrIndex);
                        }
                        String decision;
                        if (cursor.isNull(decisionIndex)) {
                            decision = null;
                        }
                        else {
                            decision = cursor.getString(decisionIndex);
                        }
                        String type;
                        if (cursor.isNull(typeIndex)) {
                            type = null;
                        }
                        else {
                            type = cursor.getString(typeIndex);
                        }
                        String image;
                        if (cursor.isNull(imageIndex)) {
                            image = null;
                        }
                        else {
                            image = cursor.getString(imageIndex);
                        }
                        // capturedOn, like id, is read with no null check, matching the binders
                        // that always give it a value.
                        final long capturedOn = cursor.getLong(capturedOnIndex);
                        String metrics;
                        if (cursor.isNull(metricsIndex)) {
                            metrics = null;
                        }
                        else {
                            metrics = cursor.getString(metricsIndex);
                        }
                        String exception;
                        if (cursor.isNull(exceptionIndex)) {
                            exception = null;
                        }
                        else {
                            exception = cursor.getString(exceptionIndex);
                        }
                        String rawData;
                        if (cursor.isNull(rawDataIndex)) {
                            rawData = null;
                        }
                        else {
                            rawData = cursor.getString(rawDataIndex);
                        }
                        String errorJson;
                        if (cursor.isNull(errorIndex)) {
                            errorJson = null;
                        }
                        else {
                            errorJson = cursor.getString(errorIndex);
                        }
                        final JsonConverters converters = FaceDaoImpl.this.__jsonConverters;
                        // Gson returns null for null input, so a NULL `error` column yields a null
                        // error; otherwise the JSON written by the binders is parsed back with the
                        // FromJson type.
                        final SitaError error = (SitaError) new Gson().fromJson(errorJson, new JsonConverters.TravelErrorFromJsonType().getType());
                        // Constructor arguments follow the table's column order, with profileId
                        // read inline as the last one.
                        list.add(new BookingRecord(id, isValid, isCompliant, score, scoreFrr, decision, type, image, capturedOn, metrics, exception, rawData, error, cursor.getLong(profileIdIndex)));
                    }
                    return list;
                }
                finally {
                    // Closing the cursor and calling release happen even if mapping a row throws.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }
    
    /**
     * Reports no extra type dependencies for this DAO; the list is empty and immutable.
     */
    public static List<Class<?>> noDependencies() {
        return Collections.emptyList();
    }
}
