/*
 * Stores ScoreRecord objects in the `faceVerification` table and reads them back. Adapters built
 * once in the constructor bind a record's fields by position. insert runs inside a transaction on
 * Room's coroutine executor and completes with the new row id. getVerificationsByProfileId maps
 * cursor rows back into records. The nullable Boolean is kept as 1, 0 or NULL and read back with
 * the same three states, and the `error` column holds JSON written and parsed by Gson.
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

public final class FaceVerificationDaoImpl2 implements FaceVerificationDao {
    private final JsonConverters __jsonConverters = new JsonConverters();
    /**
     * Database that all adapters, queries and the insert transaction run against.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<ScoreRecord> __insertionAdapterOfFaceVerification;
    private final EntityDeletionOrUpdateAdapter<ScoreRecord> __deletionAdapterOfFaceVerification;
    private final EntityDeletionOrUpdateAdapter<ScoreRecord> __updateAdapterOfFaceVerification;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByProfileId;
    
    public FaceVerificationDaoImpl2(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFaceVerification = new EntityInsertionAdapter<ScoreRecord>(__db) {
            @Override
            public String createQuery() {
                // A bound id of 0 becomes NULL through nullif, so SQLite assigns the key when `id`
                // is an INTEGER PRIMARY KEY; the seven placeholders follow the column list in
                // order.
                return "INSERT OR ABORT INTO `faceVerification` (`id`,`score`,`percentage`,`result`,`rawData`,`error`,`profileId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
            
            @Override
            public final void bind(final SupportSQLiteStatement statement, final ScoreRecord faceVerification) {
                // Position n fills the nth column of the insert list: lowScore goes to `score`,
                // highScore to `percentage`, flagged to `result`, description to `rawData` and
                // version to `profileId`.
                statement.bindLong(1, faceVerification.id);
                if (faceVerification.lowScore == null) {
                    statement.bindNull(2);
                }
                else {
                    // Unboxed only after the null check, since bindDouble of a null Double would
                    // throw.
                    statement.bindDouble(2, faceVerification.lowScore);
                }
                if (faceVerification.highScore == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindDouble(3, faceVerification.highScore);
                }
                // flagged has three states: null is stored as NULL, true as 1 and false as 0; the
                // two steps keep null from being unboxed.
                Integer value;
                if (faceVerification.flagged == null) {
                    value = null;
                }
                else {
                    value = (faceVerification.flagged ? 1 : 0);
                }
                if (value == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindLong(4, value);
                }
                if (faceVerification.description == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindString(5, faceVerification.description);
                }
                final JsonConverters converters = FaceVerificationDaoImpl2.this.__jsonConverters;
                // owner is stored as JSON text that Gson builds with the TravelErrorToJsonType
                // type.
                final String errorJson = new Gson().toJson(faceVerification.owner, new JsonConverters.TravelErrorToJsonType().getType());
                if (errorJson == null) {
                    statement.bindNull(6);
                }
                else {
                    statement.bindString(6, errorJson);
                }
                statement.bindLong(7, faceVerification.version);
            }
        };
        this.__deletionAdapterOfFaceVerification = new EntityDeletionOrUpdateAdapter<ScoreRecord>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `faceVerification` WHERE `id` = ?";
            }
            
            @Override
            public final void bind(final SupportSQLiteStatement statement, final ScoreRecord faceVerification) {
                statement.bindLong(1, faceVerification.id);
            }
        };
        this.__updateAdapterOfFaceVerification = new EntityDeletionOrUpdateAdapter<ScoreRecord>(__db) {
            @Override
            public final void bind(final SupportSQLiteStatement statement, final ScoreRecord faceVerification) {
                // Binds the same seven values as the insert adapter for the SET list, then the id
                // again at position 8 for the WHERE clause.
                statement.bindLong(1, faceVerification.id);
                if (faceVerification.lowScore == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindDouble(2, faceVerification.lowScore);
                }
                if (faceVerification.highScore == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindDouble(3, faceVerification.highScore);
                }
                Integer value;
                if (faceVerification.flagged == null) {
                    value = null;
                }
                else {
                    value = (faceVerification.flagged ? 1 : 0);
                }
                if (value == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindLong(4, value);
                }
                if (faceVerification.description == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindString(5, faceVerification.description);
                }
                final JsonConverters converters = FaceVerificationDaoImpl2.this.__jsonConverters;
                final String errorJson = new Gson().toJson(faceVerification.owner, new JsonConverters.TravelErrorToJsonType().getType());
                if (errorJson == null) {
                    statement.bindNull(6);
                }
                else {
                    statement.bindString(6, errorJson);
                }
                statement.bindLong(7, faceVerification.version);
                // Same id as position 1, so the update targets the row it rewrites and leaves its
                // key unchanged.
                statement.bindLong(8, faceVerification.id);
            }
            
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `faceVerification` SET `id` = ?,`score` = ?,`percentage` = ?,`result` = ?,`rawData` = ?,`error` = ?,`profileId` = ? WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfDeleteByProfileId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes every verification of one profile by plain equality.
                return "DELETE FROM faceVerification WHERE profileId = ?";
            }
        };
    }
    
    @Override
    public Object insert(final ScoreRecord faceVerification, final Continuation<? super Long> continuation) throws Exception {
        // true selects Room's transaction dispatcher; the Object returned is the row id or the
        // coroutine suspension marker.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() {
                FaceVerificationDaoImpl2.this.__db.beginTransaction();
                long value;
                try {
                    // If this throws, setTransactionSuccessful is skipped and endTransaction in
                    // finally rolls the insert back.
                    value = FaceVerificationDaoImpl2.this.__insertionAdapterOfFaceVerification.insertAndReturnId(faceVerification);
                    SupportSQLiteOpenHelper openHelper = FaceVerificationDaoImpl2.this.__db.getOpenHelper();
                    if (openHelper == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("");
                        openHelper = null;
                    }
                    // Without marking success, endTransaction would discard the insert.
                    openHelper.getWritableDatabase().setTransactionSuccessful();
                }
                finally {
                    final RoomDatabase database = FaceVerificationDaoImpl2.this.__db;
                    // Runs on success and failure alike and closes the transaction begun above.
                    database.endTransaction();
                }
                return value;
            }
        }, continuation);
    }
    
    @Override
    public Object getVerificationsByProfileId(final long profileId, final Continuation<? super List<ScoreRecord>> continuation) throws Exception {
        // Pooled query with one argument; release in finally returns it to the pool.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM faceVerification WHERE profileId LIKE ?", 1);
        // Bound as an integer; LIKE with no wildcards compares as text, so 12 matches a stored 12
        // but not 120.
        query.bindLong(1, profileId);
        // Lets cancelling the caller's coroutine stop the query.
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, signal, new Callable<List<ScoreRecord>>() {
            @Override
            public List<ScoreRecord> call() throws Exception {
                final Cursor cursor = DBUtil.query(FaceVerificationDaoImpl2.this.__db, query, false, null);
                try {
                    // Column indexes are resolved once, and a missing column throws before any row
                    // is mapped.
                    final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int scoreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "score");
                    final int percentageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "percentage");
                    final int resultIndex = CursorUtil.getColumnIndexOrThrow(cursor, "result");
                    final int rawDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rawData");
                    final int errorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "error");
                    final int profileIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "profileId");
                    // An empty result gives an empty list.
                    final ArrayList<ScoreRecord> list = new ArrayList<ScoreRecord>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final long id = cursor.getLong(idIndex);
                        Float score;
                        if (cursor.isNull(scoreIndex)) {
                            score = null;
                        }
                        else {
                            // `score` and `percentage` are read as floats though written with
                            // bindDouble, so a stored 0.123456789 comes back rounded to float
                            // precision.
                            score = cursor.getFloat(scoreIndex);
                        }
                        Float percentage;
                        if (cursor.isNull(percentageIndex)) {
                            percentage = null;
                        }
                        else {
                            percentage = cursor.getFloat(percentageIndex);
                        }
                        Integer resultValue;
                        if (cursor.isNull(resultIndex)) {
                            resultValue = null;
                        }
                        else {
                            resultValue = cursor.getInt(resultIndex);
                        }
                        // Reverses the three-state encoding: NULL gives null, 0 gives false, and
                        // any other integer, such as 1, gives true.
                        Boolean result;
                        if (resultValue == null) {
                            result = null;
                        }
                        else {
                            result = (resultValue != 0);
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
                        final JsonConverters converters = FaceVerificationDaoImpl2.this.__jsonConverters;
                        // A NULL `error` column makes Gson return null; otherwise the stored JSON
                        // is parsed with the FromJson type.
                        final SitaError error = (SitaError) new Gson().fromJson(errorJson, new JsonConverters.TravelErrorFromJsonType().getType());
                        // Arguments follow the table's column order, with profileId read inline as
                        // the last one.
                        list.add(new ScoreRecord(id, score, percentage, result, rawData, error, cursor.getLong(profileIdIndex)));
                    }
                    return list;
                }
                finally {
                    // The cursor is closed and release is called even when a row fails to map.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }
    
    /**
     * Returns an empty immutable list, because this DAO declares no extra type dependencies.
     */
    public static List<Class<?>> noDependencies() {
        return Collections.emptyList();
    }
}
