/*
 * Room data access for the profile table, mapping SyncRecord objects to rows of five columns. The
 * constructor builds one prepared-statement adapter per operation, all tied to the same
 * RoomDatabase. insert, update and deleteAll each run their statement inside an explicit database
 * transaction through CoroutinesRoom, and getById runs a cancellable read. Each write marks the
 * transaction successful only after its statement has run and ends the transaction in a finally
 * block, so an exception rolls the write back. Booleans are stored as 1 or 0 and read back by a
 * nonzero test.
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

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ProfileDaoImpl implements SessionDao {
    /**
     * Shared by every adapter and query, and the same instance opens the transactions and supplies
     * the writable connection.
     */
    private final RoomDatabase database;

    /**
     * Builds the insert statement, and insertAndReturnId hands back the row id that SQLite
     * assigns.
     */
    private final EntityInsertionAdapter<SyncRecord> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<SyncRecord> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<SyncRecord> updateAdapter;

    private final SharedSQLiteStatement deleteByIdQuery;

    /**
     * Deletes every row whose isVerified column is 0, and is acquired and released around each
     * deleteAll call.
     */
    private final SharedSQLiteStatement deleteUnverifiedQuery;

    /**
     * Builds the adapters and shared statements that the operations below reuse on every call.
     */
    public ProfileDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<SyncRecord>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR ABORT makes a constraint clash fail the statement with an exception,
                // and nullif binds an id of 0 as NULL, so a record with id 0 is inserted without
                // an explicit id.
                return "INSERT OR ABORT INTO `profile` (`id`,`isVerified`,`isAuthenticated`,`createdOn`,`updatedOn`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final SyncRecord entity) {
                // Bind indexes are 1-based and follow the column list above: id, isVerified,
                // isAuthenticated, createdOn, updatedOn.
                statement.bindLong(1, entity.id);
                // The active flag is written to the isVerified column as 1 or 0; for example true
                // binds 1.
                final int _tmp = entity.active ? 1 : 0;
                statement.bindLong(2, _tmp);
                // The deleted flag goes into the isAuthenticated column in the same 1 or 0 form.
                final int _tmp_1 = entity.deleted ? 1 : 0;
                statement.bindLong(3, _tmp_1);
                statement.bindLong(4, entity.createdOn);
                statement.bindLong(5, entity.updatedOn);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SyncRecord>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `profile` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final SyncRecord entity) {
                statement.bindLong(1, entity.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SyncRecord>(__db) {
            @Override
            public String createQuery() {
                // The id is bound twice from entity.id: placeholder 1 sets it and placeholder 6 in
                // WHERE selects the row, so the key itself stays the same.
                return "UPDATE OR ABORT `profile` SET `id` = ?,`isVerified` = ?,`isAuthenticated` = ?,`createdOn` = ?,`updatedOn` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final SyncRecord entity) {
                statement.bindLong(1, entity.id);
                // The flag-to-column mapping matches the insert adapter, so a row written by one
                // reads the same through the other.
                final int _tmp = entity.active ? 1 : 0;
                statement.bindLong(2, _tmp);
                final int _tmp_1 = entity.deleted ? 1 : 0;
                statement.bindLong(3, _tmp_1);
                statement.bindLong(4, entity.createdOn);
                statement.bindLong(5, entity.updatedOn);
                statement.bindLong(6, entity.id);
            }
        };
        this.deleteByIdQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM profile WHERE id = ?";
                return _query;
            }
        };
        this.deleteUnverifiedQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM profile WHERE isVerified = 0";
                return _query;
            }
        };
    }

    @Override
    public Object insert(final SyncRecord record,
            final Continuation<? super Long> continuation) throws Exception {
        // Runs the callable as a suspending call, and the true flag marks it as a transactional
        // write.
        return CoroutinesRoom.execute(database, true,
                new Callable<Long>() {
                    @Override
                    public Long call() {
                        database.beginTransaction();
                        try {
                            // Runs before the transaction is marked successful, so an abort here
                            // skips setTransactionSuccessful and endTransaction in the finally
                            // block rolls the insert back.
                            final long _result = insertionAdapter.insertAndReturnId(record);
                            SupportSQLiteOpenHelper openHelper = database.getOpenHelper();
                            if (openHelper == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("");
                                openHelper = null;
                            }
                            // Only marks success on the writable connection; the commit itself
                            // happens in endTransaction below.
                            openHelper.getWritableDatabase().setTransactionSuccessful();
                            return _result;
                        } finally {
                            final RoomDatabase db = database;
                            db.endTransaction();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object update(final SyncRecord record,
            final Continuation<? super Unit> continuation) throws Exception {
        return CoroutinesRoom.execute(database, true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        database.beginTransaction();
                        try {
                            // Binds the record and runs the UPDATE; a record whose id matches no
                            // row changes nothing and raises no error.
                            updateAdapter.handle(record);
                            SupportSQLiteOpenHelper openHelper = database.getOpenHelper();
                            if (openHelper == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("");
                                openHelper = null;
                            }
                            openHelper.getWritableDatabase().setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            final RoomDatabase db = database;
                            db.endTransaction();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object deleteAll(final Continuation<? super Unit> continuation) throws Exception {
        return CoroutinesRoom.execute(database, true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        // The shared statement is acquired before the transaction and released in
                        // the outer finally, after endTransaction, so it goes back even when the
                        // delete throws.
                        final SupportSQLiteStatement _stmt = deleteUnverifiedQuery.acquire();
                        try {
                            database.beginTransaction();
                            try {
                                // Removes only rows with isVerified 0 and leaves every verified
                                // row in place.
                                _stmt.executeUpdateDelete();
                                SupportSQLiteOpenHelper openHelper = database.getOpenHelper();
                                if (openHelper == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("");
                                    openHelper = null;
                                }
                                openHelper.getWritableDatabase().setTransactionSuccessful();
                                return Unit.INSTANCE;
                            } finally {
                                final RoomDatabase db = database;
                                db.endTransaction();
                            }
                        } finally {
                            // Hands the shared statement back so the next caller can reuse it
                            final SharedSQLiteStatement query = deleteUnverifiedQuery;
                            Intrinsics.checkNotNullParameter(_stmt, "");
                            // release clears the lock only when this is the holder's own statement.
                            if (_stmt != null) {
                                query.release(_stmt);
                            }
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object getById(long id, final Continuation<? super SyncRecord> continuation)
            throws Exception {
        // Binds the id into a LIKE match with LIMIT 1, so at most one row is read.
        final String _sql = "SELECT * FROM profile WHERE id LIKE ? LIMIT 1";
        // Taken from Room's query pool with one argument slot and released in the finally block
        // below after the cursor closes.
        final RoomSQLiteQuery __statement = RoomSQLiteQuery.acquire(_sql, 1);
        __statement.bindLong(1, id);
        // Lets Room cancel the running query when the awaiting coroutine is cancelled.
        final CancellationSignal __cancellationSignal = DBUtil.createCancellationSignal();
        // The false flag runs this read outside a transaction.
        return CoroutinesRoom.execute(database, false,
                __cancellationSignal,
                new Callable<SyncRecord>() {
                    @Override
                    public SyncRecord call() {
                        final Cursor _cursor = DBUtil.query(database, __statement,
                                false, null);
                        try {
                            // Column indexes are looked up by name once per query, and a missing
                            // column throws IllegalArgumentException.
                            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                            final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor,
                                    "isVerified");
                            final int _cursorIndexOfIsAuthenticated = CursorUtil.getColumnIndexOrThrow(_cursor, "isAuthenticated");
                            final int _cursorIndexOfCreatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "createdOn");
                            final int _cursorIndexOfUpdatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedOn");
                            final SyncRecord _result;
                            // moveToFirst is false on an empty result, so an unknown id resumes
                            // the caller with null.
                            if (_cursor.moveToFirst()) {
                                final long _tmpId;
                                _tmpId = _cursor.getLong(_cursorIndexOfId);
                                final boolean _tmpIsVerified;
                                final int _tmp;
                                _tmp = _cursor.getInt(_cursorIndexOfIsVerified);
                                // Any nonzero stored value reads as true, so 1 gives true and 0
                                // gives false.
                                _tmpIsVerified = _tmp != 0;
                                final boolean _tmpIsAuthenticated;
                                final int _tmp_1;
                                _tmp_1 = _cursor.getInt(_cursorIndexOfIsAuthenticated);
                                _tmpIsAuthenticated = _tmp_1 != 0;
                                final long _tmpCreatedOn;
                                _tmpCreatedOn = _cursor.getLong(_cursorIndexOfCreatedOn);
                                final long _tmpUpdatedOn;
                                _tmpUpdatedOn = _cursor.getLong(_cursorIndexOfUpdatedOn);
                                // Arguments follow the order id, isVerified, isAuthenticated,
                                // createdOn, updatedOn, matching the binding order of the write
                                // adapters.
                                _result = new SyncRecord(_tmpId, _tmpIsVerified, _tmpIsAuthenticated, _tmpCreatedOn, _tmpUpdatedOn);
                            } else {
                                _result = null;
                            }
                            return _result;
                        } finally {
                            _cursor.close();
                            __statement.release();
                        }
                    }
                },
                continuation);
    }

    /**
     * Reports no type converters, since every column maps directly to a long or an int flag.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
