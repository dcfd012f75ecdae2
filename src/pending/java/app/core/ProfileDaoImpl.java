package app.core;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for the profile table, which holds SyncRecord rows. Each write runs in its own
 * transaction through the coroutine helper.
 */
public final class ProfileDaoImpl implements SessionDao {
    private final RoomDatabase database;

    private final InsertAdapter<SyncRecord> insertionAdapter;

    private final RowAdapter<SyncRecord> deletionAdapter;

    private final RowAdapter<SyncRecord> updateAdapter;

    private final SharedStatement deleteByIdQuery;

    private final SharedStatement deleteUnverifiedQuery;

    public ProfileDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // The adapters and shared statements are built once per DAO, and their SQL is reused on
        // every call.
        this.insertionAdapter = new InsertAdapter<SyncRecord>(__db) {
            @Override
            public String sql() {
                // nullif(?, 0) binds NULL for the id when it is 0, and any other id is written as
                // given. OR ABORT makes a conflicting insert fail and throw.
                return "INSERT OR ABORT INTO `profile` (`id`,`isVerified`,`isAuthenticated`,`createdOn`,`updatedOn`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(final SqlStatement statement, final SyncRecord entity) {
                statement.bindLong(1, entity.id);
                // Booleans are written as 1 or 0, matching the != 0 reads in getById.
                final int _tmp = entity.isVerified ? 1 : 0;
                statement.bindLong(2, _tmp);
                final int _tmp_1 = entity.isAuthenticated ? 1 : 0;
                statement.bindLong(3, _tmp_1);
                statement.bindLong(4, entity.createdOn);
                statement.bindLong(5, entity.updatedOn);
            }
        };
        this.deletionAdapter = new RowAdapter<SyncRecord>(__db) {
            @Override
            public String sql() {
                return "DELETE FROM `profile` WHERE `id` = ?";
            }

            @Override
            public void bind(final SqlStatement statement, final SyncRecord entity) {
                statement.bindLong(1, entity.id);
            }
        };
        this.updateAdapter = new RowAdapter<SyncRecord>(__db) {
            @Override
            public String sql() {
                // The id is both set and used as the match key, so an update never moves a row to
                // a different id. A record whose id matches no row changes nothing.
                return "UPDATE OR ABORT `profile` SET `id` = ?,`isVerified` = ?,`isAuthenticated` = ?,`createdOn` = ?,`updatedOn` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SqlStatement statement, final SyncRecord entity) {
                statement.bindLong(1, entity.id);
                final int _tmp = entity.isVerified ? 1 : 0;
                statement.bindLong(2, _tmp);
                final int _tmp_1 = entity.isAuthenticated ? 1 : 0;
                statement.bindLong(3, _tmp_1);
                statement.bindLong(4, entity.createdOn);
                statement.bindLong(5, entity.updatedOn);
                // Parameter 6 is the WHERE id, and it must stay the same value as parameter 1.
                statement.bindLong(6, entity.id);
            }
        };
        this.deleteByIdQuery = new SharedStatement(__db) {
            @Override
            public String sql() {
                final String _query = "DELETE FROM profile WHERE id = ?";
                return _query;
            }
        };
        this.deleteUnverifiedQuery = new SharedStatement(__db) {
            @Override
            public String sql() {
                // Only profiles with isVerified = 0 are removed. Rows with isVerified = 1 remain.
                final String _query = "DELETE FROM profile WHERE isVerified = 0";
                return _query;
            }
        };
    }

    /**
     * Inserts one record in its own transaction and resolves to the row id returned by
     * insertAndReturnId.
     */
    @Override
    public Object insert(final SyncRecord record,
            final Continuation<? super Long> continuation) throws Exception {
        return CoroutineHelper.execute(database,
                new Callable<Long>() {
                    @Override
                    public Long call() {
                        // The transaction begins before the try, so the finally block only ends a
                        // transaction that actually started.
                        database.beginTransaction();
                        try {
                            final long _result = insertionAdapter.insertAndReturnId(record);
                            SqliteOpenHelper openHelper = database.openHelper;
                            if (openHelper == null) {
                                // This call throws, so the null assignment after it is never
                                // reached.
                                Intrinsics.throwUninitializedPropertyAccessException("");
                                openHelper = null;
                            }
                            // Success is marked only after the insert returns. If the insert
                            // throws, the transaction ends without this mark and the insert is
                            // rolled back.
                            openHelper.getWritableDatabase().setTransactionSuccessful();
                            return _result;
                        } finally {
                            final RoomDatabase db = database;
                            final AutoCloser autoCloser = db.autoCloser;
                            // With no auto-closer the transaction is ended directly. Otherwise
                            // ending it goes through the auto-closer's reference-counting call.
                            if (autoCloser == null) {
                                db.internalEndTransaction();
                            } else {
                                autoCloser.executeRefCountingFunction((Function1) new RoomDatabase$3(db));
                            }
                        }
                    }
                },
                continuation);
    }

    /**
     * Updates one record, matched by id, in its own transaction. Resolves to Unit whether or not a
     * row matched.
     */
    @Override
    public Object update(final SyncRecord record,
            final Continuation<? super Unit> continuation) throws Exception {
        return CoroutineHelper.execute(database,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        database.beginTransaction();
                        try {
                            updateAdapter.handleRow(record);
                            SqliteOpenHelper openHelper = database.openHelper;
                            if (openHelper == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("");
                                openHelper = null;
                            }
                            openHelper.getWritableDatabase().setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            final RoomDatabase db = database;
                            final AutoCloser autoCloser = db.autoCloser;
                            if (autoCloser == null) {
                                db.internalEndTransaction();
                            } else {
                                autoCloser.executeRefCountingFunction((Function1) new RoomDatabase$3(db));
                            }
                        }
                    }
                },
                continuation);
    }

    /**
     * Removes only unverified profiles, in one transaction. Verified rows are kept.
     */
    @Override
    public Object deleteAll(final Continuation<? super Unit> continuation) throws Exception {
        return CoroutineHelper.execute(database,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        // The statement is acquired outside both try blocks and handed back in the
                        // outer finally, after the transaction has ended. It is returned on both
                        // success and failure.
                        final SqlStatement _stmt = deleteUnverifiedQuery.acquire();
                        try {
                            database.beginTransaction();
                            try {
                                _stmt.executeUpdateDelete();
                                SqliteOpenHelper openHelper = database.openHelper;
                                if (openHelper == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("");
                                    openHelper = null;
                                }
                                openHelper.getWritableDatabase().setTransactionSuccessful();
                                return Unit.INSTANCE;
                            } finally {
                                final RoomDatabase db = database;
                                final AutoCloser autoCloser = db.autoCloser;
                                if (autoCloser == null) {
                                    db.internalEndTransaction();
                                } else {
                                    autoCloser.executeRefCountingFunction((Function1) new RoomDatabase$3(db));
                                }
                            }
                        } finally {
                            // Hands the shared statement back so the next caller can reuse it
                            final SharedStatement query = deleteUnverifiedQuery;
                            Intrinsics.checkNotNullParameter(_stmt, "");
                            // The lock is cleared only when this is the holder's own statement.
                            if (_stmt == query.getStmt()) {
                                query.lock.set(false);
                            }
                        }
                    }
                },
                continuation);
    }

    /**
     * Resolves to the matching record, or to null when no row matches. Because of LIMIT 1, at most
     * one row is read.
     */
    @Override
    public Object getById(long id, final Continuation<? super SyncRecord> continuation)
            throws Exception {
        final String _sql = "SELECT * FROM profile WHERE id LIKE ? LIMIT 1";
        final QueryStatement __statement = QueryStatement.acquire(_sql, 1);
        __statement.bindLong(1, id);
        final CancellationSignal __cancellationSignal = SignalProvider.DEFAULT.createSignal();
        return CoroutineHelper.executeWithSignal(database,
                __cancellationSignal,
                new Callable<SyncRecord>() {
                    @Override
                    public SyncRecord call() {
                        final Cursor _cursor = CursorQuery.queryCursor(database, __statement,
                                false);
                        try {
                            final int _cursorIndexOfId = ColumnIndexes.columnIndexOf(_cursor, "id");
                            final int _cursorIndexOfIsVerified = ColumnIndexes.columnIndexOf(_cursor,
                                    "isVerified");
                            final int _cursorIndexOfIsAuthenticated = ColumnIndexes.columnIndexOf(_cursor, "isAuthenticated");
                            final int _cursorIndexOfCreatedOn = ColumnIndexes.columnIndexOf(_cursor, "createdOn");
                            final int _cursorIndexOfUpdatedOn = ColumnIndexes.columnIndexOf(_cursor, "updatedOn");
                            final SyncRecord _result;
                            // moveToFirst is false on an empty cursor, which yields the null
                            // result.
                            if (_cursor.moveToFirst()) {
                                final long _tmpId;
                                _tmpId = _cursor.getLong(_cursorIndexOfId);
                                final boolean _tmpIsVerified;
                                final int _tmp;
                                _tmp = _cursor.getInt(_cursorIndexOfIsVerified);
                                _tmpIsVerified = _tmp != 0;
                                final boolean _tmpIsAuthenticated;
                                final int _tmp_1;
                                _tmp_1 = _cursor.getInt(_cursorIndexOfIsAuthenticated);
                                _tmpIsAuthenticated = _tmp_1 != 0;
                                final long _tmpCreatedOn;
                                _tmpCreatedOn = _cursor.getLong(_cursorIndexOfCreatedOn);
                                final long _tmpUpdatedOn;
                                _tmpUpdatedOn = _cursor.getLong(_cursorIndexOfUpdatedOn);
                                _result = new SyncRecord(_tmpId, _tmpIsVerified, _tmpIsAuthenticated, _tmpCreatedOn, _tmpUpdatedOn);
                            } else {
                                _result = null;
                            }
                            return _result;
                        } finally {
                            // The cursor is closed and the statement released even when reading a
                            // column throws.
                            _cursor.close();
                            __statement.release();
                        }
                    }
                },
                continuation);
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
