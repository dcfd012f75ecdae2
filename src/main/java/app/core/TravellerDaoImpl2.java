/*
 * Stores Note objects in the traveller table through Room. The constructor builds three adapters,
 * and insert, delete and update each run one of them inside a write transaction off the main
 * thread. When the outermost transaction ends, each of those methods queues at most one
 * invalidation refresh. findById reads one row into a new Note. Fields map to columns by position:
 * id to id, flagged to verified as 1 or 0, count to noticeId, timestamp to noticeRespondedOn, and
 * text to noticeVersion.
 */
package app.core;

import androidx.room.*;
import androidx.room.util.*;
import androidx.sqlite.db.*;
import kotlin.jvm.internal.Intrinsics;

import android.database.Cursor;

public final class TravellerDaoImpl2 implements TravellerDao3 {
   private final RoomDatabase database;

   private final EntityInsertionAdapter<Note> insertAdapter;

   private final EntityDeletionOrUpdateAdapter<Note> deleteAdapter;

   private final EntityDeletionOrUpdateAdapter<Note> updateAdapter;

   public TravellerDaoImpl2(final RoomDatabase database) {
      this.database = database;
      this.insertAdapter = new EntityInsertionAdapter<Note>(database) {
         @Override
         public String createQuery() {
            // nullif sends an id of 0 as NULL while 42 stays 42; OR ABORT makes a clashing row
            // fail the statement instead of replacing it.
            return "INSERT OR ABORT INTO `traveller` (`id`,`verified`,`noticeId`,`noticeRespondedOn`,`noticeVersion`) VALUES (nullif(?, 0),?,?,?,?)";
         }

         // The five bind positions follow the column list above; only text can be bound as NULL.
         @Override
         public void bind(SupportSQLiteStatement stmt, Note entity) {
            stmt.bindLong(1, entity.id);
            // flagged is stored as 1 or 0, and findById reads any non-zero value back as true.
            final int _tmp = entity.flagged ? 1 : 0;
            stmt.bindLong(2, _tmp);
            stmt.bindLong(3, entity.count);
            stmt.bindLong(4, entity.timestamp);
            if (entity.text == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, entity.text);
            }
         }
      };
      this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Note>(database) {
         @Override
         public String createQuery() {
            // Rows are matched on id alone; the passed Note's other fields play no part.
            return "DELETE FROM `traveller` WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement stmt, Note entity) {
            stmt.bindLong(1, entity.id);
         }
      };
      this.updateAdapter = new EntityDeletionOrUpdateAdapter<Note>(database) {
         @Override
         public String createQuery() {
            // Positions 1 to 5 follow the insert column order, and position 6 is the WHERE key.
            return "UPDATE OR ABORT `traveller` SET `id` = ?,`verified` = ?,`noticeId` = ?,`noticeRespondedOn` = ?,`noticeVersion` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement stmt, Note entity) {
            stmt.bindLong(1, entity.id);
            final int _tmp = entity.flagged ? 1 : 0;
            stmt.bindLong(2, _tmp);
            stmt.bindLong(3, entity.count);
            stmt.bindLong(4, entity.timestamp);
            if (entity.text == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, entity.text);
            }
            // Binding id here and at position 1 matches the row by its current id and keeps that
            // id, so an update cannot move a Note to a new id.
            stmt.bindLong(6, entity.id);
         }
      };
   }

   /**
    * Inserts the Note in a write transaction and returns the row id that insertAndReturnId
    * reports.
    */
   @Override
   public long insert(Note note) {
      // Throws when no transaction is open on this connection but a suspending transaction id is
      // set, as the message states.
      if (!database.getOpenHelper().getWritableDatabase().inTransaction() && database.getSuspendingTransactionId().get() != null) {
         throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
      }
      // Throws on the main thread unless the database allows main-thread queries.
      database.assertNotMainThread();
      final SupportSQLiteDatabase _db = database.getOpenHelper().getWritableDatabase();
      // Syncs triggers before writing, so observers of the traveller table learn about the change.
      database.getInvalidationTracker().syncTriggers$room_runtime_release(_db);
      _db.beginTransaction();
      try {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // change back.
        long result_ = insertAdapter.insertAndReturnId(note);
        database.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
        return result_;
      } finally {
        database.getOpenHelper().getWritableDatabase().endTransaction();
        // once the outermost transaction is done, refresh observers of changed tables
        if (!database.getOpenHelper().getWritableDatabase().inTransaction()) {
          final InvalidationTracker _tracker = database.getInvalidationTracker();
          // compareAndSet lets only one refresh wait in the queue at a time.
          if (_tracker.getPendingRefresh().compareAndSet(false, true)) {
            _tracker.getDatabase$room_runtime_release().getQueryExecutor().execute(_tracker.refreshRunnable);
          }
        }
      }
   }

   /**
    * Deletes by the Note's id, following the same transaction and refresh steps as insert.
    */
   @Override
   public void delete(Note note) {
      if (!database.getOpenHelper().getWritableDatabase().inTransaction() && database.getSuspendingTransactionId().get() != null) {
         throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
      }
      database.assertNotMainThread();
      final SupportSQLiteDatabase _db = database.getOpenHelper().getWritableDatabase();
      database.getInvalidationTracker().syncTriggers$room_runtime_release(_db);
      _db.beginTransaction();
      try {
        // The count returned by handle is dropped, so deleting a Note that has no row passes
        // without notice.
        deleteAdapter.handle(note);
        database.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
      } finally {
        database.getOpenHelper().getWritableDatabase().endTransaction();
        // once the outermost transaction is done, refresh observers of changed tables
        if (!database.getOpenHelper().getWritableDatabase().inTransaction()) {
          final InvalidationTracker _tracker = database.getInvalidationTracker();
          if (_tracker.getPendingRefresh().compareAndSet(false, true)) {
            _tracker.getDatabase$room_runtime_release().getQueryExecutor().execute(_tracker.refreshRunnable);
          }
        }
      }
   }

   /**
    * Rewrites the row matching the Note's id, following the same transaction and refresh steps as
    * insert.
    */
   @Override
   public void update(Note note) {
      if (!database.getOpenHelper().getWritableDatabase().inTransaction() && database.getSuspendingTransactionId().get() != null) {
         throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
      }
      database.assertNotMainThread();
      final SupportSQLiteDatabase _db = database.getOpenHelper().getWritableDatabase();
      database.getInvalidationTracker().syncTriggers$room_runtime_release(_db);
      _db.beginTransaction();
      try {
        // The count returned by handle is dropped, so updating a Note with no row passes without
        // notice.
        updateAdapter.handle(note);
        database.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
      } finally {
        database.getOpenHelper().getWritableDatabase().endTransaction();
        // once the outermost transaction is done, refresh observers of changed tables
        if (!database.getOpenHelper().getWritableDatabase().inTransaction()) {
          final InvalidationTracker _tracker = database.getInvalidationTracker();
          if (_tracker.getPendingRefresh().compareAndSet(false, true)) {
            _tracker.getDatabase$room_runtime_release().getQueryExecutor().execute(_tracker.refreshRunnable);
          }
        }
      }
   }

   /**
    * Returns the matching Note, or null when no row has this id.
    */
   @Override
   public Note findById(long id) {
      final String _sql = "SELECT * FROM traveller WHERE id LIKE ? LIMIT 1";
      // Borrows a pooled query object with one argument slot; the finally block returns it.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, id);
      if (!database.getOpenHelper().getWritableDatabase().inTransaction() && database.getSuspendingTransactionId().get() != null) {
         throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
      }
      final Cursor _cursor = DBUtil.query(database, _statement, false);
      try {
        // Each index lookup throws if the traveller table lacks the named column.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
        final int _cursorIndexOfNoticeId = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeId");
        final int _cursorIndexOfNoticeRespondedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeRespondedOn");
        final int _cursorIndexOfNoticeVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeVersion");
        final Note _result;
        if (_cursor.moveToFirst()) {
          final long _tmpRecordId;
          _tmpRecordId = _cursor.getLong(_cursorIndexOfId);
          final boolean _tmpFlagged;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfVerified);
          // Any non-zero verified value reads as true, so 2 gives true and 0 gives false.
          _tmpFlagged = _tmp != 0;
          final int _tmpCount;
          _tmpCount = _cursor.getInt(_cursorIndexOfNoticeId);
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfNoticeRespondedOn);
          final String _tmpText;
          _tmpText = _cursor.getString(_cursorIndexOfNoticeVersion);
          // The values go to the constructor in the same order as the columns: id, verified,
          // noticeId, noticeRespondedOn, noticeVersion.
          _result = new Note(_tmpRecordId,_tmpFlagged,_tmpCount,_tmpTimestamp,_tmpText);
        } else {
          // No row gives null, not an exception.
          _result = null;
        }
        return _result;
      } finally {
        // The cursor is closed and the query returned to the pool on every path.
        _cursor.close();
        // return the query object to the shared pool
        synchronized (RoomSQLiteQuery.queryPool) {
          RoomSQLiteQuery.queryPool.put(_statement.getCapacity(), _statement);
          RoomSQLiteQuery.Companion.prunePoolLocked$room_runtime_release();
        }
      }
   }
}
