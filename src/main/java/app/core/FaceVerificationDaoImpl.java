/*
 * Stores and removes FaceVerification rows in the faceVerification table through Room and reads
 * one back. The entity's timestamp field fills the travelDocumentId key and attempts fills
 * travellerId. insert replaces any row with the same key, delete and deleteById remove by that
 * key, deleteByKey removes by travellerId, and getById rebuilds one entity from a cursor. Each
 * write method runs a coroutine-context check, a main-thread check and a trigger sync, then a
 * transaction that commits only on success, then an invalidation refresh when the outermost
 * transaction ends. The read method frees its cursor and its pooled query in a finally block.
 */
package app.core;

import androidx.room.*;
import androidx.room.util.*;
import androidx.sqlite.db.*;
import kotlin.jvm.internal.Intrinsics;

import android.database.Cursor;


@SuppressWarnings("unchecked")
public final class FaceVerificationDaoImpl implements AnswerDao {
  private final RoomDatabase __db;

  /**
   * Built once per database; OR REPLACE makes insert overwrite an existing row with the same
   * travelDocumentId instead of failing.
   */
  private final EntityInsertionAdapter<FaceVerification> __insertionAdapterOfTravelDocument;

  private final EntityDeletionOrUpdateAdapter<FaceVerification> __deletionAdapterOfTravelDocument;

  private final EntityDeletionOrUpdateAdapter<FaceVerification> __updateAdapterOfTravelDocument;

