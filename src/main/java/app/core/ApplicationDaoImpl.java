/*
 * Stores and loads Application2 rows in the SQLite table application through Room runtime classes.
 * Four statement objects are built once in the constructor and reused: an insert adapter, a delete
 * adapter, an update adapter and a shared delete-by-traveller statement. Each write method follows
 * the same steps. It refuses a call from a foreign suspending-transaction context and refuses the
 * main thread, syncs invalidation triggers, and runs inside a transaction. It then schedules an
 * invalidation refresh, so the LiveData from getAll runs its query again. Five object fields are
 * stored as Gson JSON text, and several fields live in columns whose names differ from the field
 * names.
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

public final class ApplicationDaoImpl implements ApplicationDao {

    /**
     * Shared with the anonymous adapters below and with the Callable built in getAll, which runs
     * its query through this database.
     */
    final RoomDatabase database;

    /**
     * Binds all twelve columns and is used only by insert.
     */
    private final EntityInsertionAdapter<Application2> insertAdapter;

    final GsonTypeTokens converters = new GsonTypeTokens();

    /**
     * Matches rows on id alone, so no other field of the passed object affects which row is
     * deleted.
     */
    private final EntityDeletionOrUpdateAdapter<Application2> deleteAdapter;

    /**
     * Typed as a EntityDeletionOrUpdateAdapter but carries the UPDATE statement below. Its handle() binds
     * thirteen parameters and executes it.
     */
    private final EntityDeletionOrUpdateAdapter<Application2> updateAdapter;

    /**
     * One compiled DELETE reused across calls. deleteByTravellerId must acquire it before use and
     * release it afterwards, even when the write fails.
     */
    private final SharedSQLiteStatement deleteByTravellerIdStatement;


    public ApplicationDaoImpl(RoomDatabase database) {
        this.database = database;

        this.insertAdapter = new EntityInsertionAdapter<Application2>(database) {
                @Override
                public final void bind(SupportSQLiteStatement statement, Application2 application) {
                    statement.bindLong(1, application.applicationId);
                    // Each object field is written as JSON through Gson with an explicit type
                    // token, so a generic type keeps its full type information. A null JSON result
                    // binds SQL NULL instead.
                    String json = new Gson().toJson(application.type, (new PhoneTypeToken()).getType());
                    if (json == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindString(2, json);
                    }

                    json = new Gson().toJson(application.question, (new AliasListTypeToken()).getType());
                    if (json == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindString(3, json);
                    }

                    json = new Gson().toJson(application.details, (new AddressTypeToken()).getType());
                    if (json == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindString(4, json);
                    }

                    json = new Gson().toJson(application.submission, (new AliasTypeToken()).getType());
                    if (json == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindString(5, json);
                    }

                    String paymentJson = new Gson().toJson(application.payment, (new PassportTypeToken()).getType());
                    if (paymentJson == null) {
                        statement.bindNull(6);
                    } else {
                        statement.bindString(6, paymentJson);
                    }

                    // Plain string columns bind NULL for a null field because bindString rejects
                    // null.
                    if (application.referenceCode == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindString(7, application.referenceCode);
                    }

                    // An id of 0 bound here is turned into NULL by the nullif in the query below.
                    statement.bindLong(8, application.id);
                    statement.bindLong(9, application.completedOn);
                    statement.bindLong(10, application.updatedOn);
                    if (application.applicationNumber == null) {
                        statement.bindNull(11);
                    } else {
                        statement.bindString(11, application.applicationNumber);
                    }

                    if (application.notes == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindString(12, application.notes);
                    }

                }

                @Override
                public final String createQuery() {
                    // With OR REPLACE, a row that collides on a unique key is removed and this one
                    // takes its place. nullif(?, 0) turns id 0 into NULL, which lets SQLite choose
                    // the row id when id is the integer primary key. For example, id 0 yields a
                    // fresh row, while id 42 overwrites row 42.
                    return "INSERT OR REPLACE INTO `application` (`travellerId`,`step`,`question`,`address`,`contactPerson`,`payment`,`detectedCountry`,`id`,`submittedOn`,`updatedOn`,`uid`,`applicationKey`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"; /// 0 Corresponds to this "id"
                }
            };

            this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Application2>(database) {
                @Override
                public final void bind(SupportSQLiteStatement statement, Application2 value) {
                    statement.bindLong(1, value.id);
                }

                @Override
                public final String createQuery() {
                    return "DELETE FROM `application` WHERE `id` = ?";
                }
            };

            this.updateAdapter = new EntityDeletionOrUpdateAdapter<Application2>(database) {
                @Override
                public final void bind(SupportSQLiteStatement statement, Application2 application) {
                    // Binds the same twelve values in the same order as the insert adapter, so a
                    // column change must be made in both places.
                    statement.bindLong(1, application.applicationId);
                    String json = new Gson().toJson(application.type, (new PhoneTypeToken()).getType());
                    if (json == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindString(2, json);
                    }

                    json = new Gson().toJson(application.question, (new AliasListTypeToken()).getType());
                    if (json == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindString(3, json);
                    }

                    json = new Gson().toJson(application.details, (new AddressTypeToken()).getType());
                    if (json == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindString(4, json);
                    }

                    json = new Gson().toJson(application.submission, (new AliasTypeToken()).getType());
                    if (json == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindString(5, json);
                    }

                    String paymentJson = new Gson().toJson(application.payment, (new PassportTypeToken()).getType());
                    if (paymentJson == null) {
                        statement.bindNull(6);
                    } else {
                        statement.bindString(6, paymentJson);
                    }

                    if (application.referenceCode == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindString(7, application.referenceCode);
                    }

                    statement.bindLong(8, application.id);
                    statement.bindLong(9, application.completedOn);
                    statement.bindLong(10, application.updatedOn);
                    if (application.applicationNumber == null) {
                        statement.bindNull(11);
                    } else {
                        statement.bindString(11, application.applicationNumber);
                    }

                    if (application.notes == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindString(12, application.notes);
                    }

                    // The thirteenth parameter is the WHERE id. Because SET writes the same id
                    // back, the row keeps its key. An object whose id matches no row updates
                    // nothing and raises no error.
                    statement.bindLong(13, application.id);
                }

                @Override
                public final String createQuery() {
                    // OR ABORT makes a constraint conflict undo this statement's changes and fail
                    // the call, instead of replacing another row.
                    return "UPDATE OR ABORT `application` SET `travellerId` = ?,`step` = ?,`question` = ?,`address` = ?,`contactPerson` = ?,`payment` = ?,`detectedCountry` = ?,`id` = ?,`submittedOn` = ?,`updatedOn` = ?,`uid` = ?,`applicationKey` = ? WHERE `id` = ?";
                }
            };
            this.deleteByTravellerIdStatement = new SharedSQLiteStatement(database) {
                @Override
                public final String createQuery() {
                    // The travellerId column holds Application2.applicationId, so this removes
                    // every application that has that value.
                    return "DELETE FROM application WHERE travellerId = ?";
                }
            };
    }

    /**
     * Returns the row id that insertAndReturnId reports. For example, it is the new id SQLite
     * chose when the object's id was 0.
     */
    @Override
    public long insert(final Application2 application) {
        // Outside an open transaction, a set suspending-transaction id means the caller inherited
        // a coroutine context from another transaction. The call is refused with
        // IllegalStateException rather than run outside that transaction.
        if (!this.database.getOpenHelper().getWritableDatabase().inTransaction() && this.database.getSuspendingTransactionId().get() != null) {
            throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
        }
        // Room throws here when the call runs on the main thread, unless the database was built to
        // allow main-thread queries.
        this.database.assertNotMainThread();
        SupportSQLiteDatabase _db = this.database.getOpenHelper().getWritableDatabase();
        // Triggers must be synced before the write so that the invalidation tracker records
        // changes to the application table.
        this.database.getInvalidationTracker().syncTriggers$room_runtime_release(_db);
        // Even a single statement runs in a transaction. Called inside an outer transaction, it
        // nests and commits only when the outermost one ends.
        _db.beginTransaction();
        long insertedId;
        try {
            insertedId = this.insertAdapter.insertAndReturnId(application);
            // Marking success before endTransaction makes the transaction commit. If
            // insertAndReturnId throws, this line is skipped and endTransaction rolls back.
            this.database.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
        } finally {
            this.database.getOpenHelper().getWritableDatabase().endTransaction();
            // Schedule an invalidation refresh once the outermost transaction has ended
            if (!this.database.getOpenHelper().getWritableDatabase().inTransaction()) {
                InvalidationTracker tracker = this.database.getInvalidationTracker();
                // compareAndSet lets only one refresh be queued at a time. A later write made
                // while a refresh is pending relies on that already queued run.
                if (tracker.getPendingRefresh().compareAndSet(false, true)) {
                    tracker.getDatabase$room_runtime_release().getQueryExecutor().execute(tracker.refreshRunnable);
                }
            }
        }
        return insertedId;
    }

    /**
     * Deletes by the object's id only, and a missing id deletes nothing. It uses the same guards,
     * transaction and refresh as insert.
     */
    @Override
    public void delete(final Application2 traveller) {
        if (!this.database.getOpenHelper().getWritableDatabase().inTransaction() && this.database.getSuspendingTransactionId().get() != null) {
            throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
        }
        this.database.assertNotMainThread();
        SupportSQLiteDatabase _db = this.database.getOpenHelper().getWritableDatabase();
        this.database.getInvalidationTracker().syncTriggers$room_runtime_release(_db);
        _db.beginTransaction();
        try {
            this.deleteAdapter.handle(traveller);
            this.database.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
        } finally {
            this.database.getOpenHelper().getWritableDatabase().endTransaction();
            if (!this.database.getOpenHelper().getWritableDatabase().inTransaction()) {
                InvalidationTracker tracker = this.database.getInvalidationTracker();
                if (tracker.getPendingRefresh().compareAndSet(false, true)) {
                    tracker.getDatabase$room_runtime_release().getQueryExecutor().execute(tracker.refreshRunnable);
                }
            }
        }
    }

    /**
     * Rewrites every column of the row whose id equals the object's id, following the same
     * sequence as insert.
     */
    @Override
    public void update(final Application2 traveller) {
        if (!this.database.getOpenHelper().getWritableDatabase().inTransaction() && this.database.getSuspendingTransactionId().get() != null) {
            throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
        }
        this.database.assertNotMainThread();
        SupportSQLiteDatabase _db = this.database.getOpenHelper().getWritableDatabase();
        this.database.getInvalidationTracker().syncTriggers$room_runtime_release(_db);
        _db.beginTransaction();
        try {
            this.updateAdapter.handle(traveller);
            this.database.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
        } finally {
            this.database.getOpenHelper().getWritableDatabase().endTransaction();
            if (!this.database.getOpenHelper().getWritableDatabase().inTransaction()) {
                InvalidationTracker tracker = this.database.getInvalidationTracker();
                if (tracker.getPendingRefresh().compareAndSet(false, true)) {
                    tracker.getDatabase$room_runtime_release().getQueryExecutor().execute(tracker.refreshRunnable);
                }
            }
        }
    }

    /**
     * Unlike the other writers, this takes the shared statement and binds its argument before the
     * main-thread check. The finally block hands the statement back after the transaction ends, so
     * a thrown error still releases it.
     */
    @Override
    public void deleteByTravellerId(long travellerId) {
                    if (!this.database.getOpenHelper().getWritableDatabase().inTransaction() && this.database.getSuspendingTransactionId().get() != null) {
                        throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
                    }
                    SupportSQLiteStatement _stmt = this.deleteByTravellerIdStatement.acquire();
                    int _argIndex = 1;
                    _stmt.bindLong(_argIndex, travellerId);
                    this.database.assertNotMainThread();
                    SupportSQLiteDatabase _db = this.database.getOpenHelper().getWritableDatabase();
                    this.database.getInvalidationTracker().syncTriggers$room_runtime_release(_db);
                    _db.beginTransaction();
                    try {
                        // The count of affected rows is discarded, and zero matches is not an
                        // error.
                        _stmt.executeUpdateDelete();
                        this.database.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
                    } finally {
                        this.database.getOpenHelper().getWritableDatabase().endTransaction();
                        if (!this.database.getOpenHelper().getWritableDatabase().inTransaction()) {
                            InvalidationTracker tracker = this.database.getInvalidationTracker();
                            if (tracker.getPendingRefresh().compareAndSet(false, true)) {
                                tracker.getDatabase$room_runtime_release().getQueryExecutor().execute(tracker.refreshRunnable);
                            }
                        }
                        // Hand the cached statement back to the shared statement
                        SharedSQLiteStatement statement = this.deleteByTravellerIdStatement;
                        statement.release(_stmt);
                    }
                }


    /**
     * Returns LiveData that runs the SELECT on Room's query executor once it is observed, and
     * again whenever the writers above invalidate the application table. Nothing is queried at
     * call time.
     */
    @Override
        public LiveData<List<Application2>> getAll() {
            String _sql = "SELECT * FROM application";
            // Taken from Room's pool of queries with zero bind arguments. It goes back to the pool
            // in finalize below rather than after each run, because every re-query reuses it.
            RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
            InvalidationTracker _observedTables = this.database.getInvalidationTracker();
            // Only changes to the application table cause a re-run; edits to other tables do not.
            final String[] _tableNames = new String[]{"application"};

            Callable<List<Application2>> _observer = new Callable() {
                @Override
                public final Object call() {
                    return this.readApplications();
                }

                private List<Application2> readApplications() {
                    // Runs the query without copying the cursor, and each re-query builds a fresh
                    // list.
                    Cursor _cursor = DBUtil.query(database, _statement, false);
                    List<Application2> applications;

                    try {
                        // Columns are looked up by name, so the column order of SELECT * does not
                        // matter, but a renamed or missing column throws.
                        int _cursorIndexOfTravellerId = CursorUtil.getColumnIndexOrThrow(_cursor, "travellerId");
                        int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "step");
                        int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
                        int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                        int _cursorIndexOfSubmission = CursorUtil.getColumnIndexOrThrow(_cursor, "contactPerson");
                        int _cursorIndexOfPayment = CursorUtil.getColumnIndexOrThrow(_cursor, "payment");
                        int _cursorIndexOfReferenceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "detectedCountry");
                        int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        int _cursorIndexOfCompletedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "submittedOn");
                        int _cursorIndexOfUpdatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedOn");
                        int _cursorIndexOfApplicationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                        int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "applicationKey");
                        // Sized from the row count, so an empty table yields an empty list, never
                        // null.
                        List<Application2> _result = new ArrayList<>(_cursor.getCount());

                        while (_cursor.moveToNext()) {
                            long applicationId = _cursor.getLong(_cursorIndexOfTravellerId);
                            String json = _cursor.getString(_cursorIndexOfType);
                            // Each JSON column is parsed with a read token that matches its write
                            // token. A NULL column gives a null json string, which Gson returns as
                            // null.
                            ApplicationType type = new Gson().fromJson(json, new PhoneReadTypeToken().getType());
                            json = _cursor.getString(_cursorIndexOfQuestion);
                            List<Question> question = new Gson().fromJson(json, new AliasListReadTypeToken().getType());
                            json = _cursor.getString(_cursorIndexOfDetails);
                            PostalAddress details = new Gson().fromJson(json, new AddressReadTypeToken().getType());
                            json = _cursor.getString(_cursorIndexOfSubmission);
                            ContactDetails submission = new Gson().fromJson(json, new AliasReadTypeToken().getType());
                            json = _cursor.getString(_cursorIndexOfPayment);
                            Payment payment = new Gson().fromJson(json, new PassportReadTypeToken().getType());
                            String referenceCode = _cursor.getString(_cursorIndexOfReferenceCode);
                            long id = _cursor.getLong(_cursorIndexOfId);
                            long completedOn = _cursor.getLong(_cursorIndexOfCompletedOn);
                            long updatedOn = _cursor.getLong(_cursorIndexOfUpdatedOn);
                            String applicationNumber = _cursor.getString(_cursorIndexOfApplicationNumber);
                            String notes = _cursor.getString(_cursorIndexOfNotes);
                            // Constructor arguments follow column order 1 to 12, with database
                            // names mapped back to fields; for example, uid maps to
                            // applicationNumber and applicationKey to notes.
                            Application2 item = new Application2(applicationId, type, question, details, submission, payment, referenceCode, id, completedOn, updatedOn, applicationNumber, notes);
                            _result.add(item);
                        }

                        applications = _result;
                    } finally {
                        // Closed in finally so that a parse error from Gson does not leave the
                        // cursor open.
                        _cursor.close();
                    }

                    return applications;
                }

                // Runs when this Callable is garbage-collected. Only then is the pooled query put
                // back into RoomSQLiteQuery.queryPool, keyed by its capacity and under the pool's
                // lock, after which the pool is pruned.
                @Override
                protected final void finalize() {
                    // Return the query to the shared pool
                    RoomSQLiteQuery query = _statement;
                    synchronized (RoomSQLiteQuery.queryPool) {
                        RoomSQLiteQuery.queryPool.put(query.getCapacity(), query);
                        RoomSQLiteQuery.Companion.prunePoolLocked$room_runtime_release();
                    }
                }
            };

            // The false flag marks the query as not needing a transaction, and _observer is the
            // work the LiveData reruns on each invalidation.
            return _observedTables.createLiveData(_tableNames, false, _observer);
        }
}
