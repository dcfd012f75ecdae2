package app.core;

import android.database.Cursor;

import app.core.Aa;

/**
 * Row access for `faceVerification`, keyed by `travelDocumentId`. Writes follow the transaction
 * and invalidation pattern used across this package, while getById reads without opening a
 * transaction.
 */
@SuppressWarnings("unchecked")
public final class FaceVerificationDaoImpl implements AnswerDao {
  private final AppDatabase2 __db;

  private final InsertionAdapter<FaceVerification> __insertionAdapterOfTravelDocument;

  private final DeletionAdapter<FaceVerification> __deletionAdapterOfTravelDocument;

  private final DeletionAdapter<FaceVerification> __updateAdapterOfTravelDocument;

  private final SharedStatement __preparedStmtOfDeleteByDocumentNumber;

  private final SharedStatement __preparedStmtOfDeleteByTraveller;

  public FaceVerificationDaoImpl(final AppDatabase2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfTravelDocument = new InsertionAdapter<FaceVerification>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes an existing row with the same key before writing the new one, so
        // insert also acts as an upsert. There is no nullif here, so a key of 0 is stored as 0.
        return "INSERT OR REPLACE INTO `faceVerification` (`travelDocumentId`,`value`,`score`,`travellerId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SqliteStatement statement, FaceVerification value) {
        // Positional binding: `travelDocumentId` takes timestamp, `value` takes imageUrl and
        // `travellerId` takes attempts.
        statement.bindLong(1, value.timestamp);
        if (value.imageUrl == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.imageUrl);
        }
        // score is a boxed Double, so a missing score is stored as SQL NULL rather than 0.0.
        if (value.score == null) {
          statement.bindNull(3);
        } else {
          statement.bindDouble(3, value.score);
        }
        statement.bindLong(4, value.attempts);
      }
    };
    this.__deletionAdapterOfTravelDocument = new DeletionAdapter<FaceVerification>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `faceVerification` WHERE `travelDocumentId` = ?";
      }

      @Override
      public void bind(SqliteStatement statement, FaceVerification value) {
        statement.bindLong(1, value.timestamp);
      }
    };
    this.__updateAdapterOfTravelDocument = new DeletionAdapter<FaceVerification>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement and undo only its own changes.
        return "UPDATE OR ABORT `faceVerification` SET `travelDocumentId` = ?,`value` = ?,`score` = ?,`travellerId` = ? WHERE `travelDocumentId` = ?";
      }

      @Override
      public void bind(SqliteStatement statement, FaceVerification value) {
        statement.bindLong(1, value.timestamp);
        if (value.imageUrl == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.imageUrl);
        }
        if (value.score == null) {
          statement.bindNull(3);
        } else {
          statement.bindDouble(3, value.score);
        }
        statement.bindLong(4, value.attempts);
        // Index 5 is the WHERE key and repeats the value at index 1, so the key column is
        // rewritten to itself.
        statement.bindLong(5, value.timestamp);
      }
    };
    this.__preparedStmtOfDeleteByDocumentNumber = new SharedStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM faceVerification WHERE travelDocumentId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTraveller = new SharedStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM faceVerification WHERE travellerId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final FaceVerification travelDocument) {
    if (!__db.openHelper.getWritableDatabase().inTransaction() && __db.suspendingTransactionId.get() != null) {
      throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }
    __db.assertNotMainThread();
    final SqliteDatabase _database = __db.openHelper.getWritableDatabase();
    __db.invalidationTracker.syncTriggers(_database);
    _database.beginTransaction();
    try {
      final long _result = __insertionAdapterOfTravelDocument.insertAndReturnId(travelDocument);
      __db.openHelper.getWritableDatabase().setTransactionSuccessful();
      return _result;
    } finally {
      __db.openHelper.getWritableDatabase().endTransaction();
      if (!__db.openHelper.getWritableDatabase().inTransaction()) {
        // Refresh invalidated tables once the outermost transaction has ended.
        final TableInvalidationTracker _tracker = __db.invalidationTracker;
        if (_tracker.pendingRefresh.compareAndSet(false, true)) {
          _tracker.database.queryExecutor.execute(_tracker.refreshRunnable);
        }
      }
    }
  }

  @Override
  public void update(final FaceVerification documents) {
    if (!__db.openHelper.getWritableDatabase().inTransaction() && __db.suspendingTransactionId.get() != null) {
      throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }
    __db.assertNotMainThread();
    final SqliteDatabase _database = __db.openHelper.getWritableDatabase();
    __db.invalidationTracker.syncTriggers(_database);
    _database.beginTransaction();
    try {
      __deletionAdapterOfTravelDocument.handle(documents);
      __db.openHelper.getWritableDatabase().setTransactionSuccessful();
    } finally {
      __db.openHelper.getWritableDatabase().endTransaction();
      if (!__db.openHelper.getWritableDatabase().inTransaction()) {
        // Refresh invalidated tables once the outermost transaction has ended.
        final TableInvalidationTracker _tracker = __db.invalidationTracker;
        if (_tracker.pendingRefresh.compareAndSet(false, true)) {
          _tracker.database.queryExecutor.execute(_tracker.refreshRunnable);
        }
      }
    }
  }

  @Override
  public void deleteById(final long documentNumber) {
    if (!__db.openHelper.getWritableDatabase().inTransaction() && __db.suspendingTransactionId.get() != null) {
      throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }
    final SqliteStatement _stmt = __preparedStmtOfDeleteByDocumentNumber.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, documentNumber);
    __db.assertNotMainThread();
    final SqliteDatabase _database = __db.openHelper.getWritableDatabase();
    __db.invalidationTracker.syncTriggers(_database);
    _database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.openHelper.getWritableDatabase().setTransactionSuccessful();
    } finally {
      __db.openHelper.getWritableDatabase().endTransaction();
      if (!__db.openHelper.getWritableDatabase().inTransaction()) {
        // Refresh invalidated tables once the outermost transaction has ended.
        final TableInvalidationTracker _tracker = __db.invalidationTracker;
        if (_tracker.pendingRefresh.compareAndSet(false, true)) {
          _tracker.database.queryExecutor.execute(_tracker.refreshRunnable);
        }
      }
      if (_stmt == __preparedStmtOfDeleteByDocumentNumber.stmt) {
        __preparedStmtOfDeleteByDocumentNumber.lock.set(false);
      }
    }
  }

  @Override
  public void deleteByKey(final long travellerId) {
    if (!__db.openHelper.getWritableDatabase().inTransaction() && __db.suspendingTransactionId.get() != null) {
      throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }
    final SqliteStatement _stmt = __preparedStmtOfDeleteByTraveller.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, travellerId);
    __db.assertNotMainThread();
    final SqliteDatabase _database = __db.openHelper.getWritableDatabase();
    __db.invalidationTracker.syncTriggers(_database);
    _database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.openHelper.getWritableDatabase().setTransactionSuccessful();
    } finally {
      __db.openHelper.getWritableDatabase().endTransaction();
      if (!__db.openHelper.getWritableDatabase().inTransaction()) {
        // Refresh invalidated tables once the outermost transaction has ended.
        final TableInvalidationTracker _tracker = __db.invalidationTracker;
        if (_tracker.pendingRefresh.compareAndSet(false, true)) {
          _tracker.database.queryExecutor.execute(_tracker.refreshRunnable);
        }
      }
      if (_stmt == __preparedStmtOfDeleteByTraveller.stmt) {
        __preparedStmtOfDeleteByTraveller.lock.set(false);
      }
    }
  }

  @Override
  public FaceVerification getById(final long documentNumber) {
    // LIKE compares text forms, so a bound 12 matches a stored 12. With no wildcard it does not
    // match 123, and LIMIT 1 keeps a single row.
    final String _sql = "SELECT * FROM faceVerification WHERE travelDocumentId LIKE ? LIMIT 1";
    final Aa _statement = Aa.j(_sql, 1);
    int _argIndex = 1;
    _statement.b(_argIndex, documentNumber);
    if (!__db.openHelper.getWritableDatabase().inTransaction() && __db.suspendingTransactionId.get() != null) {
      throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }
    final Cursor _cursor = CursorHelper.query(__db, _statement, false);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter here.
      final int _cursorIndexOfTimestamp = ColumnUtil.getColumnIndex(_cursor, "travelDocumentId");
      final int _cursorIndexOfImageUrl = ColumnUtil.getColumnIndex(_cursor, "value");
      final int _cursorIndexOfScore = ColumnUtil.getColumnIndex(_cursor, "score");
      final int _cursorIndexOfAttempts = ColumnUtil.getColumnIndex(_cursor, "travellerId");
      final FaceVerification _result;
      if (_cursor.moveToFirst()) {
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpImageUrl;
        // A NULL `value` comes back as null, so imageUrl may be null.
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        final Double _tmpScore;
        // The isNull check keeps a NULL score as null, because getDouble alone cannot report NULL.
        if (_cursor.isNull(_cursorIndexOfScore)) {
          _tmpScore = null;
        } else {
          _tmpScore = _cursor.getDouble(_cursorIndexOfScore);
        }
        final long _tmpAttempts;
        _tmpAttempts = _cursor.getLong(_cursorIndexOfAttempts);
        // The constructor order is timestamp, imageUrl, score, attempts, mirroring the insert bind
        // order.
        _result = new FaceVerification(_tmpTimestamp,_tmpImageUrl,_tmpScore,_tmpAttempts);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed first, then the statement object is handed back.
      _cursor.close();
      // Return the query object to the shared pool.
      synchronized (Aa.bGb) {
        Aa.bGb.put(_statement.bGf, _statement);
        Aa.Ag();
      }
    }
  }
}
