/*
 * Stores IdDocument records in the travelDocument table through Room and reads them back. Writes
 * go through prepared-statement adapters built once in the constructor. insert, update and
 * deleteById each check the calling context, open a write transaction, run one statement and end
 * the transaction; once no transaction is left open, they queue a single invalidation refresh.
 * That refresh makes the LiveData from observeAll re-run its query, so the table list it watches
 * must name every table a write touches. Reads map cursor columns by name into the 27-argument
 * IdDocument constructor, turn integer flags into booleans and parse two JSON text columns with
 * Gson; the single-row lookups return null when nothing matches.
 */
package app.core;

import androidx.room.*;
import androidx.room.util.*;
import androidx.sqlite.db.*;
import kotlin.jvm.internal.Intrinsics;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The unchecked warnings come from the raw ArrayList and List values built from cursor rows and
 * Gson results; the deprecation warning covers the finalize override inside observeAll.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TravelDocumentDaoImpl implements DocumentDao {
   final GsonTypeTokens converters = new GsonTypeTokens();

   // Every adapter, query and invalidation callback in this class is built against this one
   // database, so none of them can be reused with another database instance.
   final RoomDatabase database;

   // Prepared once and reused by insert. Room's insertion adapter compiles the SQL from
   // createQuery, calls bind for the entity and then executes the statement.
   private final EntityInsertionAdapter<IdDocument> insertAdapter;

   // Binds only entity.id, so a call removes at most the one row with that key and ignores every
   // other field of the entity.
   private final EntityDeletionOrUpdateAdapter<IdDocument> deleteAdapter;

   private final EntityDeletionOrUpdateAdapter<IdDocument> updateAdapter;

   // Holds one reusable compiled statement. A caller must acquire it, bind, execute and then
   // release it, as deleteById does; while it is not released, every later acquire builds a fresh
   // statement instead of reusing this one.
   private final SharedSQLiteStatement deleteByTravellerAdapter;

   // Only builds the adapters; no SQL runs against the database here.
   public TravelDocumentDaoImpl(final RoomDatabase database) {
      this.database = database;
      // bind must fill every placeholder that createQuery declares, 27 in this statement; SQLite
      // reads any placeholder left unbound as NULL.
      this.insertAdapter = new EntityInsertionAdapter<IdDocument>(database) {
         @Override
         public final void bind(final SupportSQLiteStatement statement, final IdDocument entity) {
            // Parameter 1 feeds nullif(?, 0) in the INSERT. An id of 0 therefore reaches the
            // database as NULL, while a nonzero id such as 42 is written as 42.
            statement.bindLong(1, entity.id);
            // Each nullable String field follows the same pattern: a null field becomes SQL NULL
            // rather than the text null, and the position number must match the placeholder order
            // of the column list in createQuery.
            if (entity.serial == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.serial);
            }
            if (entity.givenName == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.givenName);
            }
            if (entity.surname == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.surname);
            }
            if (entity.number == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.number);
            }
            if (entity.issuedOn == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, entity.issuedOn);
            }
            if (entity.expiresOn == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, entity.expiresOn);
            }
            if (entity.sex == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, entity.sex);
            }
            if (entity.birthPlace == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, entity.birthPlace);
            }
            if (entity.placeOfIssue == null) {
               statement.bindNull(10);
            } else {
               statement.bindString(10, entity.placeOfIssue);
            }
            if (entity.title == null) {
               statement.bindNull(11);
            } else {
               statement.bindString(11, entity.title);
            }
            if (entity.photoLabel == null) {
               statement.bindNull(12);
            } else {
               statement.bindString(12, entity.photoLabel);
            }
            if (entity.nationalityCode == null) {
               statement.bindNull(13);
            } else {
               statement.bindString(13, entity.nationalityCode);
            }
            if (entity.issuingCode == null) {
               statement.bindNull(14);
            } else {
               statement.bindString(14, entity.issuingCode);
            }
            if (entity.mrz == null) {
               statement.bindNull(15);
            } else {
               statement.bindString(15, entity.mrz);
            }
            if (entity.note == null) {
               statement.bindNull(16);
            } else {
               statement.bindString(16, entity.note);
            }
            if (entity.photoData == null) {
               statement.bindNull(17);
            } else {
               statement.bindString(17, entity.photoData);
            }
            if (entity.fullName == null) {
               statement.bindNull(18);
            } else {
               statement.bindString(18, entity.fullName);
            }
            if (entity.documentType == null) {
               statement.bindNull(19);
            } else {
               statement.bindString(19, entity.documentType);
            }
            if (entity.dateOfBirth == null) {
               statement.bindNull(20);
            } else {
               statement.bindString(20, entity.dateOfBirth);
            }
            // Booleans are stored as integers, true as 1 and false as 0; the readers below turn
            // any nonzero value back into true.
            statement.bindLong(21, entity.verified ? 1 : 0);
            statement.bindLong(22, entity.expired ? 1 : 0);
            statement.bindLong(23, entity.flagged ? 1 : 0);
            // createdAt is bound as a plain long with no conversion, so whatever unit the entity
            // holds is stored unchanged.
            statement.bindLong(24, entity.createdAt);
            final List<KeyValueScore> string4Converter = entity.visas;
            // A new Gson instance is built for every bind and turns the list into JSON text, with
            // the type token giving Gson the declared element type; no converter state carries
            // over between rows.
            String jsonString4Converter = new Gson()
                  .toJson(
                        string4Converter,
                        new DocumentListTypeToken().getType()
                  );
            if (jsonString4Converter == null) {
               statement.bindNull(25);
            } else {
               statement.bindString(25, jsonString4Converter);
            }
            // The same variable is reassigned before its null check, so position 26 always holds
            // the aliases JSON and never the visas text from the step above.
            final List<NamedValue> string2Converter = entity.aliases;
            jsonString4Converter = new Gson()
                  .toJson(
                        string2Converter,
                        new NoticeListReadTypeToken().getType()
                  );
            if (jsonString4Converter == null) {
               statement.bindNull(26);
            } else {
               statement.bindString(26, jsonString4Converter);
            }
            // version fills the last placeholder; with the 26 bound before it, this gives the 27
            // values that the INSERT column list expects.
            statement.bindLong(27, entity.version);
         }

         @Override
         public final String createQuery() {
            // INSERT OR ABORT makes a constraint conflict fail the statement with an exception
            // instead of replacing the row; insert lets that exception pass out, and its
            // transaction ends without being marked successful.
            return "INSERT OR ABORT INTO `travelDocument` (`id`,`documentType`,`givenName`,`familyName`,`sex`,`dateOfBirth`,`nationalityCode`,`nationality`,`dateOfExpiry`,`dateOfIssue`,`issuingStateName`,`issuingStateCode`,`authority`,`placeOfBirth`,`personalNumber`,`documentImage`,`bacImage`,`vizImage`,`mrzString`,`documentId`,`isPrimary`,`isEPassport`,`verified`,`capturedOn`,`verification`,`additionalData`,`travellerId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }
      };
      this.deleteAdapter = new EntityDeletionOrUpdateAdapter<IdDocument>(database) {
         @Override
         public final void bind(final SupportSQLiteStatement statement, final IdDocument entity) {
            // The DELETE has only this one placeholder, so a missing row is not an error; the
            // statement simply changes nothing.
            statement.bindLong(1, entity.id);
         }

         @Override
         public final String createQuery() {
            return "DELETE FROM `travelDocument` WHERE `id` = ?";
         }
      };
      this.updateAdapter = new EntityDeletionOrUpdateAdapter<IdDocument>(database) {
         @Override
         public final void bind(final SupportSQLiteStatement statement, final IdDocument entity) {
            statement.bindLong(1, entity.id);
            if (entity.serial == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.serial);
            }
            if (entity.givenName == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.givenName);
            }
            if (entity.surname == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.surname);
            }
            if (entity.number == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.number);
            }
            if (entity.issuedOn == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, entity.issuedOn);
            }
            if (entity.expiresOn == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, entity.expiresOn);
            }
            if (entity.sex == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, entity.sex);
            }
            if (entity.birthPlace == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, entity.birthPlace);
            }
            if (entity.placeOfIssue == null) {
               statement.bindNull(10);
            } else {
               statement.bindString(10, entity.placeOfIssue);
            }
            if (entity.title == null) {
               statement.bindNull(11);
            } else {
               statement.bindString(11, entity.title);
            }
            if (entity.photoLabel == null) {
               statement.bindNull(12);
            } else {
               statement.bindString(12, entity.photoLabel);
            }
            if (entity.nationalityCode == null) {
               statement.bindNull(13);
            } else {
               statement.bindString(13, entity.nationalityCode);
            }
            if (entity.issuingCode == null) {
               statement.bindNull(14);
            } else {
               statement.bindString(14, entity.issuingCode);
            }
            if (entity.mrz == null) {
               statement.bindNull(15);
            } else {
               statement.bindString(15, entity.mrz);
            }
            if (entity.note == null) {
               statement.bindNull(16);
            } else {
               statement.bindString(16, entity.note);
            }
            if (entity.photoData == null) {
               statement.bindNull(17);
            } else {
               statement.bindString(17, entity.photoData);
            }
            if (entity.fullName == null) {
               statement.bindNull(18);
            } else {
               statement.bindString(18, entity.fullName);
            }
            if (entity.documentType == null) {
               statement.bindNull(19);
            } else {
               statement.bindString(19, entity.documentType);
            }
            if (entity.dateOfBirth == null) {
               statement.bindNull(20);
            } else {
               statement.bindString(20, entity.dateOfBirth);
            }
            statement.bindLong(21, entity.verified ? 1 : 0);
            statement.bindLong(22, entity.expired ? 1 : 0);
            statement.bindLong(23, entity.flagged ? 1 : 0);
            statement.bindLong(24, entity.createdAt);
            final List<KeyValueScore> string4Converter = entity.visas;
            String jsonString4Converter = new Gson()
                  .toJson(
                        string4Converter,
                        new DocumentListTypeToken().getType()
                  );
            if (jsonString4Converter == null) {
               statement.bindNull(25);
            } else {
               statement.bindString(25, jsonString4Converter);
            }
            final List<NamedValue> string2Converter = entity.aliases;
            jsonString4Converter = new Gson()
                  .toJson(
                        string2Converter,
                        new NoticeListReadTypeToken().getType()
                  );
            if (jsonString4Converter == null) {
               statement.bindNull(26);
            } else {
               statement.bindString(26, jsonString4Converter);
            }
            statement.bindLong(27, entity.version);
            statement.bindLong(28, entity.id);
         }

         @Override
         public final String createQuery() {
            return "UPDATE OR ABORT `travelDocument` SET `id` = ?,`documentType` = ?,`givenName` = ?,`familyName` = ?,`sex` = ?,`dateOfBirth` = ?,`nationalityCode` = ?,`nationality` = ?,`dateOfExpiry` = ?,`dateOfIssue` = ?,`issuingStateName` = ?,`issuingStateCode` = ?,`authority` = ?,`placeOfBirth` = ?,`personalNumber` = ?,`documentImage` = ?,`bacImage` = ?,`vizImage` = ?,`mrzString` = ?,`documentId` = ?,`isPrimary` = ?,`isEPassport` = ?,`verified` = ?,`capturedOn` = ?,`verification` = ?,`additionalData` = ?,`travellerId` = ? WHERE `id` = ?";
         }
      };
      // The single placeholder takes a traveller key, so one execution can remove many rows, or
      // none.
      this.deleteByTravellerAdapter = new SharedSQLiteStatement(database) {
         @Override
         public final String createQuery() {
            return "DELETE FROM travelDocument WHERE travellerId = ?";
         }
      };
   }

   // Returns the value that insertAndReturnId reports for the new row, which is SQLite's rowid of
   // the inserted row.
   @Override
   public final long insert(final IdDocument document) {
      RoomDatabase roomDatabase = this.database;
      // Throws when this thread carries a suspending-transaction id but the writable database has
      // no transaction open. That happens when a blocking call is made from a coroutine context
      // inherited from a suspending transaction running elsewhere.
      if (!roomDatabase.getOpenHelper().getWritableDatabase().inTransaction()
            && roomDatabase.getSuspendingTransactionId().get() != null) {
         throw new IllegalStateException(
               "Cannot access database on a different coroutine context inherited from a suspending transaction."
         );
      }
      roomDatabase = this.database;
      // Room throws here when called on the main thread, unless the database was built to allow
      // main-thread queries.
      roomDatabase.assertNotMainThread();

      final SupportSQLiteDatabase writableDatabase = roomDatabase.getOpenHelper().getWritableDatabase();
      // Makes sure the invalidation tracker's triggers are installed on this connection before
      // writing, so the change to travelDocument is recorded and observers can be told about it.
      roomDatabase.getInvalidationTracker().syncTriggers$room_runtime_release(writableDatabase);
      // The trigger sync runs before this, outside the transaction. If the caller already has a
      // transaction open, this one nests inside it and only the outermost end commits.
      writableDatabase.beginTransaction();
      try {
         final long long1 = this.insertAdapter.insertAndReturnId(document);
         // Reached only when the insert did not throw. Without this mark, endTransaction in the
         // finally block rolls the insert back.
         this.database.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
         return long1;
      } finally {
         final RoomDatabase roomDatabase2 = this.database;
         roomDatabase2.getOpenHelper().getWritableDatabase().endTransaction();
         // Checked after endTransaction, so no refresh is queued while an outer transaction is
         // still open and its changes are not yet committed.
         if (!this.database.getOpenHelper().getWritableDatabase().inTransaction()) {
            final InvalidationTracker invalidationTracker = roomDatabase2.getInvalidationTracker();
            // compareAndSet lets only one caller flip pendingRefresh from false to true, so
            // several writes in a row queue a single refresh runnable instead of one each.
            if (invalidationTracker.getPendingRefresh().compareAndSet(false, true)) {
               // The refresh runs on the database's query executor, not on this thread. It works
               // out which observed tables changed and notifies their observers, such as the
               // LiveData from observeAll.
               invalidationTracker.getDatabase$room_runtime_release().getQueryExecutor().execute(invalidationTracker.refreshRunnable);
            }
         }
      }
   }

   // Uses the same guard, transaction and refresh steps as insert; it returns nothing, so the
   // caller cannot tell from here whether any row was affected.
   @Override
   public final void update(final IdDocument document) {
      RoomDatabase roomDatabase = this.database;
      if (!roomDatabase.getOpenHelper().getWritableDatabase().inTransaction()
            && roomDatabase.getSuspendingTransactionId().get() != null) {
         throw new IllegalStateException(
               "Cannot access database on a different coroutine context inherited from a suspending transaction."
         );
      }
      roomDatabase = this.database;
      roomDatabase.assertNotMainThread();

      final SupportSQLiteDatabase writableDatabase = roomDatabase.getOpenHelper().getWritableDatabase();
      roomDatabase.getInvalidationTracker().syncTriggers$room_runtime_release(writableDatabase);
      writableDatabase.beginTransaction();
      try {
         deleteAdapter.handle(document);
         this.database.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
      } finally {
         final RoomDatabase roomDatabase2 = this.database;
         roomDatabase2.getOpenHelper().getWritableDatabase().endTransaction();
         if (!this.database.getOpenHelper().getWritableDatabase().inTransaction()) {
            final InvalidationTracker invalidationTracker = roomDatabase2.getInvalidationTracker();
            if (invalidationTracker.getPendingRefresh().compareAndSet(false, true)) {
               invalidationTracker.getDatabase$room_runtime_release().getQueryExecutor().execute(invalidationTracker.refreshRunnable);
            }
         }
      }
   }

   // Removes every row whose travellerId column equals the argument, so one call can delete
   // several documents; a key with no rows changes nothing and raises no error.
   @Override
   public final void deleteById(final long travellerId) {
      RoomDatabase roomDatabase = this.database;
      if (!roomDatabase.getOpenHelper().getWritableDatabase().inTransaction()
            && roomDatabase.getSuspendingTransactionId().get() != null) {
         throw new IllegalStateException(
               "Cannot access database on a different coroutine context inherited from a suspending transaction."
         );
      }
      roomDatabase = this.database;
      roomDatabase.assertNotMainThread();

      final SupportSQLiteDatabase writableDatabase = roomDatabase.getOpenHelper().getWritableDatabase();
      roomDatabase.getInvalidationTracker().syncTriggers$room_runtime_release(writableDatabase);
      writableDatabase.beginTransaction();
      // The shared statement is acquired once the transaction is open. Every path after this
      // point must reach the finally block that releases it.
      final SupportSQLiteStatement acquire = deleteByTravellerAdapter.acquire();
      try {
         // SQL parameter indexes start at 1, so index 1 is the only placeholder in the DELETE.
         acquire.bindLong(1, travellerId);
         // The affected-row count returned here is dropped, so callers can't learn how many rows
         // were removed.
         acquire.executeUpdateDelete();
         this.database.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
      } finally {
         final RoomDatabase roomDatabase2 = this.database;
         roomDatabase2.getOpenHelper().getWritableDatabase().endTransaction();
         if (!this.database.getOpenHelper().getWritableDatabase().inTransaction()) {
            final InvalidationTracker invalidationTracker = roomDatabase2.getInvalidationTracker();
            if (invalidationTracker.getPendingRefresh().compareAndSet(false, true)) {
               invalidationTracker.getDatabase$room_runtime_release().getQueryExecutor().execute(invalidationTracker.refreshRunnable);
            }
         }
         // The statement is released only after the transaction ends and the refresh is queued,
         // and this runs even if the delete threw, so the shared statement is free again for the
         // next acquire.
         final SharedSQLiteStatement deleteByTravellerAdapter = this.deleteByTravellerAdapter;
         deleteByTravellerAdapter.release(acquire);
      }
   }

   // The returned LiveData runs the SELECT when it gains an active observer and again each time
   // the tracker reports a change to travelDocument; an empty table yields an empty list, not
   // null.
   @Override
   public final LiveData<List<IdDocument>> observeAll() {
      // The query has no placeholders and zero bind arguments, so the same RoomSQLiteQuery can run
      // again on every refresh without rebinding.
      final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM travelDocument", 0);
      final InvalidationTracker invalidationTracker = this.database.getInvalidationTracker();
      // Only changes to the tables named here trigger a re-query; a write to any other table
      // leaves the LiveData value as it is.
      final String[] array = {"travelDocument"};
      final Callable<List<IdDocument>> objectCallable = new Callable<List<IdDocument>>() {
         // The query is reused on every run of call, so it can't go back to the pool after a
         // single run. It is returned only when the callable itself is garbage-collected, and
         // prunePoolLocked then trims the shared pool.
         @Override
         protected final void finalize() {
            // return the query object to the shared pool
            synchronized (RoomSQLiteQuery.queryPool) {
               RoomSQLiteQuery.queryPool.put(acquire.getCapacity(), acquire);
               RoomSQLiteQuery.Companion.prunePoolLocked$room_runtime_release();
            }
         }

         // Called again on each invalidation, so it re-reads the whole table and builds fresh
         // IdDocument objects rather than patching the previous list.
         @Override
         public final List<IdDocument> call() {
            // The cursor is closed in finally even if a column lookup or a JSON parse throws
            // partway through.
            final Cursor query = DBUtil.query(database, acquire, false);
            try {
               // Columns are found by name, not by position. A reordered table is harmless, but a
               // renamed or removed column makes getColumnIndexOrThrow throw, failing the whole
               // query.
               final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
               final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "documentType");
               final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "givenName");
               final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "familyName");
               final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "sex");
               final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "dateOfBirth");
               final int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "nationalityCode");
               final int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "nationality");
               final int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "dateOfExpiry");
               final int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "dateOfIssue");
               final int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "issuingStateName");
               final int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "issuingStateCode");
               final int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "authority");
               final int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "placeOfBirth");
               final int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "personalNumber");
               final int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "documentImage");
               final int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "bacImage");
               final int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "vizImage");
               final int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "mrzString");
               final int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "documentId");
               final int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "isPrimary");
               final int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "isEPassport");
               final int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "verified");
               final int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "capturedOn");
               final int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "verification");
               final int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "additionalData");
               final int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "travellerId");
               // getCount presizes the list to the row count. With no ORDER BY, rows are added in
               // whatever order SQLite returns them.
               final ArrayList list = new ArrayList(query.getCount());
               while (query.moveToNext()) {
                  final long long2 = query.getLong(columnIndexOrThrow);
                  final String string = query.getString(columnIndexOrThrow2);
                  final String string2 = query.getString(columnIndexOrThrow3);
                  final String string3 = query.getString(columnIndexOrThrow4);
                  final String string4 = query.getString(columnIndexOrThrow5);
                  final String string5 = query.getString(columnIndexOrThrow6);
                  final String string6 = query.getString(columnIndexOrThrow7);
                  final String string7 = query.getString(columnIndexOrThrow8);
                  final String string8 = query.getString(columnIndexOrThrow9);
                  final String string9 = query.getString(columnIndexOrThrow10);
                  final String string10 = query.getString(columnIndexOrThrow11);
                  final String string11 = query.getString(columnIndexOrThrow12);
                  final String string12 = query.getString(columnIndexOrThrow13);
                  final String string13 = query.getString(columnIndexOrThrow14);
                  final String string14 = query.getString(columnIndexOrThrow15);
                  final String string15 = query.getString(columnIndexOrThrow16);
                  final String string16 = query.getString(columnIndexOrThrow17);
                  final String string17 = query.getString(columnIndexOrThrow18);
                  final String string18 = query.getString(columnIndexOrThrow19);
                  final String string19 = query.getString(columnIndexOrThrow20);
                  // Any nonzero integer reads as true, so a stored 1 and a stored 2 both give
                  // true; only 0 gives false.
                  final boolean b = query.getInt(columnIndexOrThrow21) != 0;
                  final boolean b2 = query.getInt(columnIndexOrThrow22) != 0;
                  final boolean b3 = query.getInt(columnIndexOrThrow23) != 0;
                  final long long3 = query.getLong(columnIndexOrThrow24);
                  final String string20 = query.getString(columnIndexOrThrow25);
                  // A NULL column gives a null string, and Gson returns null for null input, so
                  // this list can be null as well as empty.
                  final List list2 = new Gson().fromJson(
                        string20,
                        new DocumentListReadTypeToken().getType()
                  );
                  final String string21 = query.getString(columnIndexOrThrow26);
                  final List list3 = new Gson().fromJson(
                        string21,
                        new NoticeListTypeToken().getType()
                  );
                  final long long4 = query.getLong(columnIndexOrThrow27);
                  // The constructor takes its 27 arguments by position, in the order the column
                  // indexes were looked up. Because 19 of them are Strings, swapping two
                  // parameters would still compile and silently mix fields.
                  list.add(
                        new IdDocument(
                              long2,
                              string,
                              string2,
                              string3,
                              string4,
                              string5,
                              string6,
                              string7,
                              string8,
                              string9,
                              string10,
                              string11,
                              string12,
                              string13,
                              string14,
                              string15,
                              string16,
                              string17,
                              string18,
                              string19,
                              b,
                              b2,
                              b3,
                              long3,
                              list2,
                              list3,
                              long4
                        )
                  );
               }
               return list;
            } finally {
               query.close();
            }
         }
      };
      // The false argument means each run of the callable is not wrapped in a transaction of its
      // own.
      return invalidationTracker.createLiveData(array, false, objectCallable);
   }

   // Binds the id into a one-row SELECT and returns the mapped document, or null when no row
   // matches.
   @Override
   public final IdDocument findById(final long id) {
      // The 1 is the number of bind slots the query must hold; acquire reuses a pooled object with
      // at least that capacity when one is free.
      final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM travelDocument WHERE id LIKE ? LIMIT 1", 1);
      acquire.bindLong(1, id);

      final RoomDatabase roomDatabase = database;
      // This is the same coroutine-context guard as in the write methods, but this read opens no
      // transaction.
      if (!roomDatabase.getOpenHelper().getWritableDatabase().inTransaction()
            && roomDatabase.getSuspendingTransactionId().get() != null) {
         throw new IllegalStateException(
               "Cannot access database on a different coroutine context inherited from a suspending transaction."
         );
      }
      // The false argument asks for the live cursor rather than a copy, so the cursor must be
      // closed before the query object is pooled.
      final Cursor query2 = DBUtil.query(database, acquire, false);
      try {
         final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query2, "id");
         final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query2, "documentType");
         final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query2, "givenName");
         final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query2, "familyName");
         final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query2, "sex");
         final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query2, "dateOfBirth");
         final int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query2, "nationalityCode");
         final int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query2, "nationality");
         final int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query2, "dateOfExpiry");
         final int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query2, "dateOfIssue");
         final int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query2, "issuingStateName");
         final int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query2, "issuingStateCode");
         final int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query2, "authority");
         final int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query2, "placeOfBirth");
         final int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query2, "personalNumber");
         final int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query2, "documentImage");
         final int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query2, "bacImage");
         final int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query2, "vizImage");
         final int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query2, "mrzString");
         final int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query2, "documentId");
         final int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query2, "isPrimary");
         final int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query2, "isEPassport");
         final int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query2, "verified");
         final int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query2, "capturedOn");
         final int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query2, "verification");
         final int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query2, "additionalData");
         final int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query2, "travellerId");
         IdDocument idVerificationModel = null;
         // moveToFirst is false for an empty result, which leaves idVerificationModel null; LIMIT
         // 1 means at most one row is ever read.
         if (query2.moveToFirst()) {
            final long long2 = query2.getLong(columnIndexOrThrow);
            final String string = query2.getString(columnIndexOrThrow2);
            final String string2 = query2.getString(columnIndexOrThrow3);
            final String string3 = query2.getString(columnIndexOrThrow4);
            final String string4 = query2.getString(columnIndexOrThrow5);
            final String string5 = query2.getString(columnIndexOrThrow6);
            final String string6 = query2.getString(columnIndexOrThrow7);
            final String string7 = query2.getString(columnIndexOrThrow8);
            final String string8 = query2.getString(columnIndexOrThrow9);
            final String string9 = query2.getString(columnIndexOrThrow10);
            final String string10 = query2.getString(columnIndexOrThrow11);
            final String string11 = query2.getString(columnIndexOrThrow12);
            final String string12 = query2.getString(columnIndexOrThrow13);
            final String string13 = query2.getString(columnIndexOrThrow14);
            final String string14 = query2.getString(columnIndexOrThrow15);
            final String string15 = query2.getString(columnIndexOrThrow16);
            final String string16 = query2.getString(columnIndexOrThrow17);
            final String string17 = query2.getString(columnIndexOrThrow18);
            final String string18 = query2.getString(columnIndexOrThrow19);
            final String string19 = query2.getString(columnIndexOrThrow20);
            final boolean b = query2.getInt(columnIndexOrThrow21) != 0;
            final boolean b2 = query2.getInt(columnIndexOrThrow22) != 0;
            final boolean b3 = query2.getInt(columnIndexOrThrow23) != 0;
            final long long3 = query2.getLong(columnIndexOrThrow24);
            final String string20 = query2.getString(columnIndexOrThrow25);
            final List list = new Gson().fromJson(
                  string20,
                  new DocumentListReadTypeToken().getType()
            );
            final String string21 = query2.getString(columnIndexOrThrow26);
            final List list2 = new Gson().fromJson(
                  string21,
                  new NoticeListTypeToken().getType()
            );
            idVerificationModel = new IdDocument(
                  long2,
                  string,
                  string2,
                  string3,
                  string4,
                  string5,
                  string6,
                  string7,
                  string8,
                  string9,
                  string10,
                  string11,
                  string12,
                  string13,
                  string14,
                  string15,
                  string16,
                  string17,
                  string18,
                  string19,
                  b,
                  b2,
                  b3,
                  long3,
                  list,
                  list2,
                  query2.getLong(columnIndexOrThrow27)
            );
         }
         return idVerificationModel;
      } finally {
         query2.close();
         // The query goes back to the shared pool only after the cursor is closed. Once it is
         // pooled, another caller can rebind it, so it must not be touched after this point.
         synchronized (RoomSQLiteQuery.queryPool) {
            RoomSQLiteQuery.queryPool.put(acquire.getCapacity(), acquire);
            RoomSQLiteQuery.Companion.prunePoolLocked$room_runtime_release();
         }
      }
   }

   // Matches rows with isPrimary 1, documentId equal to number and nationalityCode equal to
   // countryCode. For example, number "A123" with countryCode "XY" binds 1, "A123" and "XY", and
   // the method returns the first such row or null.
   @Override
   public final IdDocument findByNumberAndCountry(final String number, final String countryCode) {
      final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM travelDocument WHERE isPrimary = ? AND documentId = ? AND nationalityCode = ? LIMIT 1", 3);
      // isPrimary is fixed to 1, so a non-primary document with the same number and country is
      // never returned.
      acquire.bindLong(1, 1L);
      // A null argument binds SQL NULL, and NULL = NULL is not true in SQL, so a null number or
      // countryCode always produces a null result.
      if (number == null) {
         acquire.bindNull(2);
      } else {
         acquire.bindString(2, number);
      }
      if (countryCode == null) {
         acquire.bindNull(3);
      } else {
         acquire.bindString(3, countryCode);
      }

      final RoomDatabase roomDatabase = database;
      if (!roomDatabase.getOpenHelper().getWritableDatabase().inTransaction()
            && roomDatabase.getSuspendingTransactionId().get() != null) {
         throw new IllegalStateException(
               "Cannot access database on a different coroutine context inherited from a suspending transaction."
         );
      }
      final Cursor query2 = DBUtil.query(database, acquire, false);
      try {
         final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query2, "id");
         final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query2, "documentType");
         final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query2, "givenName");
         final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query2, "familyName");
         final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query2, "sex");
         final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query2, "dateOfBirth");
         final int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query2, "nationalityCode");
         final int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query2, "nationality");
         final int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query2, "dateOfExpiry");
         final int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query2, "dateOfIssue");
         final int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query2, "issuingStateName");
         final int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query2, "issuingStateCode");
         final int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query2, "authority");
         final int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query2, "placeOfBirth");
         final int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query2, "personalNumber");
         final int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query2, "documentImage");
         final int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query2, "bacImage");
         final int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query2, "vizImage");
         final int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query2, "mrzString");
         final int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query2, "documentId");
         final int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query2, "isPrimary");
         final int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query2, "isEPassport");
         final int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query2, "verified");
         final int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query2, "capturedOn");
         final int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query2, "verification");
         final int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query2, "additionalData");
         final int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query2, "travellerId");
         IdDocument idVerificationModel = null;
         // The local names here start at string3 but read the same columns in the same order as
         // findById, so the constructor arguments line up identically.
         if (query2.moveToFirst()) {
            final long long2 = query2.getLong(columnIndexOrThrow);
            final String string3 = query2.getString(columnIndexOrThrow2);
            final String string4 = query2.getString(columnIndexOrThrow3);
            final String string5 = query2.getString(columnIndexOrThrow4);
            final String string6 = query2.getString(columnIndexOrThrow5);
            final String string7 = query2.getString(columnIndexOrThrow6);
            final String string8 = query2.getString(columnIndexOrThrow7);
            final String string9 = query2.getString(columnIndexOrThrow8);
            final String string10 = query2.getString(columnIndexOrThrow9);
            final String string11 = query2.getString(columnIndexOrThrow10);
            final String string12 = query2.getString(columnIndexOrThrow11);
            final String string13 = query2.getString(columnIndexOrThrow12);
            final String string14 = query2.getString(columnIndexOrThrow13);
            final String string15 = query2.getString(columnIndexOrThrow14);
            final String string16 = query2.getString(columnIndexOrThrow15);
            final String string17 = query2.getString(columnIndexOrThrow16);
            final String string18 = query2.getString(columnIndexOrThrow17);
            final String string19 = query2.getString(columnIndexOrThrow18);
            final String string20 = query2.getString(columnIndexOrThrow19);
            final String string21 = query2.getString(columnIndexOrThrow20);
            final boolean b = query2.getInt(columnIndexOrThrow21) != 0;
            final boolean b2 = query2.getInt(columnIndexOrThrow22) != 0;
            final boolean b3 = query2.getInt(columnIndexOrThrow23) != 0;
            final long long3 = query2.getLong(columnIndexOrThrow24);
            final String string22 = query2.getString(columnIndexOrThrow25);
            final List list = new Gson().fromJson(
                  string22,
                  new DocumentListReadTypeToken().getType()
            );
            final String string23 = query2.getString(columnIndexOrThrow26);
            final List list2 = new Gson().fromJson(
                  string23,
                  new NoticeListTypeToken().getType()
            );
            idVerificationModel = new IdDocument(
                  long2,
                  string3,
                  string4,
                  string5,
                  string6,
                  string7,
                  string8,
                  string9,
                  string10,
                  string11,
                  string12,
                  string13,
                  string14,
                  string15,
                  string16,
                  string17,
                  string18,
                  string19,
                  string20,
                  string21,
                  b,
                  b2,
                  b3,
                  long3,
                  list,
                  list2,
                  query2.getLong(columnIndexOrThrow27)
            );
         }
         return idVerificationModel;
      } finally {
         query2.close();
         synchronized (RoomSQLiteQuery.queryPool) {
            RoomSQLiteQuery.queryPool.put(acquire.getCapacity(), acquire);
            RoomSQLiteQuery.Companion.prunePoolLocked$room_runtime_release();
         }
      }
   }
}
