/*
 * Stores ProfileSnapshot objects in the profileSnapshot table through Room, turning structured
 * fields into JSON text with Gson on write and back into objects on read. The constructor prepares
 * insert, delete and update adapters plus two shared delete statements, and nothing executes until
 * one is used. Each delete method binds its id, runs the statement in a write transaction off the
 * main thread, then queues at most one invalidation refresh and hands the statement back.
 * findByApplicationId reads at most one row, building the object from the applicationId and
 * travellerId columns and then filling seven fields from the others.
 */
package app.core;

import androidx.room.*;
import androidx.room.util.*;
import androidx.sqlite.db.*;
import kotlin.jvm.internal.Intrinsics;

import android.database.Cursor;

import com.google.gson.Gson;

import java.util.List;

public final class ProfileSnapshotDaoImpl implements ProfileSnapshotDao {
   final ProfileTypeTokens typeConverters = new ProfileTypeTokens();

   /**
    * The Room database every statement runs against; it supplies the writable SQLite handle, the
    * transactions and the invalidation tracker.
    */
   private final RoomDatabase database;

   /**
    * Writes a whole snapshot with INSERT OR REPLACE, so a row that clashes on a unique or primary
    * key is replaced instead of failing.
    */
   private final EntityInsertionAdapter<ProfileSnapshot> insertAdapter;

   /**
    * Deletes the row whose applicationId column equals the entity's snapshotId.
    */
   private final EntityDeletionOrUpdateAdapter<ProfileSnapshot> deleteAdapter;

   /**
    * Rewrites all nine columns of the row whose applicationId equals the entity's snapshotId; OR
    * ABORT makes a constraint clash fail the statement.
    */
   private final EntityDeletionOrUpdateAdapter<ProfileSnapshot> updateAdapter;

   /**
    * A shared compiled statement; each acquire must be paired with a release, as
    * deleteByTravellerId does in its finally block.
    */
   private final SharedSQLiteStatement deleteByTravellerIdStatement;

   /**
    * A shared compiled statement used by deleteByApplicationId, with the same acquire and release
    * pairing.
    */
   private final SharedSQLiteStatement deleteByApplicationIdStatement;