  /**
   * Pooled statement for deletes keyed on travelDocumentId; deleteById acquires it and releases it
   * in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByDocumentNumber;

  /**
   * Pooled statement for deletes keyed on travellerId, used by deleteByKey.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByTraveller;

  public FaceVerificationDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTravelDocument = new EntityInsertionAdapter<FaceVerification>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `faceVerification` (`travelDocumentId`,`value`,`score`,`travellerId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FaceVerification value) {
        // timestamp fills the travelDocumentId key column and attempts fills travellerId, so the
        // column list and these positions must change together.
        statement.bindLong(1, value.timestamp);
        if (value.imageUrl == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.imageUrl);
        }
        // score is a boxed Double, so a missing score is stored as SQL NULL rather than 0.0, and
        // getById restores it as null.
        if (value.score == null) {
          statement.bindNull(3);
        } else {
          statement.bindDouble(3, value.score);
        }
        statement.bindLong(4, value.attempts);
      }
    };
    this.__deletionAdapterOfTravelDocument = new EntityDeletionOrUpdateAdapter<FaceVerification>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `faceVerification` WHERE `travelDocumentId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FaceVerification value) {
        // Only the key is bound, so two entities with the same timestamp delete the same row.
        statement.bindLong(1, value.timestamp);
      }
    };
    this.__updateAdapterOfTravelDocument = new EntityDeletionOrUpdateAdapter<FaceVerification>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `faceVerification` SET `travelDocumentId` = ?,`value` = ?,`score` = ?,`travellerId` = ? WHERE `travelDocumentId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FaceVerification value) {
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
        statement.bindLong(5, value.timestamp);
      }
    };
    this.__preparedStmtOfDeleteByDocumentNumber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM faceVerification WHERE travelDocumentId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTraveller = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM faceVerification WHERE travellerId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final FaceVerification travelDocument) {
    // Throws IllegalStateException when a suspending transaction id is set on this thread but the
    // connection is outside a transaction, which means the caller's coroutine context came from a
    // transaction running on another thread.
    if (!__db.getOpenHelper().getWritableDatabase().inTransaction() && __db.getSuspendingTransactionId().get() != null) {
      throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }
    // Throws on the main thread unless the database was built to allow main-thread queries.
    __db.assertNotMainThread();
    final SupportSQLiteDatabase _database = __db.getOpenHelper().getWritableDatabase();
    // Makes sure the observer triggers exist, so this write marks faceVerification as changed.
    __db.getInvalidationTracker().syncTriggers$room_runtime_release(_database);
    _database.beginTransaction();
    try {
      // With OR REPLACE, inserting an existing key deletes the old row and inserts the new one,
      // and the returned row ID refers to the new row.
      final long _result = __insertionAdapterOfTravelDocument.insertAndReturnId(travelDocument);
      __db.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
      return _result;
    } finally {
      // Ends the transaction whether or not the insert succeeded; without setTransactionSuccessful
      // the write rolls back.
      __db.getOpenHelper().getWritableDatabase().endTransaction();
      if (!__db.getOpenHelper().getWritableDatabase().inTransaction()) {
        // Refresh invalidated tables once the outermost transaction has ended.
        final InvalidationTracker _tracker = __db.getInvalidationTracker();
        // The atomic flag lets only one refresh be queued at a time, however many writes end
        // before it runs.
        if (_tracker.getPendingRefresh().compareAndSet(false, true)) {
          _tracker.getDatabase$room_runtime_release().getQueryExecutor().execute(_tracker.refreshRunnable);
        }
      }
    }
  }

  @Override
  public void delete(final FaceVerification documents) {
    if (!__db.getOpenHelper().getWritableDatabase().inTransaction() && __db.getSuspendingTransactionId().get() != null) {
      throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }
    __db.assertNotMainThread();
    final SupportSQLiteDatabase _database = __db.getOpenHelper().getWritableDatabase();
    __db.getInvalidationTracker().syncTriggers$room_runtime_release(_database);
    _database.beginTransaction();
    try {
      // Deletes by the entity's key alone; a key with no matching row changes nothing.
      __deletionAdapterOfTravelDocument.handle(documents);
      __db.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
    } finally {
      __db.getOpenHelper().getWritableDatabase().endTransaction();
      if (!__db.getOpenHelper().getWritableDatabase().inTransaction()) {
        // Refresh invalidated tables once the outermost transaction has ended.
        final InvalidationTracker _tracker = __db.getInvalidationTracker();
        if (_tracker.getPendingRefresh().compareAndSet(false, true)) {
          _tracker.getDatabase$room_runtime_release().getQueryExecutor().execute(_tracker.refreshRunnable);
        }
      }
    }
  }

  @Override
  public void deleteById(final long documentNumber) {
    if (!__db.getOpenHelper().getWritableDatabase().inTransaction() && __db.getSuspendingTransactionId().get() != null) {
      throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }
    // The pooled statement is taken here and returned in the finally block below, after the
    // transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDocumentNumber.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, documentNumber);
    __db.assertNotMainThread();
    final SupportSQLiteDatabase _database = __db.getOpenHelper().getWritableDatabase();
    __db.getInvalidationTracker().syncTriggers$room_runtime_release(_database);
    _database.beginTransaction();
    try {
      // Deletes the row with that travelDocumentId; the returned count is not used, so zero
      // matches passes silently.
      _stmt.executeUpdateDelete();
      __db.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
    } finally {
      __db.getOpenHelper().getWritableDatabase().endTransaction();
      if (!__db.getOpenHelper().getWritableDatabase().inTransaction()) {
        // Refresh invalidated tables once the outermost transaction has ended.
        final InvalidationTracker _tracker = __db.getInvalidationTracker();
        if (_tracker.getPendingRefresh().compareAndSet(false, true)) {
          _tracker.getDatabase$room_runtime_release().getQueryExecutor().execute(_tracker.refreshRunnable);
        }
      }
      __preparedStmtOfDeleteByDocumentNumber.release(_stmt);
    }
  }

  @Override
  public void deleteByKey(final long travellerId) {
    if (!__db.getOpenHelper().getWritableDatabase().inTransaction() && __db.getSuspendingTransactionId().get() != null) {
      throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }
    // Same pattern as deleteById but on the travellerId statement, so one call can remove several
    // rows.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTraveller.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, travellerId);
    __db.assertNotMainThread();
    final SupportSQLiteDatabase _database = __db.getOpenHelper().getWritableDatabase();
    __db.getInvalidationTracker().syncTriggers$room_runtime_release(_database);
    _database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
    } finally {
      __db.getOpenHelper().getWritableDatabase().endTransaction();
      if (!__db.getOpenHelper().getWritableDatabase().inTransaction()) {
        // Refresh invalidated tables once the outermost transaction has ended.
        final InvalidationTracker _tracker = __db.getInvalidationTracker();
        if (_tracker.getPendingRefresh().compareAndSet(false, true)) {
          _tracker.getDatabase$room_runtime_release().getQueryExecutor().execute(_tracker.refreshRunnable);
        }
      }
      __preparedStmtOfDeleteByTraveller.release(_stmt);
    }
  }

  @Override
  public FaceVerification getById(final long documentNumber) {
    // LIMIT 1 makes the query return at most one row, so the method yields the first match or
    // null.
    final String _sql = "SELECT * FROM faceVerification WHERE travelDocumentId LIKE ? LIMIT 1";
    // Takes a pooled query object sized for one argument; it goes back to the pool in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, documentNumber);
    if (!__db.getOpenHelper().getWritableDatabase().inTransaction() && __db.getSuspendingTransactionId().get() != null) {
      throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }
    // Runs the bound query and returns a cursor that this method must close itself.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Columns are looked up by name rather than by position, so the column order of SELECT *
      // does not matter.
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(_cursor, "travelDocumentId");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndex(_cursor, "value");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndex(_cursor, "score");
      final int _cursorIndexOfAttempts = CursorUtil.getColumnIndex(_cursor, "travellerId");
      final FaceVerification _result;
      // An empty result leaves moveToFirst false, and the method returns null instead of throwing.
      if (_cursor.moveToFirst()) {
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        final Double _tmpScore;
        // Checked before reading, because getDouble on a NULL column would yield 0.0 and lose the
        // difference between no score and a zero score.
        if (_cursor.isNull(_cursorIndexOfScore)) {
          _tmpScore = null;
        } else {
          _tmpScore = _cursor.getDouble(_cursorIndexOfScore);
        }
        final long _tmpAttempts;
        _tmpAttempts = _cursor.getLong(_cursorIndexOfAttempts);
        // Arguments follow the constructor order timestamp, imageUrl, score, attempts, which
        // matches the binding order used when writing.
        _result = new FaceVerification(_tmpTimestamp,_tmpImageUrl,_tmpScore,_tmpAttempts);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closed before the query is pooled, and in finally, so an exception during mapping still
      // frees the cursor.
      _cursor.close();
      // Return the query object to the shared pool.
      synchronized (RoomSQLiteQuery.queryPool) {
        // The pool is keyed by capacity, and the prune call then trims it. Both run under the pool
        // lock because other threads share the same pool.
        RoomSQLiteQuery.queryPool.put(_statement.getCapacity(), _statement);
        RoomSQLiteQuery.Companion.prunePoolLocked$room_runtime_release();
      }
    }
  }
}
