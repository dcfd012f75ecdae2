/*
 * Persists PersonalInfo rows in the personalInfo table through Room, keyed by travellerId. Plain
 * fields are bound directly. residences, contact, documentInfo and travelHistory are turned into
 * JSON text with Gson, each using the type from its own token class so the declared generic type
 * drives serialization. insert writes with OR REPLACE and returns the row ID, and deleteById
 * removes rows by travellerId through a pooled statement. Every method runs inside a transaction
 * that commits only on success, followed by an invalidation refresh once the outermost transaction
 * ends.
 */
package app.core;

import androidx.room.*;
import androidx.room.util.*;
import androidx.sqlite.db.*;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;

@SuppressWarnings("unchecked")
public final class PersonalInfoDaoImpl implements ApplicationDao2 {
  private final RoomDatabase __db;

  /**
   * Built once; OR REPLACE lets a second insert for the same travellerId overwrite the stored
   * profile.
   */
  private final EntityInsertionAdapter<PersonalInfo> __insertionAdapterOfProfile;

  private final EntityDeletionOrUpdateAdapter<PersonalInfo> __deletionAdapterOfProfile;

  private final EntityDeletionOrUpdateAdapter<PersonalInfo> __updateAdapterOfProfile;

  /**
   * Pooled statement used by deleteById; it is acquired per call and released in that call's
   * finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByTraveller;

  final GsonTypeTokens converters = new GsonTypeTokens();

  public PersonalInfoDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProfile = new EntityInsertionAdapter<PersonalInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `personalInfo` (`travellerId`,`countryOfBirth`,`alias`,`address`,`email`,`contactMethod`,`phone`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PersonalInfo value) {
        // travellerId is the first placeholder, and the order of the binds must match the column
        // list in the query above.
        statement.bindLong(1, value.travellerId);
        if (value.countryOfBirth == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.countryOfBirth);
        }
        // A fresh Gson serializes the list with the token's full generic type, so the declared
        // element type is used rather than only the runtime class; the JSON goes into the alias
        // column.
        final String _tmp = new Gson().toJson(value.residences, new ProfileNameListTypeToken().getType());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        // contact is stored in the address column as JSON, using its own token type.
        final String _tmp_1 = new Gson().toJson(value.contact, new ProfileAddressTypeToken().getType());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        if (value.email == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.email);
        }
        // documentInfo lands in the contactMethod column and travelHistory in phone, each as JSON
        // text.
        final String _tmp_2 = new Gson().toJson(value.documentInfo, new ProfileContactTypeToken().getType());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_2);
        }
        final String _tmp_3 = new Gson().toJson(value.travelHistory, new ProfilePhoneListTypeToken().getType());
        if (_tmp_3 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_3);
        }
      }
    };
    this.__deletionAdapterOfProfile = new EntityDeletionOrUpdateAdapter<PersonalInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `personalInfo` WHERE `travellerId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PersonalInfo value) {
        statement.bindLong(1, value.travellerId);
      }
    };
    this.__updateAdapterOfProfile = new EntityDeletionOrUpdateAdapter<PersonalInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `personalInfo` SET `travellerId` = ?,`countryOfBirth` = ?,`alias` = ?,`address` = ?,`email` = ?,`contactMethod` = ?,`phone` = ? WHERE `travellerId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PersonalInfo value) {
        statement.bindLong(1, value.travellerId);
        if (value.countryOfBirth == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.countryOfBirth);
        }
        final String _tmp = new Gson().toJson(value.residences, new ProfileNameListTypeToken().getType());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = new Gson().toJson(value.contact, new ProfileAddressTypeToken().getType());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        if (value.email == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.email);
        }
        final String _tmp_2 = new Gson().toJson(value.documentInfo, new ProfileContactTypeToken().getType());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_2);
        }
        final String _tmp_3 = new Gson().toJson(value.travelHistory, new ProfilePhoneListTypeToken().getType());
        if (_tmp_3 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_3);
        }
        // The eighth placeholder is the WHERE key, so the row is found by the same travellerId
        // that is written into the first.
        statement.bindLong(8, value.travellerId);
      }
    };
    this.__preparedStmtOfDeleteByTraveller = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM personalInfo WHERE travellerId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final PersonalInfo profile) {
    // Fails fast when a suspending transaction id is set on this thread but the connection is not
    // in a transaction, since the write would then run outside that transaction.
    if (!__db.getOpenHelper().getWritableDatabase().inTransaction() && __db.getSuspendingTransactionId().get() != null) {
      throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }
    // Throws on the main thread unless main-thread queries were allowed when the database was
    // built.
    __db.assertNotMainThread();
    final SupportSQLiteDatabase _database = __db.getOpenHelper().getWritableDatabase();
    // Makes sure the observer triggers exist, so this write marks personalInfo as changed.
    __db.getInvalidationTracker().syncTriggers$room_runtime_release(_database);
    _database.beginTransaction();
    try {
      // Runs the bind above and then the REPLACE insert, and returns the row ID SQLite assigns to
      // the written row.
      final long _result = __insertionAdapterOfProfile.insertAndReturnId(profile);
      __db.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
      return _result;
    } finally {
      // Always reached; if the insert threw, setTransactionSuccessful was skipped and the
      // transaction rolls back.
      __db.getOpenHelper().getWritableDatabase().endTransaction();
      if (!__db.getOpenHelper().getWritableDatabase().inTransaction()) {
        // Refresh invalidated tables once the outermost transaction has ended.
        final InvalidationTracker _tracker = __db.getInvalidationTracker();
        // compareAndSet lets only one caller queue the refresh, so overlapping writes do not stack
        // up runnables.
        if (_tracker.getPendingRefresh().compareAndSet(false, true)) {
          _tracker.getDatabase$room_runtime_release().getQueryExecutor().execute(_tracker.refreshRunnable);
        }
      }
    }
  }

  @Override
  public void delete(final PersonalInfo books) {
    if (!__db.getOpenHelper().getWritableDatabase().inTransaction() && __db.getSuspendingTransactionId().get() != null) {
      throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }
    __db.assertNotMainThread();
    final SupportSQLiteDatabase _database = __db.getOpenHelper().getWritableDatabase();
    __db.getInvalidationTracker().syncTriggers$room_runtime_release(_database);
    _database.beginTransaction();
    try {
      // Binds all eight placeholders of the adapter from the entity, with its travellerId as the
      // WHERE key; a travellerId with no matching row changes nothing.
      __updateAdapterOfProfile.handle(books);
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
  public void deleteById(final long accountNumber) {
    if (!__db.getOpenHelper().getWritableDatabase().inTransaction() && __db.getSuspendingTransactionId().get() != null) {
      throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
    }
    // Acquires the shared compiled statement, and the next lines bind the id to its single
    // placeholder.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTraveller.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, accountNumber);
    __db.assertNotMainThread();
    final SupportSQLiteDatabase _database = __db.getOpenHelper().getWritableDatabase();
    __db.getInvalidationTracker().syncTriggers$room_runtime_release(_database);
    _database.beginTransaction();
    try {
      // Removes every personalInfo row with that travellerId; zero matching rows is not an error.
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
      // Release comes after the transaction has ended, so the statement returns to the pool on
      // success and on failure alike.
      __preparedStmtOfDeleteByTraveller.release(_stmt);
    }
  }
}