   /**
    * Only builds the adapters and statements; no SQL is executed here.
    */
   public ProfileSnapshotDaoImpl(final RoomDatabase database) {
      this.database = database;
      this.insertAdapter = new EntityInsertionAdapter<ProfileSnapshot>(database) {
         @Override
         public String createQuery() {
            // This column order fixes bind positions 1 to 9 in bind below, so the list and the
            // bind calls must change together.
            return "INSERT OR REPLACE INTO `profileSnapshot` (`countryOfBirth`,`alias`,`address`,`email`,`contactMethod`,`phone`,`additionalPassport`,`applicationId`,`travellerId`) VALUES (?,?,?,?,?,?,?,?,?)";
         }

         // Plain strings are bound directly or as SQL NULL; structured fields become JSON text
         // through a fresh Gson and the matching TypeToken, so list element types are written
         // fully.
         @Override
         public void bind(SupportSQLiteStatement stmt, ProfileSnapshot entity) {
            if (entity.countryOfBirth == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, entity.countryOfBirth);
            }
            // residences goes into the alias column as JSON; findByApplicationId reads it back
            // with ProfileNameListReadTypeToken, which names the same list type.
            final String _tmp = new Gson().toJson(entity.residences, new ProfileNameListTypeToken().getType());
            if (_tmp == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, _tmp);
            }
            // details goes into the address column as JSON text.
            final String _tmp_1 = new Gson().toJson(entity.details, new ProfileAddressTypeToken().getType());
            if (_tmp_1 == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, _tmp_1);
            }
            if (entity.email == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, entity.email);
            }
            // documentInfo goes into the contactMethod column as JSON text.
            final String _tmp_2 = new Gson().toJson(entity.documentInfo, new ProfileContactTypeToken().getType());
            if (_tmp_2 == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, _tmp_2);
            }
            // travelHistory goes into the phone column as a JSON list.
            final String _tmp_3 = new Gson().toJson(entity.travelHistory, new ProfilePhoneListTypeToken().getType());
            if (_tmp_3 == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindString(6, _tmp_3);
            }
            // contactDetails goes into the additionalPassport column as a JSON list.
            final String _tmp_4 = new Gson().toJson(entity.contactDetails, new PassportListTypeToken().getType());
            if (_tmp_4 == null) {
               stmt.bindNull(7);
            } else {
               stmt.bindString(7, _tmp_4);
            }
            // snapshotId fills applicationId and version fills travellerId; findByApplicationId
            // passes those two column values to the ProfileSnapshot constructor.
            stmt.bindLong(8, entity.snapshotId);
            stmt.bindLong(9, entity.version);
         }
      };
      this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ProfileSnapshot>(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM `profileSnapshot` WHERE `applicationId` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement stmt, ProfileSnapshot entity) {
            // snapshotId is the applicationId value, matching the column insert writes it to.
            stmt.bindLong(1, entity.snapshotId);
         }
      };
      this.updateAdapter = new EntityDeletionOrUpdateAdapter<ProfileSnapshot>(database) {
         @Override
         public String createQuery() {
            // Positions 1 to 9 follow the insert column order; the trailing WHERE placeholder is
            // position 10.
            return "UPDATE OR ABORT `profileSnapshot` SET `countryOfBirth` = ?,`alias` = ?,`address` = ?,`email` = ?,`contactMethod` = ?,`phone` = ?,`additionalPassport` = ?,`applicationId` = ?,`travellerId` = ? WHERE `applicationId` = ?";
         }

         // Uses the same JSON conversions and column mapping as the insert adapter, so a new field
         // must be added to both binds in the same place.
         @Override
         public void bind(SupportSQLiteStatement stmt, ProfileSnapshot entity) {
            if (entity.countryOfBirth == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, entity.countryOfBirth);
            }
            final String _tmp = new Gson().toJson(entity.residences, new ProfileNameListTypeToken().getType());
            if (_tmp == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, _tmp);
            }
            final String _tmp_1 = new Gson().toJson(entity.details, new ProfileAddressTypeToken().getType());
            if (_tmp_1 == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, _tmp_1);
            }
            if (entity.email == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, entity.email);
            }
            final String _tmp_2 = new Gson().toJson(entity.documentInfo, new ProfileContactTypeToken().getType());
            if (_tmp_2 == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, _tmp_2);
            }
            final String _tmp_3 = new Gson().toJson(entity.travelHistory, new ProfilePhoneListTypeToken().getType());
            if (_tmp_3 == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindString(6, _tmp_3);
            }
            final String _tmp_4 = new Gson().toJson(entity.contactDetails, new PassportListTypeToken().getType());
            if (_tmp_4 == null) {
               stmt.bindNull(7);
            } else {
               stmt.bindString(7, _tmp_4);
            }
            stmt.bindLong(8, entity.snapshotId);
            stmt.bindLong(9, entity.version);
            // Binding snapshotId here and at position 8 matches the row by its current snapshotId
            // and leaves its applicationId unchanged.
            stmt.bindLong(10, entity.snapshotId);
         }
      };
      this.deleteByTravellerIdStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // Removes every row for the traveller id; when no row matches, nothing changes and no
            // error is raised.
            final String query = "DELETE FROM profileSnapshot WHERE travellerId = ?";
            return query;
         }
      };
      this.deleteByApplicationIdStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // Removes every row for the application id; when no row matches, nothing changes and
            // no error is raised.
            final String query = "DELETE FROM profileSnapshot WHERE applicationId = ?";
            return query;
         }
      };
   }

   /**
    * Deletes through the shared statement inside a write transaction, then refreshes observers and
    * returns the statement for reuse.
    */
   @Override
   public void deleteByTravellerId(long travellerId) {
      // Throws when no transaction is open on this connection but a suspending transaction id is
      // set, as the message states.
      if (!database.getOpenHelper().getWritableDatabase().inTransaction() && database.getSuspendingTransactionId().get() != null) {
         throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
      }
      // The statement taken here is handed back in the finally block on every path, including when
      // the delete throws.
      final SupportSQLiteStatement _stmt = deleteByTravellerIdStatement.acquire();
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, travellerId);
      // Throws on the main thread unless the database allows main-thread queries, so callers must
      // run this on a background thread.
      database.assertNotMainThread();
      final SupportSQLiteDatabase _db = database.getOpenHelper().getWritableDatabase();
      // Syncs the tracker's triggers before writing, so observers of profileSnapshot learn about
      // the delete.
      database.getInvalidationTracker().syncTriggers$room_runtime_release(_db);
      // Opens a transaction, or joins an outer one; if executeUpdateDelete throws,
      // setTransactionSuccessful is skipped and the change rolls back.
      _db.beginTransaction();
      try {
        // The count of deleted rows is discarded, so callers cannot tell whether anything matched.
        _stmt.executeUpdateDelete();
        database.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
      } finally {
        database.getOpenHelper().getWritableDatabase().endTransaction();
        // once the outermost transaction is done, refresh observers of changed tables
        if (!database.getOpenHelper().getWritableDatabase().inTransaction()) {
          final InvalidationTracker _tracker = database.getInvalidationTracker();
          // compareAndSet lets only one refresh wait in the queue; later calls find the flag
          // already set and skip.
          if (_tracker.getPendingRefresh().compareAndSet(false, true)) {
            _tracker.getDatabase$room_runtime_release().getQueryExecutor().execute(_tracker.refreshRunnable);
          }
        }
        // hand the shared statement back for reuse
        deleteByTravellerIdStatement.release(_stmt);
      }
   }

   /**
    * Follows the same steps as deleteByTravellerId, but keyed on the applicationId column.
    */
   @Override
   public void deleteByApplicationId(long applicationId) {
      if (!database.getOpenHelper().getWritableDatabase().inTransaction() && database.getSuspendingTransactionId().get() != null) {
         throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
      }
      final SupportSQLiteStatement _stmt = deleteByApplicationIdStatement.acquire();
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, applicationId);
      database.assertNotMainThread();
      final SupportSQLiteDatabase _db = database.getOpenHelper().getWritableDatabase();
      database.getInvalidationTracker().syncTriggers$room_runtime_release(_db);
      _db.beginTransaction();
      try {
        // The count of deleted rows is discarded here as well.
        _stmt.executeUpdateDelete();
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
        // hand the shared statement back for reuse
        deleteByApplicationIdStatement.release(_stmt);
      }
   }

   /**
    * Returns the one matching snapshot, or null when no row matches.
    */
   @Override
   public ProfileSnapshot findByApplicationId(long id) {
      // LIMIT 1 returns at most one row; the query itself does not fix which row comes back when
      // several match.
      final String _sql = "SELECT * FROM profileSnapshot WHERE applicationId LIKE ? LIMIT 1";
      // Borrows a pooled query object with room for one argument; the finally block puts it back
      // in the pool.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, id);
      if (!database.getOpenHelper().getWritableDatabase().inTransaction() && database.getSuspendingTransactionId().get() != null) {
         throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
      }
      final Cursor _cursor = DBUtil.query(database, _statement, false);
      try {
        // Each column index is looked up by name once, and the lookup throws if the table lacks
        // any of the nine columns.
        final int _cursorIndexOfCountryOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "countryOfBirth");
        final int _cursorIndexOfResidences = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
        final int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
        final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
        final int _cursorIndexOfDocumentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contactMethod");
        final int _cursorIndexOfTravelHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
        final int _cursorIndexOfContactDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalPassport");
        final int _cursorIndexOfSnapshotId = CursorUtil.getColumnIndexOrThrow(_cursor, "applicationId");
        final int _cursorIndexOfTravellerId = CursorUtil.getColumnIndexOrThrow(_cursor, "travellerId");
        final ProfileSnapshot _result;
        // An empty result gives null rather than an exception, so callers must check for it.
        if (_cursor.moveToFirst()) {
          final long _tmpApplicationId;
          _tmpApplicationId = _cursor.getLong(_cursorIndexOfSnapshotId);
          final long _tmpTravellerId;
          _tmpTravellerId = _cursor.getLong(_cursorIndexOfTravellerId);
          // applicationId and travellerId go through the constructor; the other seven columns are
          // assigned as fields afterwards.
          _result = new ProfileSnapshot(_tmpApplicationId,_tmpTravellerId);
          _result.countryOfBirth = _cursor.getString(_cursorIndexOfCountryOfBirth);
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfResidences);
          // Gson returns null for a NULL column and the check then throws, so a NULL alias makes
          // the read fail; details and documentInfo have no such check and may come back null.
          final List<NameChangeRecord> _tmpResidences = new Gson().fromJson(_tmp, new ProfileNameListReadTypeToken().getType());
          Intrinsics.checkNotNull(_tmpResidences, "");
          _result.residences = _tmpResidences;
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfDetails);
          final PostalAddress _tmpDetails = new Gson().fromJson(_tmp_1, new ProfileAddressReadTypeToken().getType());
          _result.details = _tmpDetails;
          _result.email = _cursor.getString(_cursorIndexOfEmail);
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfDocumentInfo);
          final NotificationChannel2 _tmpDocumentInfo = new Gson().fromJson(_tmp_2, new ProfileContactReadTypeToken().getType());
          _result.documentInfo = _tmpDocumentInfo;
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfTravelHistory);
          // Like alias, a NULL phone or additionalPassport column makes the read throw at its null
          // check.
          final List<PhoneNumber> _tmpTravelHistory = new Gson().fromJson(_tmp_3, new ProfilePhoneListReadTypeToken().getType());
          Intrinsics.checkNotNull(_tmpTravelHistory, "");
          _result.travelHistory = _tmpTravelHistory;
          final String _tmp_4;
          _tmp_4 = _cursor.getString(_cursorIndexOfContactDetails);
          final List<PersonDetails3> _tmpContactDetails = new Gson().fromJson(_tmp_4, new PassportListReadTypeToken().getType());
          Intrinsics.checkNotNull(_tmpContactDetails, "");
          _result.contactDetails = _tmpContactDetails;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // The cursor is closed and the query returned to the pool on every path, including when a
        // null check throws.
        _cursor.close();
        // return the query object to the shared pool
        synchronized (RoomSQLiteQuery.queryPool) {
          RoomSQLiteQuery.queryPool.put(_statement.getCapacity(), _statement);
          RoomSQLiteQuery.Companion.prunePoolLocked$room_runtime_release();
        }
      }
   }
}
