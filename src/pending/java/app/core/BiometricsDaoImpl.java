/*
 * Stores face records in the `biometrics` table. The constructor builds one insert adapter, one
 * delete adapter keyed by `id` and one shared delete-by-traveller statement. Each public method
 * runs one of these inside its own transaction. The steps are the same in every method: assert the
 * caller is not in a suspending transaction, begin the transaction, run the statement, and mark it
 * successful only afterwards. The transaction is then ended in finally, through the auto-closer
 * when the database has one.
 */
package app.core;

public final class BiometricsDaoImpl implements EntityStore {
    /**
     * Database shared by every adapter and statement here; it supplies transactions, the open
     * helper and the optional auto-closer.
     */
    private final BaseDatabase __db;

    private final InsertionAdapter<FaceRecord> __insertionAdapterOfFaceRecord;

    private final EntityWriteAdapter<FaceRecord> __deletionAdapterOfFaceRecord;

    /**
     * A single reusable statement handed out by acquire; deleteById clears its inUse flag once the
     * call is finished.
     */
    private final SharedSqlStatement __preparedStmtOfDeleteById;

    public BiometricsDaoImpl(BaseDatabase __db) {
        super();
        this.__db = __db;
        this.__insertionAdapterOfFaceRecord = new InsertionAdapter<FaceRecord>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so 0 means an id not yet assigned. OR ABORT
                // makes a constraint clash fail the statement.
                return "INSERT OR ABORT INTO `biometrics` (`id`,`isCompliant`,`score`,`type`,`value`,`capturedOn`,`metrics`,`exception`,`isSuccess`,`travellerId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SqlStatement statement, FaceRecord value) {
                // Parameter indexes are 1-based and follow the column list in the query, so the
                // i-th bind fills the i-th column. Reordering either side mixes up columns without
                // any error.
                statement.bindLong(1, value.id);
                final int _tmp;
                // Booleans are stored as integers: true becomes 1, false becomes 0.
                _tmp = value.passed ? 1 : 0;
                statement.bindLong(2, _tmp);
                // Nullable strings bind NULL explicitly, because bindString is only called with a
                // value.
                if (value.message == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.message);
                }
                if (value.type == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.type);
                }
                if (value.imageUrl == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.imageUrl);
                }
                statement.bindLong(6, value.capturedOn);
                if (value.title == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.title);
                }
                if (value.detail == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.detail);
                }
                final int _tmp_1;
                _tmp_1 = value.manual ? 1 : 0;
                statement.bindLong(9, _tmp_1);
                // Index 10 is the `travellerId` column, filled from recordedOn.
                statement.bindLong(10, value.recordedOn);
            }
        };
        this.__deletionAdapterOfFaceRecord = new EntityWriteAdapter<FaceRecord>(__db) {
            @Override
            public String createQuery() {
                // Matches on `id` alone; the other fields of the passed record play no part.
                return "DELETE FROM `biometrics` WHERE `id` = ?";
            }

            @Override
            public void bind(SqlStatement statement, FaceRecord entity) {
                statement.bindLong(1, entity.id);
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSqlStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row of one traveller rather than one row by its own id.
                final String _query = "DELETE FROM biometrics WHERE travellerId = ?";
                return _query;
            }
        };
    }

    @Override
    public long insert(final FaceRecord document) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfFaceRecord.insertAndReturnId(document);
            // Marked successful only after the insert returns. If it throws, finally ends the
            // transaction unmarked and it rolls back.
            __db.openHelper.getWritableDatabase().setTransactionSuccessful();
            return _result;
        } finally {
            // end the transaction, through the auto-closer when one is set
            final ConnectionAutoCloser _autoCloser = __db.autoCloser;
            if (_autoCloser == null) {
                __db.endTransactionInternal();
            } else {
                // Ending the transaction inside executeRefCounted keeps the auto-closer from
                // closing the connection while it is in use.
                _autoCloser.executeRefCounted(database -> {
                    __db.endTransactionInternal();
                    return null;
                });
            }
        }
    }

    @Override
    public void update(final FaceRecord document) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the id-keyed delete statement for this document.
            __deletionAdapterOfFaceRecord.handle(document);
            __db.openHelper.getWritableDatabase().setTransactionSuccessful();
        } finally {
            final ConnectionAutoCloser _autoCloser = __db.autoCloser;
            if (_autoCloser == null) {
                __db.endTransactionInternal();
            } else {
                _autoCloser.executeRefCounted(database -> {
                    __db.endTransactionInternal();
                    return null;
                });
            }
        }
    }

    @Override
    public void deleteById(final long id) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction begins; id is the travellerId
        // whose rows are removed.
        final SqlStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            // The count of removed rows is dropped, so zero matches is not an error.
            _stmt.executeUpdateDelete();
            __db.openHelper.getWritableDatabase().setTransactionSuccessful();
        } finally {
            final ConnectionAutoCloser _autoCloser = __db.autoCloser;
            if (_autoCloser == null) {
                __db.endTransactionInternal();
            } else {
                _autoCloser.executeRefCounted(database -> {
                    __db.endTransactionInternal();
                    return null;
                });
            }
            // hand the shared statement back so it can be reused
            if (_stmt == __preparedStmtOfDeleteById.getStatement()) {
                // Only the cached statement is released; any other statement handed out by acquire
                // is left as it is.
                __preparedStmtOfDeleteById.inUse.set(false);
            }
        }
    }
}
