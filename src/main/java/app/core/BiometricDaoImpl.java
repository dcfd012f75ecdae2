/*
 * Writes FaceCapture rows to the biometrics table through Room. insert adds one row and returns
 * its row ID, delete removes one row matched by id, and deleteById removes every row whose
 * travellerId matches. All three methods share one write pattern: reject a call from a coroutine
 * context inherited from a suspending transaction, refuse the main thread, sync invalidation
 * triggers, and run the statement inside a transaction. They then end the transaction and schedule
 * an invalidation refresh once no outer transaction remains. The adapters and the shared statement
 * are built once in the constructor and reused for every call.
 */
package app.core;

import androidx.room.*;
import androidx.room.util.*;
import androidx.sqlite.db.*;
import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("unchecked")
public final class BiometricDaoImpl implements TravellerDao2 {
  /**
   * Every adapter and statement below is bound to this database, and all writes go through its
   * writable connection.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once per database and reused; bind fills its ten placeholders from a FaceCapture
   * before each insert.
   */
  private final EntityInsertionAdapter<FaceCapture> __insertionAdapterOfLogEntry;

  private final EntityDeletionOrUpdateAdapter<FaceCapture> __deletionAdapterOfLogEntry;

  /**
   * Pooled compiled statement for the bulk delete by travellerId; a caller must acquire it and
   * release it again after use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByTraveller;

  public BiometricDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogEntry = new EntityInsertionAdapter<FaceCapture>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a FaceCapture with id 0 gets a generated key
        // while a nonzero id is stored as given. OR ABORT makes a conflicting key fail the
        // statement instead of replacing the row.
        return "INSERT OR ABORT INTO `biometrics` (`id`,`isCompliant`,`score`,`type`,`value`,`capturedOn`,`metrics`,`exception`,`isSuccess`,`travellerId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FaceCapture value) {
        // Placeholders are filled by position in the column list above, so field order here must
        // match it: id is 1, isLive goes to isCompliant, sessionId to score and durationMs to
        // travellerId.
        statement.bindLong(1, value.id);
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; flagged
        // is handled the same way for isSuccess.
        final int _tmp = value.isLive ? 1 : 0;
        statement.bindLong(2, _tmp);
        // bindString does not accept null, so each nullable text field is checked and bound with
        // bindNull when it is absent; the same check repeats for every text column.
        if (value.sessionId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.sessionId);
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
        statement.bindLong(6, value.createdAt);
        if (value.primaryText == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.primaryText);
        }
        if (value.secondaryText == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.secondaryText);
        }
        final int _tmp_1 = value.flagged ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        statement.bindLong(10, value.durationMs);
      }
    };
    this.__deletionAdapterOfLogEntry = new EntityDeletionOrUpdateAdapter<FaceCapture>(__db) {
      @Override
      public String createQuery() {
        // Matches by primary key only, so delete ignores every other field of the passed
        // FaceCapture.
        return "DELETE FROM `biometrics` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FaceCapture value) {
        statement.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteByTraveller = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM biometrics WHERE travellerId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final FaceCapture logEntry) {
    // A suspending transaction id on this thread while the connection is outside a transaction
    // means the caller inherited a coroutine context from a transaction running elsewhere. Writing
    // here would bypass that transaction, so the call fails fast.
    if (!__db.getOpenHelper().getWritableDatabase().inTransaction() && __db.getSuspendingTransactionId().get() != null) {
      throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }
    // Throws when called on the main thread, unless the database was built to allow main-thread
    // queries.
    __db.assertNotMainThread();
    final SupportSQLiteDatabase _database = __db.getOpenHelper().getWritableDatabase();
    // Installs the table observer triggers before the write, so the change to biometrics is
    // recorded for invalidation.
    __db.getInvalidationTracker().syncTriggers$room_runtime_release(_database);
    _database.beginTransaction();
    try {
      final long _result = __insertionAdapterOfLogEntry.insertAndReturnId(logEntry);
      __db.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
      return _result;
    } finally {
      // Runs even when the insert throws; if setTransactionSuccessful was not reached, ending the
      // transaction rolls the write back.
      __db.getOpenHelper().getWritableDatabase().endTransaction();
      if (!__db.getOpenHelper().getWritableDatabase().inTransaction()) {
        // Refresh invalidated tables once the outermost transaction has ended.
        final InvalidationTracker _tracker = __db.getInvalidationTracker();
        // Only the caller that flips the flag from false to true schedules the refresh, so several
        // writes that finish together queue a single refresh runnable.
        if (_tracker.getPendingRefresh().compareAndSet(false, true)) {
          _tracker.getDatabase$room_runtime_release().getQueryExecutor().execute(_tracker.refreshRunnable);
        }
      }
    }
  }

  @Override
  public void delete(final FaceCapture biometric) {
    if (!__db.getOpenHelper().getWritableDatabase().inTransaction() && __db.getSuspendingTransactionId().get() != null) {
      throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }
    __db.assertNotMainThread();
    final SupportSQLiteDatabase _database = __db.getOpenHelper().getWritableDatabase();
    __db.getInvalidationTracker().syncTriggers$room_runtime_release(_database);
    _database.beginTransaction();
    try {
      // Binds the entity's id and runs the keyed DELETE; an id with no matching row deletes
      // nothing and does not throw.
      __deletionAdapterOfLogEntry.handle(biometric);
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
  public void deleteById(final long travellerId) {
    if (!__db.getOpenHelper().getWritableDatabase().inTransaction() && __db.getSuspendingTransactionId().get() != null) {
      throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }
    // acquire reuses the compiled statement when it is free; the travellerId then fills its single
    // placeholder.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTraveller.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, travellerId);
    __db.assertNotMainThread();
    final SupportSQLiteDatabase _database = __db.getOpenHelper().getWritableDatabase();
    __db.getInvalidationTracker().syncTriggers$room_runtime_release(_database);
    _database.beginTransaction();
    try {
      // Removes every biometrics row for that traveller; zero matches is not an error.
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
      // Released last in the finally block, so the statement returns to the pool even if the
      // delete throws.
      __preparedStmtOfDeleteByTraveller.release(_stmt);
    }
  }
}
