/*
 * Reads traveller rows from a Room database and assembles each one into a TravellerRecord carrying
 * six related parts: travel documents, face captures, face verifications, a single personal info
 * entry, applications and profile snapshots. Each public read runs one query on the traveller
 * table and walks its cursor once to register every distinct traveller id in six LongSparseArray
 * maps. Each map then goes to its matching fetch method, which runs one IN query per block of at
 * most 999 ids and fills the map's values in place. A second pass over the same cursor builds the
 * records from the filled maps. observeAll and observeById wrap this work in a Callable that
 * Room's invalidation tracker reruns on changes to any of seven tables, while findById runs it
 * once on the calling thread.
 */
package app.core;

import androidx.collection.*;
import androidx.room.*;
import androidx.room.util.*;
import androidx.sqlite.db.*;
import kotlin.jvm.internal.Intrinsics;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;


/**
 * Every read keeps its statement, cursor and key maps in local variables, so separate calls share
 * nothing but the database handle held below.
 */
public final class TravellerDaoImpl implements TravellerSummaryDao {
    /**
     * Read by the anonymous Callables of observeAll and observeById each time Room reruns them,
     * and by findById and every fetch method directly.
     */
    final RoomDatabase __db;
    private final GsonTypeTokens __travelDocumentConverter = new GsonTypeTokens();
    private final GsonTypeTokens __personalInfoConverter = new GsonTypeTokens();
    private final GsonTypeTokens __applicationConverter = new GsonTypeTokens();
    private final ProfileTypeTokens __profileSnapshotConverter = new ProfileTypeTokens();


    /**
     * Only stores the handle; no statement is prepared here, because each method acquires its own
     * pooled statement when it is called.
     */
    public TravellerDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
    }

    /**
     * Emits every traveller whose verified flag matches the argument, as a list rebuilt from
     * scratch on each table change; an empty match gives an empty list rather than null.
     */
    @Override
    public final LiveData<List<TravellerRecord>> observeAll(boolean verified) {
        final String _sql = "SELECT * FROM traveller WHERE verified = ?";
        // The statement comes from Room's shared pool, sized for one argument; the Callable keeps
        // it for its whole life and returns it only in finalize, since the LiveData may rerun the
        // same query many times.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The flag is stored as an integer, so true binds 1 and false binds 0, matching how the
        // verified column is read back further down as zero or non-zero.
        final int _tmp = verified ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        final InvalidationTracker _invalidationTracker = __db.getInvalidationTracker();
        // The related tables are listed alongside traveller so that a change to, say, a single
        // face capture also triggers a rerun; a table missing from this list would let the emitted
        // records keep showing its old rows.
        final String[] _tableNames = new String[] {"travelDocument", "biometrics", "faceVerification", "personalInfo", "application", "profileSnapshot", "traveller"};
        final Callable<List<TravellerRecord>> _callable = new Callable<List<TravellerRecord>>() {
            @Override
            public List<TravellerRecord> call() throws Exception {
                // Runs when Room evaluates the LiveData, not on the thread that called observeAll;
                // each run opens a new cursor over the same pooled statement and its bound flag.
                final Cursor _cursor = DBUtil.query(__db, _statement, true);
                try {
                    // The OrThrow form makes a missing traveller column fail the whole read with
                    // an exception, unlike the relation fetches below, which fall back to default
                    // values when a column is absent.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
                    final int _cursorIndexOfNoticeId = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeId");
                    final int _cursorIndexOfNoticeRespondedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeRespondedOn");
                    final int _cursorIndexOfNoticeVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeVersion");
                    // One map per relation, keyed by traveller id; the list values start empty and
                    // are filled in place by the fetch methods, so these same list objects are
                    // what end up inside each TravellerRecord.
                    final LongSparseArray<ArrayList<IdDocument>> _collectionTravelDocument = new LongSparseArray<ArrayList<IdDocument>>();
                    final LongSparseArray<ArrayList<FaceCapture>> _collectionBiometrics = new LongSparseArray<ArrayList<FaceCapture>>();
                    final LongSparseArray<ArrayList<FaceVerification>> _collectionFaceVerification = new LongSparseArray<ArrayList<FaceVerification>>();
                    final LongSparseArray<PersonalInfo> _collectionPersonalInfo = new LongSparseArray<PersonalInfo>();
                    final LongSparseArray<ArrayList<Application2>> _collectionApplication = new LongSparseArray<ArrayList<Application2>>();
                    final LongSparseArray<ArrayList<ProfileSnapshot>> _collectionProfileSnapshots = new LongSparseArray<ArrayList<ProfileSnapshot>>();
                    // First pass: register each distinct non-null traveller id in every map.
                    // Example: rows with ids 4, 7 and 4 give two keys, 4 and 7, so both rows with
                    // id 4 later share one set of related lists.
                    while (_cursor.moveToNext()) {
                        // Rows whose id is NULL are skipped here; they still produce a record
                        // later, but with empty lists and no personal info.
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            // The get-then-put check means a repeated id keeps the list created
                            // for its first row instead of getting a second, empty one.
                            if (_collectionTravelDocument.get(_tmpKey, null) == null) {
                                _collectionTravelDocument.put(_tmpKey, new ArrayList<IdDocument>());
                            }
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionBiometrics.get(_tmpKey_1, null) == null) {
                                _collectionBiometrics.put(_tmpKey_1, new ArrayList<FaceCapture>());
                            }
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionFaceVerification.get(_tmpKey_2, null) == null) {
                                _collectionFaceVerification.put(_tmpKey_2, new ArrayList<FaceVerification>());
                            }
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                            // Personal info is one object per traveller, not a list, so the key is
                            // registered with a null value; the fetch looks keys up with
                            // indexOfKey and replaces the null when a row exists, and a traveller
                            // without one keeps null.
                            _collectionPersonalInfo.put(_tmpKey_3, null);
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_4 = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionApplication.get(_tmpKey_4, null) == null) {
                                _collectionApplication.put(_tmpKey_4, new ArrayList<Application2>());
                            }
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionProfileSnapshots.get(_tmpKey_5, null) == null) {
                                _collectionProfileSnapshots.put(_tmpKey_5, new ArrayList<ProfileSnapshot>());
                            }
                        }
                    }
                    // Rewinds to before the first row so the second pass's moveToNext starts at
                    // row one; without it that loop would see no rows and the method would return
                    // an empty list.
                    _cursor.moveToPosition(-1);
                    // All six fetches must finish before the second pass, because the records
                    // built there take their lists straight from these maps. Each non-empty map
                    // costs at least one more query: 1500 travellers mean one main query plus six
                    // relations times two blocks, 13 queries in total.
                    __fetchRelationshiptravelDocumentAsappcoredatabaseIdDocument(_collectionTravelDocument);
                    __fetchRelationshipbiometricsAsappcoredatabaseBiometricSample(_collectionBiometrics);
                    __fetchRelationshipfaceVerificationAsappcoredatabaseFaceVerification(_collectionFaceVerification);
                    __fetchRelationshippersonalInfoAsappcoredatabasePersonalInfo(_collectionPersonalInfo);
                    __fetchRelationshipapplicationAsappcoredatabaseApplicationRecord(_collectionApplication);
                    __fetchRelationshipprofileSnapshotAsappcoredatabaseProfileSnapshot(_collectionProfileSnapshots);
                    // Presized to the row count; every row, including one whose id is NULL, yields
                    // exactly one TravellerRecord.
                    final List<TravellerRecord> _result = new ArrayList<TravellerRecord>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final TravellerRecord _item;
                        final Note _tmpTraveller;
                        // The traveller part is left null only when all five traveller columns are
                        // NULL; if any one holds a value a Note is built, and the NULL columns
                        // among the rest read as 0, false or null through the cursor getters.
                        if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfVerified) && _cursor.isNull(_cursorIndexOfNoticeId) && _cursor.isNull(_cursorIndexOfNoticeRespondedOn) && _cursor.isNull(_cursorIndexOfNoticeVersion))) {
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            final boolean _tmpVerified;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfVerified);
                            // Any non-zero stored value counts as verified, so 1 and 2 both read
                            // as true and only 0 reads as false.
                            _tmpVerified = _tmp != 0;
                            final int _tmpNoticeId;
                            _tmpNoticeId = _cursor.getInt(_cursorIndexOfNoticeId);
                            final long _tmpNoticeRespondedOn;
                            _tmpNoticeRespondedOn = _cursor.getLong(_cursorIndexOfNoticeRespondedOn);
                            final String _tmpNoticeVersion;
                            _tmpNoticeVersion = _cursor.getString(_cursorIndexOfNoticeVersion);
                            _tmpTraveller = new Note(_tmpId,_tmpVerified,_tmpNoticeId,_tmpNoticeRespondedOn,_tmpNoticeVersion);
                        } else {
                            _tmpTraveller = null;
                        }
                        final ArrayList<IdDocument> _tmpTravelDocumentCollection;
                        // A NULL id cannot match any key, so the lookup is skipped and the
                        // fallback below supplies an empty list instead.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpTravelDocumentCollection = null;
                        } else {
                            final long _tmpKey_6 = _cursor.getLong(_cursorIndexOfId);
                            _tmpTravelDocumentCollection = _collectionTravelDocument.get(_tmpKey_6, null);
                        }
                        // Falls back to a fresh empty list so callers can iterate travelDocument
                        // without a null check; the biometrics, face verification, application and
                        // snapshot lists below follow the same rule.
                        final ArrayList<IdDocument> _tmpTravelDocument = _tmpTravelDocumentCollection != null ? _tmpTravelDocumentCollection : new ArrayList<IdDocument>();
                        final ArrayList<FaceCapture> _tmpBiometricsCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpBiometricsCollection = null;
                        } else {
                            final long _tmpKey_7 = _cursor.getLong(_cursorIndexOfId);
                            _tmpBiometricsCollection = _collectionBiometrics.get(_tmpKey_7, null);
                        }
                        final ArrayList<FaceCapture> _tmpBiometrics = _tmpBiometricsCollection != null ? _tmpBiometricsCollection : new ArrayList<FaceCapture>();
                        final ArrayList<FaceVerification> _tmpFaceVerificationCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpFaceVerificationCollection = null;
                        } else {
                            final long _tmpKey_8 = _cursor.getLong(_cursorIndexOfId);
                            _tmpFaceVerificationCollection = _collectionFaceVerification.get(_tmpKey_8, null);
                        }
                        final ArrayList<FaceVerification> _tmpFaceVerification = _tmpFaceVerificationCollection != null ? _tmpFaceVerificationCollection : new ArrayList<FaceVerification>();
                        // Unlike the list relations, personal info has no fallback: it stays null
                        // both when the id is NULL and when the personalInfo table has no row for
                        // this traveller.
                        final PersonalInfo _tmpPersonalInfoCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpPersonalInfoCollection = null;
                        } else {
                            final long _tmpKey_9 = _cursor.getLong(_cursorIndexOfId);
                            _tmpPersonalInfoCollection = _collectionPersonalInfo.get(_tmpKey_9, null);
                        }
                        final ArrayList<Application2> _tmpApplicationCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpApplicationCollection = null;
                        } else {
                            final long _tmpKey_10 = _cursor.getLong(_cursorIndexOfId);
                            _tmpApplicationCollection = _collectionApplication.get(_tmpKey_10, null);
                        }
                        final ArrayList<Application2> _tmpApplication = _tmpApplicationCollection != null ? _tmpApplicationCollection : new ArrayList<Application2>();
                        final ArrayList<ProfileSnapshot> _tmpProfileSnapshotsCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpProfileSnapshotsCollection = null;
                        } else {
                            final long _tmpKey_11 = _cursor.getLong(_cursorIndexOfId);
                            _tmpProfileSnapshotsCollection = _collectionProfileSnapshots.get(_tmpKey_11, null);
                        }
                        final ArrayList<ProfileSnapshot> _tmpProfileSnapshots = _tmpProfileSnapshotsCollection != null ? _tmpProfileSnapshotsCollection : new ArrayList<ProfileSnapshot>();
                        // All seven parts are assigned as fields after a no-argument construction,
                        // so TravellerRecord must keep a public no-argument constructor and
                        // writable fields with these names.
                        _item = new TravellerRecord();
                        _item.traveller = _tmpTraveller;
                        _item.travelDocument = _tmpTravelDocument;
                        _item.biometrics = _tmpBiometrics;
                        _item.faceVerification = _tmpFaceVerification;
                        _item.personalInfo = _tmpPersonalInfoCollection;
                        _item.application = _tmpApplication;
                        _item.profileSnapshots = _tmpProfileSnapshots;
                        _result.add(_item);
                    }
                    // The list is complete only after the loop ends; an exception part-way through
                    // leaves the caller with nothing rather than a shortened list.
                    return _result;
                } finally {
                    // Closing in finally releases the cursor even when a column lookup or a JSON
                    // conversion throws; the statement itself stays with the Callable for the next
                    // rerun.
                    _cursor.close();
                }
            }

            // Because the LiveData can call call() again at any time, the statement can go back to
            // the pool only once the Callable itself is being garbage collected.
            @Override
            protected void finalize() {
                // return the statement to the shared query pool
                synchronized (RoomSQLiteQuery.queryPool) {
                    RoomSQLiteQuery.queryPool.put(_statement.getCapacity(), _statement);
                    // Pruning runs while the pool lock is still held, as its Locked suffix
                    // requires, letting Room shrink the pool right after this put.
                    RoomSQLiteQuery.Companion.prunePoolLocked$room_runtime_release();
                }
            }
        };
        // The false argument tells Room not to wrap each run in a transaction; the LiveData
        // watches the seven tables and recomputes the list through the Callable when any of them
        // is invalidated.
        return _invalidationTracker.createLiveData(_tableNames, false, _callable);
    }

    /**
     * Emits the single traveller with the given id, or null when no such row exists; like
     * observeAll it reruns whenever any of the seven tables changes.
     */
    @Override
    public final LiveData<TravellerRecord> observeById(long id) {
        // LIMIT 1 keeps at most one row, so the first pass below registers at most one key and
        // each relation fetch binds at most one id.
        final String _sql = "SELECT * FROM traveller WHERE id LIKE ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id is bound as a long into the single placeholder; the statement and this binding
        // are reused unchanged on every rerun.
        _statement.bindLong(_argIndex, id);
        final InvalidationTracker _invalidationTracker = __db.getInvalidationTracker();
        // Same seven tables as observeAll, so a change in any related table reruns this query even
        // when the change concerns a different traveller.
        final String[] _tableNames = new String[] {"travelDocument", "biometrics", "faceVerification", "personalInfo", "application", "profileSnapshot", "traveller"};
        final Callable<TravellerRecord> _callable = new Callable<TravellerRecord>() {
            @Override
            public TravellerRecord call() throws Exception {
                // Each rerun opens a new cursor; nothing from an earlier run, such as the relation
                // maps, is carried over.
                final Cursor _cursor = DBUtil.query(__db, _statement, true);
                try {
                    // A result without an id column would throw here, before any relation query is
                    // issued.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
                    final int _cursorIndexOfNoticeId = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeId");
                    final int _cursorIndexOfNoticeRespondedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeRespondedOn");
                    final int _cursorIndexOfNoticeVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeVersion");
                    final LongSparseArray<ArrayList<IdDocument>> _collectionTravelDocument = new LongSparseArray<ArrayList<IdDocument>>();
                    final LongSparseArray<ArrayList<FaceCapture>> _collectionBiometrics = new LongSparseArray<ArrayList<FaceCapture>>();
                    final LongSparseArray<ArrayList<FaceVerification>> _collectionFaceVerification = new LongSparseArray<ArrayList<FaceVerification>>();
                    final LongSparseArray<PersonalInfo> _collectionPersonalInfo = new LongSparseArray<PersonalInfo>();
                    final LongSparseArray<ArrayList<Application2>> _collectionApplication = new LongSparseArray<ArrayList<Application2>>();
                    final LongSparseArray<ArrayList<ProfileSnapshot>> _collectionProfileSnapshots = new LongSparseArray<ArrayList<ProfileSnapshot>>();
                    // With LIMIT 1 this loop runs zero or one time; zero rows leave all six maps
                    // empty, and every fetch then returns at once without running a query.
                    while (_cursor.moveToNext()) {
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionTravelDocument.get(_tmpKey, null) == null) {
                                _collectionTravelDocument.put(_tmpKey, new ArrayList<IdDocument>());
                            }
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionBiometrics.get(_tmpKey_1, null) == null) {
                                _collectionBiometrics.put(_tmpKey_1, new ArrayList<FaceCapture>());
                            }
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionFaceVerification.get(_tmpKey_2, null) == null) {
                                _collectionFaceVerification.put(_tmpKey_2, new ArrayList<FaceVerification>());
                            }
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                            // Registered with null rather than an empty object; the personal info
                            // fetch checks for the key's presence, not its value.
                            _collectionPersonalInfo.put(_tmpKey_3, null);
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_4 = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionApplication.get(_tmpKey_4, null) == null) {
                                _collectionApplication.put(_tmpKey_4, new ArrayList<Application2>());
                            }
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionProfileSnapshots.get(_tmpKey_5, null) == null) {
                                _collectionProfileSnapshots.put(_tmpKey_5, new ArrayList<ProfileSnapshot>());
                            }
                        }
                    }
                    // The rewind matches observeAll; the read below uses moveToFirst, which
                    // positions on row one regardless of where the cursor was.
                    _cursor.moveToPosition(-1);
                    // The fetches fill the maps in place, so they have to run before the result is
                    // built from them.
                    __fetchRelationshiptravelDocumentAsappcoredatabaseIdDocument(_collectionTravelDocument);
                    __fetchRelationshipbiometricsAsappcoredatabaseBiometricSample(_collectionBiometrics);
                    __fetchRelationshipfaceVerificationAsappcoredatabaseFaceVerification(_collectionFaceVerification);
                    __fetchRelationshippersonalInfoAsappcoredatabasePersonalInfo(_collectionPersonalInfo);
                    __fetchRelationshipapplicationAsappcoredatabaseApplicationRecord(_collectionApplication);
                    __fetchRelationshipprofileSnapshotAsappcoredatabaseProfileSnapshot(_collectionProfileSnapshots);
                    final TravellerRecord _result;
                    // moveToFirst is false for an empty cursor, so an unknown id yields null and
                    // the LiveData emits null instead of a record.
                    if (_cursor.moveToFirst()) {
                        final Note _tmpTraveller;
                        // A Note is skipped only when id, verified, noticeId, noticeRespondedOn
                        // and noticeVersion are all NULL at once.
                        if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfVerified) && _cursor.isNull(_cursorIndexOfNoticeId) && _cursor.isNull(_cursorIndexOfNoticeRespondedOn) && _cursor.isNull(_cursorIndexOfNoticeVersion))) {
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            final boolean _tmpVerified;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfVerified);
                            _tmpVerified = _tmp != 0;
                            final int _tmpNoticeId;
                            _tmpNoticeId = _cursor.getInt(_cursorIndexOfNoticeId);
                            final long _tmpNoticeRespondedOn;
                            _tmpNoticeRespondedOn = _cursor.getLong(_cursorIndexOfNoticeRespondedOn);
                            final String _tmpNoticeVersion;
                            _tmpNoticeVersion = _cursor.getString(_cursorIndexOfNoticeVersion);
                            // The constructor arguments follow Note's parameter order: id,
                            // verified flag, notice id, responded-on value and notice version.
                            _tmpTraveller = new Note(_tmpId,_tmpVerified,_tmpNoticeId,_tmpNoticeRespondedOn,_tmpNoticeVersion);
                        } else {
                            _tmpTraveller = null;
                        }
                        final ArrayList<IdDocument> _tmpTravelDocumentCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpTravelDocumentCollection = null;
                        } else {
                            final long _tmpKey_6 = _cursor.getLong(_cursorIndexOfId);
                            _tmpTravelDocumentCollection = _collectionTravelDocument.get(_tmpKey_6, null);
                        }
                        // An id with no travelDocument rows still has its empty list in the map,
                        // so the fallback here matters only for a NULL id.
                        final ArrayList<IdDocument> _tmpTravelDocument = _tmpTravelDocumentCollection != null ? _tmpTravelDocumentCollection : new ArrayList<IdDocument>();
                        final ArrayList<FaceCapture> _tmpBiometricsCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpBiometricsCollection = null;
                        } else {
                            final long _tmpKey_7 = _cursor.getLong(_cursorIndexOfId);
                            _tmpBiometricsCollection = _collectionBiometrics.get(_tmpKey_7, null);
                        }
                        final ArrayList<FaceCapture> _tmpBiometrics = _tmpBiometricsCollection != null ? _tmpBiometricsCollection : new ArrayList<FaceCapture>();
                        final ArrayList<FaceVerification> _tmpFaceVerificationCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpFaceVerificationCollection = null;
                        } else {
                            final long _tmpKey_8 = _cursor.getLong(_cursorIndexOfId);
                            _tmpFaceVerificationCollection = _collectionFaceVerification.get(_tmpKey_8, null);
                        }
                        final ArrayList<FaceVerification> _tmpFaceVerification = _tmpFaceVerificationCollection != null ? _tmpFaceVerificationCollection : new ArrayList<FaceVerification>();
                        // Holds whatever the fetch stored for this id: a PersonalInfo when a
                        // matching row exists, otherwise the null placed there in the first pass.
                        final PersonalInfo _tmpPersonalInfoCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpPersonalInfoCollection = null;
                        } else {
                            final long _tmpKey_9 = _cursor.getLong(_cursorIndexOfId);
                            _tmpPersonalInfoCollection = _collectionPersonalInfo.get(_tmpKey_9, null);
                        }
                        final ArrayList<Application2> _tmpApplicationCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpApplicationCollection = null;
                        } else {
                            final long _tmpKey_10 = _cursor.getLong(_cursorIndexOfId);
                            _tmpApplicationCollection = _collectionApplication.get(_tmpKey_10, null);
                        }
                        final ArrayList<Application2> _tmpApplication = _tmpApplicationCollection != null ? _tmpApplicationCollection : new ArrayList<Application2>();
                        final ArrayList<ProfileSnapshot> _tmpProfileSnapshotsCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpProfileSnapshotsCollection = null;
                        } else {
                            final long _tmpKey_11 = _cursor.getLong(_cursorIndexOfId);
                            _tmpProfileSnapshotsCollection = _collectionProfileSnapshots.get(_tmpKey_11, null);
                        }
                        final ArrayList<ProfileSnapshot> _tmpProfileSnapshots = _tmpProfileSnapshotsCollection != null ? _tmpProfileSnapshotsCollection : new ArrayList<ProfileSnapshot>();
                        // The record is created only after every part has been read, so an
                        // exception earlier in this block leaves no partly filled record behind.
                        _result = new TravellerRecord();
                        _result.traveller = _tmpTraveller;
                        _result.travelDocument = _tmpTravelDocument;
                        _result.biometrics = _tmpBiometrics;
                        _result.faceVerification = _tmpFaceVerification;
                        _result.personalInfo = _tmpPersonalInfoCollection;
                        _result.application = _tmpApplication;
                        _result.profileSnapshots = _tmpProfileSnapshots;
                    } else {
                        _result = null;
                    }
                    // The caller gets either a fully assembled record or null; null means the
                    // query matched no traveller.
                    return _result;
                } finally {
                    // Only the cursor closes here; the statement is kept for reruns and goes back
                    // to the pool through finalize below.
                    _cursor.close();
                }
            }

            // Same pooling rule as observeAll: the statement stays with the Callable while it is
            // reachable and returns to the pool once it is collected.
            @Override
            protected void finalize() {
                // return the statement to the shared query pool
                synchronized (RoomSQLiteQuery.queryPool) {
                    RoomSQLiteQuery.queryPool.put(_statement.getCapacity(), _statement);
                    RoomSQLiteQuery.Companion.prunePoolLocked$room_runtime_release();
                }
            }
        };
        return _invalidationTracker.createLiveData(_tableNames, false, _callable);
    }

    /**
     * Blocking form of observeById: runs the same query and relation fetches once on the calling
     * thread and returns the record, or null when the id is unknown.
     */
    @Override
    public final TravellerRecord findById(long id) {
        final String _sql = "SELECT * FROM traveller WHERE id LIKE ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Throws IllegalStateException when this thread carries the marker of a suspending
        // transaction while the connection is not inside a transaction, which means the thread
        // inherited a context whose transaction it does not own; the read is refused instead of
        // running outside that transaction.
        if (!__db.getOpenHelper().getWritableDatabase().inTransaction() && __db.getSuspendingTransactionId().get() != null) {
            throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
        }
        // The main query runs synchronously here; since this method opens no transaction of its
        // own, it and each relation query below run as separate reads.
        final Cursor _cursor = DBUtil.query(__db, _statement, true);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
            final int _cursorIndexOfNoticeId = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeId");
            final int _cursorIndexOfNoticeRespondedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeRespondedOn");
            final int _cursorIndexOfNoticeVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeVersion");
            final LongSparseArray<ArrayList<IdDocument>> _collectionTravelDocument = new LongSparseArray<ArrayList<IdDocument>>();
            final LongSparseArray<ArrayList<FaceCapture>> _collectionBiometrics = new LongSparseArray<ArrayList<FaceCapture>>();
            final LongSparseArray<ArrayList<FaceVerification>> _collectionFaceVerification = new LongSparseArray<ArrayList<FaceVerification>>();
            final LongSparseArray<PersonalInfo> _collectionPersonalInfo = new LongSparseArray<PersonalInfo>();
            final LongSparseArray<ArrayList<Application2>> _collectionApplication = new LongSparseArray<ArrayList<Application2>>();
            final LongSparseArray<ArrayList<ProfileSnapshot>> _collectionProfileSnapshots = new LongSparseArray<ArrayList<ProfileSnapshot>>();
            // Same two-pass scheme as the observe methods: collect keys, fetch the relations, then
            // build the record from the filled maps.
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    if (_collectionTravelDocument.get(_tmpKey, null) == null) {
                        _collectionTravelDocument.put(_tmpKey, new ArrayList<IdDocument>());
                    }
                }
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                    if (_collectionBiometrics.get(_tmpKey_1, null) == null) {
                        _collectionBiometrics.put(_tmpKey_1, new ArrayList<FaceCapture>());
                    }
                }
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                    if (_collectionFaceVerification.get(_tmpKey_2, null) == null) {
                        _collectionFaceVerification.put(_tmpKey_2, new ArrayList<FaceVerification>());
                    }
                }
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                    // The null value is a placeholder; the fetch overwrites it only when a
                    // personalInfo row with this traveller id exists.
                    _collectionPersonalInfo.put(_tmpKey_3, null);
                }
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey_4 = _cursor.getLong(_cursorIndexOfId);
                    if (_collectionApplication.get(_tmpKey_4, null) == null) {
                        _collectionApplication.put(_tmpKey_4, new ArrayList<Application2>());
                    }
                }
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
                    if (_collectionProfileSnapshots.get(_tmpKey_5, null) == null) {
                        _collectionProfileSnapshots.put(_tmpKey_5, new ArrayList<ProfileSnapshot>());
                    }
                }
            }
            // Rewinds before the build step, which then jumps straight to the first row with
            // moveToFirst.
            _cursor.moveToPosition(-1);
            // Each fetch returns without querying when its map is empty, which is the case
            // whenever the id matched no traveller row.
            __fetchRelationshiptravelDocumentAsappcoredatabaseIdDocument(_collectionTravelDocument);
            __fetchRelationshipbiometricsAsappcoredatabaseBiometricSample(_collectionBiometrics);
            __fetchRelationshipfaceVerificationAsappcoredatabaseFaceVerification(_collectionFaceVerification);
            __fetchRelationshippersonalInfoAsappcoredatabasePersonalInfo(_collectionPersonalInfo);
            __fetchRelationshipapplicationAsappcoredatabaseApplicationRecord(_collectionApplication);
            __fetchRelationshipprofileSnapshotAsappcoredatabaseProfileSnapshot(_collectionProfileSnapshots);
            final TravellerRecord _result;
            // An empty result returns null; the relation maps were empty as well, so no relation
            // query ran for a missing id.
            if (_cursor.moveToFirst()) {
                final Note _tmpTraveller;
                // The Note is built when at least one of the five traveller columns is non-NULL;
                // otherwise the traveller part of the record stays null.
                if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfVerified) && _cursor.isNull(_cursorIndexOfNoticeId) && _cursor.isNull(_cursorIndexOfNoticeRespondedOn) && _cursor.isNull(_cursorIndexOfNoticeVersion))) {
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final boolean _tmpVerified;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfVerified);
                    _tmpVerified = _tmp != 0;
                    final int _tmpNoticeId;
                    _tmpNoticeId = _cursor.getInt(_cursorIndexOfNoticeId);
                    final long _tmpNoticeRespondedOn;
                    _tmpNoticeRespondedOn = _cursor.getLong(_cursorIndexOfNoticeRespondedOn);
                    final String _tmpNoticeVersion;
                    _tmpNoticeVersion = _cursor.getString(_cursorIndexOfNoticeVersion);
                    _tmpTraveller = new Note(_tmpId,_tmpVerified,_tmpNoticeId,_tmpNoticeRespondedOn,_tmpNoticeVersion);
                } else {
                    _tmpTraveller = null;
                }
                final ArrayList<IdDocument> _tmpTravelDocumentCollection;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpTravelDocumentCollection = null;
                } else {
                    final long _tmpKey_6 = _cursor.getLong(_cursorIndexOfId);
                    _tmpTravelDocumentCollection = _collectionTravelDocument.get(_tmpKey_6, null);
                }
                // Empty-list fallback as in the observe methods, so travelDocument is never null
                // in a returned record.
                final ArrayList<IdDocument> _tmpTravelDocument = _tmpTravelDocumentCollection != null ? _tmpTravelDocumentCollection : new ArrayList<IdDocument>();
                final ArrayList<FaceCapture> _tmpBiometricsCollection;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpBiometricsCollection = null;
                } else {
                    final long _tmpKey_7 = _cursor.getLong(_cursorIndexOfId);
                    _tmpBiometricsCollection = _collectionBiometrics.get(_tmpKey_7, null);
                }
                final ArrayList<FaceCapture> _tmpBiometrics = _tmpBiometricsCollection != null ? _tmpBiometricsCollection : new ArrayList<FaceCapture>();
                final ArrayList<FaceVerification> _tmpFaceVerificationCollection;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpFaceVerificationCollection = null;
                } else {
                    final long _tmpKey_8 = _cursor.getLong(_cursorIndexOfId);
                    _tmpFaceVerificationCollection = _collectionFaceVerification.get(_tmpKey_8, null);
                }
                final ArrayList<FaceVerification> _tmpFaceVerification = _tmpFaceVerificationCollection != null ? _tmpFaceVerificationCollection : new ArrayList<FaceVerification>();
                final PersonalInfo _tmpPersonalInfoCollection;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpPersonalInfoCollection = null;
                } else {
                    final long _tmpKey_9 = _cursor.getLong(_cursorIndexOfId);
                    // The lookup returns the stored PersonalInfo or the first pass's null; a NULL
                    // id skips the lookup and leaves null as well.
                    _tmpPersonalInfoCollection = _collectionPersonalInfo.get(_tmpKey_9, null);
                }
                final ArrayList<Application2> _tmpApplicationCollection;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpApplicationCollection = null;
                } else {
                    final long _tmpKey_10 = _cursor.getLong(_cursorIndexOfId);
                    _tmpApplicationCollection = _collectionApplication.get(_tmpKey_10, null);
                }
                final ArrayList<Application2> _tmpApplication = _tmpApplicationCollection != null ? _tmpApplicationCollection : new ArrayList<Application2>();
                final ArrayList<ProfileSnapshot> _tmpProfileSnapshotsCollection;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpProfileSnapshotsCollection = null;
                } else {
                    final long _tmpKey_11 = _cursor.getLong(_cursorIndexOfId);
                    _tmpProfileSnapshotsCollection = _collectionProfileSnapshots.get(_tmpKey_11, null);
                }
                final ArrayList<ProfileSnapshot> _tmpProfileSnapshots = _tmpProfileSnapshotsCollection != null ? _tmpProfileSnapshotsCollection : new ArrayList<ProfileSnapshot>();
                // Filled field by field; personalInfo is the only part that may be null while the
                // record itself is non-null.
                _result = new TravellerRecord();
                _result.traveller = _tmpTraveller;
                _result.travelDocument = _tmpTravelDocument;
                _result.biometrics = _tmpBiometrics;
                _result.faceVerification = _tmpFaceVerification;
                _result.personalInfo = _tmpPersonalInfoCollection;
                _result.application = _tmpApplication;
                _result.profileSnapshots = _tmpProfileSnapshots;
            } else {
                _result = null;
            }
            // Returned before the finally runs, so the cursor and the statement are released after
            // the result has been fully built.
            return _result;
        } finally {
            // The cursor closes first and the statement goes back to the pool in the same finally,
            // so both are released on success, on a null result and on an exception alike.
            _cursor.close();
            // return the statement to the shared query pool
            synchronized (RoomSQLiteQuery.queryPool) {
                // No Callable keeps this statement, so it can go back to the pool right away once
                // the cursor is closed.
                RoomSQLiteQuery.queryPool.put(_statement.getCapacity(), _statement);
                RoomSQLiteQuery.Companion.prunePoolLocked$room_runtime_release();
            }
        }
    }

    /**
     * Loads every travelDocument row whose travellerId is a key of _map and appends it as an
     * IdDocument to that key's list; ids with no documents keep their empty list. Works in place
     * and returns nothing, so callers read the results from the same map they passed in.
     */
    void __fetchRelationshiptravelDocumentAsappcoredatabaseIdDocument(
            final LongSparseArray<ArrayList<IdDocument>> _map) {
        // Every read of mSize or aIh in these fetch methods comes after this aIf check and gc()
        // call. Keep the pair in front of any new read.
        // With no keys there is nothing to match, so no statement is built or run.
        if (_map.size() == 0) {
            return;
        }
        // Larger maps are split because every key becomes one bound parameter and SQLite's
        // long-standing default limit is 999 parameters per statement. Example: 2500 keys are sent
        // as blocks of 999, 999 and 502, each through a recursive call that takes the query
        // branch.
        if (_map.size() > 999) {
            // query in chunks of at most 999 keys
            LongSparseArray<ArrayList<IdDocument>> _tmpInnerMap = new LongSparseArray<>(999);
            final int _limit = _map.size();
            int _tmpIndex = 0;
            int _mapIndex = 0;
            while (_mapIndex < _limit) {
                final long _key = _map.keyAt(_mapIndex);
                // The inner map holds the very same list objects as _map, so rows that the
                // recursive call appends land directly in the caller's lists and nothing needs
                // copying back.
                _tmpInnerMap.put(_key, (ArrayList<IdDocument>) _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // A full block is fetched at once and replaced by a new map; reusing the old one
                // would resend ids that were already handled.
                if (_tmpIndex == 999) {
                    __fetchRelationshiptravelDocumentAsappcoredatabaseIdDocument(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<>(999);
                    _tmpIndex = 0;
                }
            }
            // Sends the last, partial block; it is empty exactly when the key count is a multiple
            // of 999, so 1998 keys leave nothing to send here.
            if (_tmpIndex > 0) {
                __fetchRelationshiptravelDocumentAsappcoredatabaseIdDocument(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        // Names every column explicitly; this list has to stay in step with the getColumnIndex
        // lookups and the IdDocument constructor below.
        _stringBuilder.append("SELECT `id`,`documentType`,`givenName`,`familyName`,`sex`,`dateOfBirth`,`nationalityCode`,`nationality`,`dateOfExpiry`,`dateOfIssue`,`issuingStateName`,`issuingStateCode`,`authority`,`placeOfBirth`,`personalNumber`,`documentImage`,`bacImage`,`vizImage`,`mrzString`,`documentId`,`isPrimary`,`isEPassport`,`verified`,`capturedOn`,`verification`,`additionalData`,`travellerId` FROM `travelDocument` WHERE `travellerId` IN (");
        final int _inputSize = _map.size();
        // Adds one question mark per key, separated by commas, so three keys give the clause IN
        // (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One argument per key and no others, so the acquired statement is sized exactly to the
        // placeholder count.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        int i = 0;
        // Binds the keys in the map's ascending key order to positions 1 to n; the order does not
        // change which rows the IN clause matches.
        while (true) {
            if (i >= _map.size()) {
                break;
            }
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
            i++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false);
        try {
            // Without the join column there is no way to tell which traveller a row belongs to, so
            // the method returns with every list left empty; the finally still closes the cursor.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "travellerId");
            if (_itemKeyIndex == -1) {
                return;
            }
            // The remaining columns use getColumnIndex, which gives -1 for an absent column; each
            // read below then falls back to 0, null or false instead of throwing.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfDocumentType = CursorUtil.getColumnIndex(_cursor, "documentType");
            final int _cursorIndexOfGivenName = CursorUtil.getColumnIndex(_cursor, "givenName");
            final int _cursorIndexOfFamilyName = CursorUtil.getColumnIndex(_cursor, "familyName");
            final int _cursorIndexOfSex = CursorUtil.getColumnIndex(_cursor, "sex");
            final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndex(_cursor, "dateOfBirth");
            final int _cursorIndexOfNationalityCode = CursorUtil.getColumnIndex(_cursor, "nationalityCode");
            final int _cursorIndexOfNationality = CursorUtil.getColumnIndex(_cursor, "nationality");
            final int _cursorIndexOfDateOfExpiry = CursorUtil.getColumnIndex(_cursor, "dateOfExpiry");
            final int _cursorIndexOfDateOfIssue = CursorUtil.getColumnIndex(_cursor, "dateOfIssue");
            final int _cursorIndexOfIssuingStateName = CursorUtil.getColumnIndex(_cursor, "issuingStateName");
            final int _cursorIndexOfIssuingStateCode = CursorUtil.getColumnIndex(_cursor, "issuingStateCode");
            final int _cursorIndexOfAuthority = CursorUtil.getColumnIndex(_cursor, "authority");
            final int _cursorIndexOfPlaceOfBirth = CursorUtil.getColumnIndex(_cursor, "placeOfBirth");
            final int _cursorIndexOfPersonalNumber = CursorUtil.getColumnIndex(_cursor, "personalNumber");
            final int _cursorIndexOfDocumentImage = CursorUtil.getColumnIndex(_cursor, "documentImage");
            final int _cursorIndexOfBacImage = CursorUtil.getColumnIndex(_cursor, "bacImage");
            final int _cursorIndexOfVizImage = CursorUtil.getColumnIndex(_cursor, "vizImage");
            final int _cursorIndexOfMrzString = CursorUtil.getColumnIndex(_cursor, "mrzString");
            final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndex(_cursor, "documentId");
            final int _cursorIndexOfIsPrimary = CursorUtil.getColumnIndex(_cursor, "isPrimary");
            final int _cursorIndexOfIsEPassport = CursorUtil.getColumnIndex(_cursor, "isEPassport");
            final int _cursorIndexOfVerified = CursorUtil.getColumnIndex(_cursor, "verified");
            final int _cursorIndexOfCapturedOn = CursorUtil.getColumnIndex(_cursor, "capturedOn");
            final int _cursorIndexOfVerification = CursorUtil.getColumnIndex(_cursor, "verification");
            final int _cursorIndexOfAdditionalData = CursorUtil.getColumnIndex(_cursor, "additionalData");
            final int _cursorIndexOfTravellerId = CursorUtil.getColumnIndex(_cursor, "travellerId");
            while (_cursor.moveToNext()) {
                // Rows with a NULL travellerId belong to no traveller and are skipped.
                if (!_cursor.isNull(_itemKeyIndex)) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                // A null lookup means the id is not a key of this map; such a row is skipped
                // rather than creating a new entry.
                final ArrayList<IdDocument> _tmpRelation = _map.get(_tmpKey, null);
                if (_tmpRelation != null) {
                final long _tmpId;
                if (_cursorIndexOfId == -1) {
                    _tmpId = 0;
                } else {
                    // getLong reads a NULL cell as 0, so a NULL id reaches the IdDocument as 0
                    // instead of failing.
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                final String _tmpDocumentType;
                if (_cursorIndexOfDocumentType == -1) {
                    _tmpDocumentType = null;
                } else {
                    _tmpDocumentType = _cursor.getString(_cursorIndexOfDocumentType);
                }
                final String _tmpGivenName;
                if (_cursorIndexOfGivenName == -1) {
                    _tmpGivenName = null;
                } else {
                    _tmpGivenName = _cursor.getString(_cursorIndexOfGivenName);
                }
                final String _tmpFamilyName;
                if (_cursorIndexOfFamilyName == -1) {
                    _tmpFamilyName = null;
                } else {
                    _tmpFamilyName = _cursor.getString(_cursorIndexOfFamilyName);
                }
                final String _tmpSex;
                if (_cursorIndexOfSex == -1) {
                    _tmpSex = null;
                } else {
                    _tmpSex = _cursor.getString(_cursorIndexOfSex);
                }
                final String _tmpDateOfBirth;
                if (_cursorIndexOfDateOfBirth == -1) {
                    _tmpDateOfBirth = null;
                } else {
                    _tmpDateOfBirth = _cursor.getString(_cursorIndexOfDateOfBirth);
                }
                final String _tmpNationalityCode;
                if (_cursorIndexOfNationalityCode == -1) {
                    _tmpNationalityCode = null;
                } else {
                    _tmpNationalityCode = _cursor.getString(_cursorIndexOfNationalityCode);
                }
                final String _tmpNationality;
                if (_cursorIndexOfNationality == -1) {
                    _tmpNationality = null;
                } else {
                    _tmpNationality = _cursor.getString(_cursorIndexOfNationality);
                }
                final String _tmpDateOfExpiry;
                if (_cursorIndexOfDateOfExpiry == -1) {
                    _tmpDateOfExpiry = null;
                } else {
                    _tmpDateOfExpiry = _cursor.getString(_cursorIndexOfDateOfExpiry);
                }
                final String _tmpDateOfIssue;
                if (_cursorIndexOfDateOfIssue == -1) {
                    _tmpDateOfIssue = null;
                } else {
                    _tmpDateOfIssue = _cursor.getString(_cursorIndexOfDateOfIssue);
                }
                final String _tmpIssuingStateName;
                if (_cursorIndexOfIssuingStateName == -1) {
                    _tmpIssuingStateName = null;
                } else {
                    _tmpIssuingStateName = _cursor.getString(_cursorIndexOfIssuingStateName);
                }
                final String _tmpIssuingStateCode;
                if (_cursorIndexOfIssuingStateCode == -1) {
                    _tmpIssuingStateCode = null;
                } else {
                    _tmpIssuingStateCode = _cursor.getString(_cursorIndexOfIssuingStateCode);
                }
                final String _tmpAuthority;
                if (_cursorIndexOfAuthority == -1) {
                    _tmpAuthority = null;
                } else {
                    _tmpAuthority = _cursor.getString(_cursorIndexOfAuthority);
                }
                final String _tmpPlaceOfBirth;
                if (_cursorIndexOfPlaceOfBirth == -1) {
                    _tmpPlaceOfBirth = null;
                } else {
                    _tmpPlaceOfBirth = _cursor.getString(_cursorIndexOfPlaceOfBirth);
                }
                final String _tmpPersonalNumber;
                if (_cursorIndexOfPersonalNumber == -1) {
                    _tmpPersonalNumber = null;
                } else {
                    _tmpPersonalNumber = _cursor.getString(_cursorIndexOfPersonalNumber);
                }
                final String _tmpDocumentImage;
                if (_cursorIndexOfDocumentImage == -1) {
                    _tmpDocumentImage = null;
                } else {
                    _tmpDocumentImage = _cursor.getString(_cursorIndexOfDocumentImage);
                }
                final String _tmpBacImage;
                if (_cursorIndexOfBacImage == -1) {
                    _tmpBacImage = null;
                } else {
                    _tmpBacImage = _cursor.getString(_cursorIndexOfBacImage);
                }
                final String _tmpVizImage;
                if (_cursorIndexOfVizImage == -1) {
                    _tmpVizImage = null;
                } else {
                    _tmpVizImage = _cursor.getString(_cursorIndexOfVizImage);
                }
                final String _tmpMrzString;
                if (_cursorIndexOfMrzString == -1) {
                    _tmpMrzString = null;
                } else {
                    _tmpMrzString = _cursor.getString(_cursorIndexOfMrzString);
                }
                final String _tmpDocumentId;
                if (_cursorIndexOfDocumentId == -1) {
                    _tmpDocumentId = null;
                } else {
                    _tmpDocumentId = _cursor.getString(_cursorIndexOfDocumentId);
                }
                // Booleans are stored as integers: any non-zero value reads as true, while an
                // absent column reads as false.
                final boolean _tmpIsPrimary;
                if (_cursorIndexOfIsPrimary == -1) {
                    _tmpIsPrimary = false;
                } else {
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfIsPrimary);
                    _tmpIsPrimary = _tmp != 0;
                }
                final boolean _tmpIsEPassport;
                if (_cursorIndexOfIsEPassport == -1) {
                    _tmpIsEPassport = false;
                } else {
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsEPassport);
                    _tmpIsEPassport = _tmp_1 != 0;
                }
                final boolean _tmpVerified;
                if (_cursorIndexOfVerified == -1) {
                    _tmpVerified = false;
                } else {
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfVerified);
                    _tmpVerified = _tmp_2 != 0;
                }
                final long _tmpCapturedOn;
                if (_cursorIndexOfCapturedOn == -1) {
                    _tmpCapturedOn = 0;
                } else {
                    _tmpCapturedOn = _cursor.getLong(_cursorIndexOfCapturedOn);
                }
                final List<KeyValueScore> _tmpVerification;
                if (_cursorIndexOfVerification == -1) {
                    _tmpVerification = null;
                } else {
                    final String _tmp_3 = _cursor.getString(_cursorIndexOfVerification);
                    // The verification column holds JSON text; Gson returns null for a NULL cell
                    // and throws JsonSyntaxException on malformed text, which ends the whole read
                    // after the finally has closed the cursor.
                    _tmpVerification = new Gson().fromJson(_tmp_3, new TypeToken<List<KeyValueScore>>() {}.getType());
                }
                final List<NamedValue> _tmpAdditionalData;
                if (_cursorIndexOfAdditionalData == -1) {
                    _tmpAdditionalData = null;
                } else {
                    final String _tmp_4 = _cursor.getString(_cursorIndexOfAdditionalData);
                    // A fresh Gson and TypeToken are made per row and column; the anonymous
                    // TypeToken subclass keeps the generic List<NamedValue> type that a plain
                    // class literal would lose to erasure.
                    _tmpAdditionalData = new Gson().fromJson(_tmp_4, new TypeToken<List<NamedValue>>() {}.getType());
                }
                final long _tmpTravellerId;
                if (_cursorIndexOfTravellerId == -1) {
                    _tmpTravellerId = 0;
                } else {
                    _tmpTravellerId = _cursor.getLong(_cursorIndexOfTravellerId);
                }
                // Takes all 27 values in the order of the SELECT list, ending with travellerId.
                final IdDocument _item_1 = new IdDocument(_tmpId,_tmpDocumentType,_tmpGivenName,_tmpFamilyName,_tmpSex,_tmpDateOfBirth,_tmpNationalityCode,_tmpNationality,_tmpDateOfExpiry,_tmpDateOfIssue,_tmpIssuingStateName,_tmpIssuingStateCode,_tmpAuthority,_tmpPlaceOfBirth,_tmpPersonalNumber,_tmpDocumentImage,_tmpBacImage,_tmpVizImage,_tmpMrzString,_tmpDocumentId,_tmpIsPrimary,_tmpIsEPassport,_tmpVerified,_tmpCapturedOn,_tmpVerification,_tmpAdditionalData,_tmpTravellerId);
                // Appending to the list taken from _map is how the document reaches the caller's
                // record; the method itself returns nothing.
                _tmpRelation.add(_item_1);
                }
                }
            }
        } finally {
            // Closes the cursor on every exit, including the early return when travellerId is
            // absent.
            _cursor.close();
        }
    }

    /**
     * Same pattern for the biometrics table: each matching row becomes a FaceCapture appended to
     * its traveller's list, and travellers without captures keep an empty list.
     */
    void __fetchRelationshipbiometricsAsappcoredatabaseBiometricSample(
            final LongSparseArray<ArrayList<FaceCapture>> _map) {
        // An empty map returns before any statement is acquired, so nothing has to be handed back
        // to the pool.
        if (_map.size() == 0) {
            return;
        }
        // Blocks of at most 999 keys, as for travel documents; 1000 keys, for example, go out as
        // one block of 999 and one of 1.
        if (_map.size() > 999) {
            // query in chunks of at most 999 keys
            LongSparseArray<ArrayList<FaceCapture>> _tmpInnerMap = new LongSparseArray<>(999);
            final int _limit = _map.size();
            int _tmpIndex = 0;
            int _mapIndex = 0;
            while (_mapIndex < _limit) {
                final long _key = _map.keyAt(_mapIndex);
                // Values are shared with _map, not copied, so the recursive call fills the
                // caller's lists directly.
                _tmpInnerMap.put(_key, (ArrayList<FaceCapture>) _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshipbiometricsAsappcoredatabaseBiometricSample(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshipbiometricsAsappcoredatabaseBiometricSample(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        // Ten columns; score and metrics are read as plain strings here, and no column of this
        // table goes through JSON conversion.
        _stringBuilder.append("SELECT `id`,`isCompliant`,`score`,`type`,`value`,`capturedOn`,`metrics`,`exception`,`isSuccess`,`travellerId` FROM `biometrics` WHERE `travellerId` IN (");
        final int _inputSize = _map.size();
        // The placeholder count equals the key count bound in the loop below; the two must match
        // or the statement cannot bind every argument.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        int i = 0;
        while (true) {
            if (i >= _map.size()) {
                break;
            }
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
            i++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "travellerId");
            // Without travellerId no row can be matched to a list, so every list stays empty.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfIsCompliant = CursorUtil.getColumnIndex(_cursor, "isCompliant");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndex(_cursor, "score");
            final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "value");
            final int _cursorIndexOfCapturedOn = CursorUtil.getColumnIndex(_cursor, "capturedOn");
            final int _cursorIndexOfMetrics = CursorUtil.getColumnIndex(_cursor, "metrics");
            final int _cursorIndexOfException = CursorUtil.getColumnIndex(_cursor, "exception");
            final int _cursorIndexOfIsSuccess = CursorUtil.getColumnIndex(_cursor, "isSuccess");
            final int _cursorIndexOfTravellerId = CursorUtil.getColumnIndex(_cursor, "travellerId");
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                // Rows for ids outside this map, which the IN clause already excludes, would be
                // skipped here rather than added.
                final ArrayList<FaceCapture> _tmpRelation = _map.get(_tmpKey, null);
                if (_tmpRelation != null) {
                final long _tmpId;
                if (_cursorIndexOfId == -1) {
                    _tmpId = 0;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                final boolean _tmpIsCompliant;
                if (_cursorIndexOfIsCompliant == -1) {
                    _tmpIsCompliant = false;
                } else {
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfIsCompliant);
                    // Non-zero means compliant; an absent column leaves the flag false.
                    _tmpIsCompliant = _tmp != 0;
                }
                final String _tmpScore;
                if (_cursorIndexOfScore == -1) {
                    _tmpScore = null;
                } else {
                    _tmpScore = _cursor.getString(_cursorIndexOfScore);
                }
                final String _tmpType;
                if (_cursorIndexOfType == -1) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final String _tmpValue;
                if (_cursorIndexOfValue == -1) {
                    _tmpValue = null;
                } else {
                    _tmpValue = _cursor.getString(_cursorIndexOfValue);
                }
                final long _tmpCapturedOn;
                if (_cursorIndexOfCapturedOn == -1) {
                    _tmpCapturedOn = 0;
                } else {
                    // An absent capturedOn column reads as 0, and so does a NULL cell through
                    // getLong.
                    _tmpCapturedOn = _cursor.getLong(_cursorIndexOfCapturedOn);
                }
                final String _tmpMetrics;
                if (_cursorIndexOfMetrics == -1) {
                    _tmpMetrics = null;
                } else {
                    _tmpMetrics = _cursor.getString(_cursorIndexOfMetrics);
                }
                final String _tmpException;
                if (_cursorIndexOfException == -1) {
                    _tmpException = null;
                } else {
                    _tmpException = _cursor.getString(_cursorIndexOfException);
                }
                final boolean _tmpIsSuccess;
                if (_cursorIndexOfIsSuccess == -1) {
                    _tmpIsSuccess = false;
                } else {
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsSuccess);
                    // Same integer-to-boolean rule as isCompliant: only 0 reads as false.
                    _tmpIsSuccess = _tmp_1 != 0;
                }
                final long _tmpTravellerId;
                if (_cursorIndexOfTravellerId == -1) {
                    _tmpTravellerId = 0;
                } else {
                    _tmpTravellerId = _cursor.getLong(_cursorIndexOfTravellerId);
                }
                // Argument order follows the SELECT list, from id through travellerId.
                final FaceCapture _item_1 = new FaceCapture(_tmpId,_tmpIsCompliant,_tmpScore,_tmpType,_tmpValue,_tmpCapturedOn,_tmpMetrics,_tmpException,_tmpIsSuccess,_tmpTravellerId);
                _tmpRelation.add(_item_1);
                }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Fills each traveller's list with FaceVerification rows from the faceVerification table,
     * keyed by travellerId like the other list relations.
     */
    void __fetchRelationshipfaceVerificationAsappcoredatabaseFaceVerification(
            final LongSparseArray<ArrayList<FaceVerification>> _map) {
        if (_map.size() == 0) {
            return;
        }
        // Chunked like the other list relations; the shared lists make copying back unnecessary.
        if (_map.size() > 999) {
            // query in chunks of at most 999 keys
            LongSparseArray<ArrayList<FaceVerification>> _tmpInnerMap = new LongSparseArray<>(999);
            final int _limit = _map.size();
            int _tmpIndex = 0;
            int _mapIndex = 0;
            while (_mapIndex < _limit) {
                final long _key = _map.keyAt(_mapIndex);
                _tmpInnerMap.put(_key, (ArrayList<FaceVerification>) _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshipfaceVerificationAsappcoredatabaseFaceVerification(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshipfaceVerificationAsappcoredatabaseFaceVerification(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        // Only four columns; travelDocumentId is read as a plain long and is not matched against
        // the documents loaded by the other fetch.
        _stringBuilder.append("SELECT `travelDocumentId`,`value`,`score`,`travellerId` FROM `faceVerification` WHERE `travellerId` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        int i = 0;
        while (true) {
            if (i >= _map.size()) {
                break;
            }
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
            i++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "travellerId");
            // Returns with the lists untouched when the join column is missing from the result.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfTravelDocumentId = CursorUtil.getColumnIndex(_cursor, "travelDocumentId");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "value");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndex(_cursor, "score");
            final int _cursorIndexOfTravellerId = CursorUtil.getColumnIndex(_cursor, "travellerId");
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                final ArrayList<FaceVerification> _tmpRelation = _map.get(_tmpKey, null);
                if (_tmpRelation != null) {
                final long _tmpTravelDocumentId;
                if (_cursorIndexOfTravelDocumentId == -1) {
                    _tmpTravelDocumentId = 0;
                } else {
                    _tmpTravelDocumentId = _cursor.getLong(_cursorIndexOfTravelDocumentId);
                }
                final String _tmpValue;
                if (_cursorIndexOfValue == -1) {
                    _tmpValue = null;
                } else {
                    _tmpValue = _cursor.getString(_cursorIndexOfValue);
                }
                // Score is a boxed Double so that NULL can stay null; getDouble alone would turn
                // NULL into 0.0, indistinguishable from a real score of zero.
                final Double _tmpScore;
                if (_cursorIndexOfScore == -1) {
                    _tmpScore = null;
                } else {
                    // This is the only explicit NULL check among the value columns of this table;
                    // the long columns read NULL as 0 and value reads it as null.
                    if (_cursor.isNull(_cursorIndexOfScore)) {
                        _tmpScore = null;
                    } else {
                        _tmpScore = _cursor.getDouble(_cursorIndexOfScore);
                    }
                }
                final long _tmpTravellerId;
                if (_cursorIndexOfTravellerId == -1) {
                    _tmpTravellerId = 0;
                } else {
                    _tmpTravellerId = _cursor.getLong(_cursorIndexOfTravellerId);
                }
                // The arguments are travel document id, value, score and traveller id, in that
                // order.
                final FaceVerification _item_1 = new FaceVerification(_tmpTravelDocumentId,_tmpValue,_tmpScore,_tmpTravellerId);
                _tmpRelation.add(_item_1);
                }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Stores at most one PersonalInfo per traveller: the keys of _map are ids, the values start
     * null and are replaced by the row found for each id.
     */
    void __fetchRelationshippersonalInfoAsappcoredatabasePersonalInfo(
            final LongSparseArray<PersonalInfo> _map) {
        if (_map.size() == 0) {
            return;
        }
        // Chunking differs from the list relations: values here are replaced rather than appended
        // to, so each block's results must be copied back into _map with putAll.
        if (_map.size() > 999) {
            // query in chunks of at most 999 keys, then copy the results back
            LongSparseArray<PersonalInfo> _tmpInnerMap = new LongSparseArray<>(999);
            final int _limit = _map.size();
            int _tmpIndex = 0;
            int _mapIndex = 0;
            while (_mapIndex < _limit) {
                // Only the key is copied; its null value is what the recursive call overwrites
                // when it finds a row.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshippersonalInfoAsappcoredatabasePersonalInfo(_tmpInnerMap);
                    // putAll writes the block's 999 entries, found or still null, back over the
                    // same keys in _map; without it every result of the block would be lost.
                    _map.putAll(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshippersonalInfoAsappcoredatabasePersonalInfo(_tmpInnerMap);
                // The final partial block is copied back the same way before returning.
                _map.putAll(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        // Seven columns, with travellerId first; alias, address, contactMethod and phone hold JSON
        // that is decoded below.
        _stringBuilder.append("SELECT `travellerId`,`countryOfBirth`,`alias`,`address`,`email`,`contactMethod`,`phone` FROM `personalInfo` WHERE `travellerId` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        int i = 0;
        while (true) {
            if (i >= _map.size()) {
                break;
            }
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
            i++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "travellerId");
            if (_itemKeyIndex == -1) {
                // Returning here leaves every value null, the same outcome as a traveller without
                // personal info.
                return;
            }
            final int _cursorIndexOfTravellerId = CursorUtil.getColumnIndex(_cursor, "travellerId");
            final int _cursorIndexOfCountryOfBirth = CursorUtil.getColumnIndex(_cursor, "countryOfBirth");
            final int _cursorIndexOfAlias = CursorUtil.getColumnIndex(_cursor, "alias");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndex(_cursor, "address");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndex(_cursor, "email");
            final int _cursorIndexOfContactMethod = CursorUtil.getColumnIndex(_cursor, "contactMethod");
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndex(_cursor, "phone");
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                    // indexOfKey is used because the values are null until found; get would return
                    // null both for a known key still waiting for its row and for a key that is
                    // not in the map.
                    if (_map.indexOfKey(_tmpKey) >= 0) {
                        final long _tmpTravellerId;
                        if (_cursorIndexOfTravellerId == -1) {
                            _tmpTravellerId = 0;
                        } else {
                            _tmpTravellerId = _cursor.getLong(_cursorIndexOfTravellerId);
                        }
                        final String _tmpCountryOfBirth;
                        if (_cursorIndexOfCountryOfBirth == -1) {
                            _tmpCountryOfBirth = null;
                        } else {
                            _tmpCountryOfBirth = _cursor.getString(_cursorIndexOfCountryOfBirth);
                        }
                        final List<NameChangeRecord> _tmpAlias;
                        if (_cursorIndexOfAlias == -1) {
                            _tmpAlias = null;
                        } else {
                            final String _tmp = _cursor.getString(_cursorIndexOfAlias);
                            // alias decodes into a list of NameChangeRecord; a NULL cell gives
                            // null.
                            _tmpAlias = new Gson().fromJson(_tmp, new TypeToken<List<NameChangeRecord>>() {}.getType());
                        }
                        final PostalAddress _tmpAddress;
                        if (_cursorIndexOfAddress == -1) {
                            _tmpAddress = null;
                        } else {
                            final String _tmp_1 = _cursor.getString(_cursorIndexOfAddress);
                            // address decodes into a single PostalAddress object, not a list.
                            _tmpAddress = new Gson().fromJson(_tmp_1, new TypeToken<PostalAddress>() {}.getType());
                        }
                        final String _tmpEmail;
                        if (_cursorIndexOfEmail == -1) {
                            _tmpEmail = null;
                        } else {
                            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                        }
                        final NotificationChannel2 _tmpContactMethod;
                        if (_cursorIndexOfContactMethod == -1) {
                            _tmpContactMethod = null;
                        } else {
                            final String _tmp_2 = _cursor.getString(_cursorIndexOfContactMethod);
                            // contactMethod is stored as JSON too and decoded into
                            // NotificationChannel2.
                            _tmpContactMethod = new Gson().fromJson(_tmp_2, new TypeToken<NotificationChannel2>() {}.getType());
                        }
                        final List<PhoneNumber> _tmpPhone;
                        if (_cursorIndexOfPhone == -1) {
                            _tmpPhone = null;
                        } else {
                            final String _tmp_3 = _cursor.getString(_cursorIndexOfPhone);
                            // phone decodes into a list of PhoneNumber; malformed text throws and
                            // ends the read after the cursor closes.
                            _tmpPhone = new Gson().fromJson(_tmp_3, new TypeToken<List<PhoneNumber>>() {}.getType());
                        }
                        final PersonalInfo _item_1 = new PersonalInfo(_tmpTravellerId,_tmpCountryOfBirth,_tmpAlias,_tmpAddress,_tmpEmail,_tmpContactMethod,_tmpPhone);
                        // When several rows share one travellerId, each put replaces the previous
                        // one, so the last row in cursor order wins.
                        _map.put(_tmpKey, _item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Appends an Application2 for each application row to its traveller's list; travellers without
     * applications keep an empty list.
     */
    void __fetchRelationshipapplicationAsappcoredatabaseApplicationRecord(
            final LongSparseArray<ArrayList<Application2>> _map) {
        if (_map.size() == 0) {
            return;
        }
        // Same 999-key blocking as the other list relations, sharing the caller's lists.
        if (_map.size() > 999) {
            // query in chunks of at most 999 keys
            LongSparseArray<ArrayList<Application2>> _tmpInnerMap = new LongSparseArray<>(999);
            final int _limit = _map.size();
            int _tmpIndex = 0;
            int _mapIndex = 0;
            while (_mapIndex < _limit) {
                final long _key = _map.keyAt(_mapIndex);
                _tmpInnerMap.put(_key, (ArrayList<Application2>) _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshipapplicationAsappcoredatabaseApplicationRecord(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshipapplicationAsappcoredatabaseApplicationRecord(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        // step, question, address, contactPerson and payment hold JSON and are decoded with Gson
        // below; the other columns are read directly.
        _stringBuilder.append("SELECT `travellerId`,`step`,`question`,`address`,`contactPerson`,`payment`,`detectedCountry`,`id`,`submittedOn`,`updatedOn`,`uid`,`applicationKey` FROM `application` WHERE `travellerId` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        int i = 0;
        while (true) {
            if (i >= _map.size()) {
                break;
            }
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
            i++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "travellerId");
            // The early return leaves every application list empty and still closes the cursor.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfTravellerId = CursorUtil.getColumnIndex(_cursor, "travellerId");
            final int _cursorIndexOfStep = CursorUtil.getColumnIndex(_cursor, "step");
            final int _cursorIndexOfQuestion = CursorUtil.getColumnIndex(_cursor, "question");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndex(_cursor, "address");
            final int _cursorIndexOfContactPerson = CursorUtil.getColumnIndex(_cursor, "contactPerson");
            final int _cursorIndexOfPayment = CursorUtil.getColumnIndex(_cursor, "payment");
            final int _cursorIndexOfDetectedCountry = CursorUtil.getColumnIndex(_cursor, "detectedCountry");
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfSubmittedOn = CursorUtil.getColumnIndex(_cursor, "submittedOn");
            final int _cursorIndexOfUpdatedOn = CursorUtil.getColumnIndex(_cursor, "updatedOn");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndex(_cursor, "uid");
            final int _cursorIndexOfApplicationKey = CursorUtil.getColumnIndex(_cursor, "applicationKey");
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                final ArrayList<Application2> _tmpRelation = _map.get(_tmpKey, null);
                if (_tmpRelation != null) {
                final long _tmpTravellerId;
                if (_cursorIndexOfTravellerId == -1) {
                    _tmpTravellerId = 0;
                } else {
                    _tmpTravellerId = _cursor.getLong(_cursorIndexOfTravellerId);
                }
                final ApplicationType _tmpStep;
                if (_cursorIndexOfStep == -1) {
                    _tmpStep = null;
                } else {
                    final String _tmp = _cursor.getString(_cursorIndexOfStep);
                    // step is decoded from JSON into ApplicationType rather than read as plain
                    // text; a NULL cell gives null.
                    _tmpStep = new Gson().fromJson(_tmp, new TypeToken<ApplicationType>() {}.getType());
                }
                final List<Question> _tmpQuestion;
                if (_cursorIndexOfQuestion == -1) {
                    _tmpQuestion = null;
                } else {
                    final String _tmp_1 = _cursor.getString(_cursorIndexOfQuestion);
                    // question decodes into a list of Question objects through its own TypeToken.
                    _tmpQuestion = new Gson().fromJson(_tmp_1, new TypeToken<List<Question>>() {}.getType());
                }
                final PostalAddress _tmpAddress;
                if (_cursorIndexOfAddress == -1) {
                    _tmpAddress = null;
                } else {
                    final String _tmp_2 = _cursor.getString(_cursorIndexOfAddress);
                    _tmpAddress = new Gson().fromJson(_tmp_2, new TypeToken<PostalAddress>() {}.getType());
                }
                final ContactDetails _tmpContactPerson;
                if (_cursorIndexOfContactPerson == -1) {
                    _tmpContactPerson = null;
                } else {
                    final String _tmp_3 = _cursor.getString(_cursorIndexOfContactPerson);
                    // contactPerson decodes into ContactDetails; an absent column gives null.
                    _tmpContactPerson = new Gson().fromJson(_tmp_3, new TypeToken<ContactDetails>() {}.getType());
                }
                final Payment _tmpPayment;
                if (_cursorIndexOfPayment == -1) {
                    _tmpPayment = null;
                } else {
                    final String _tmp_4 = _cursor.getString(_cursorIndexOfPayment);
                    _tmpPayment = new Gson().fromJson(_tmp_4, new TypeToken<Payment>() {}.getType());
                }
                final String _tmpDetectedCountry;
                if (_cursorIndexOfDetectedCountry == -1) {
                    _tmpDetectedCountry = null;
                } else {
                    _tmpDetectedCountry = _cursor.getString(_cursorIndexOfDetectedCountry);
                }
                final long _tmpId;
                if (_cursorIndexOfId == -1) {
                    _tmpId = 0;
                } else {
                    // The application's own id is read as a long, so an absent column and a NULL
                    // cell both give 0.
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                final long _tmpSubmittedOn;
                if (_cursorIndexOfSubmittedOn == -1) {
                    _tmpSubmittedOn = 0;
                } else {
                    _tmpSubmittedOn = _cursor.getLong(_cursorIndexOfSubmittedOn);
                }
                final long _tmpUpdatedOn;
                if (_cursorIndexOfUpdatedOn == -1) {
                    _tmpUpdatedOn = 0;
                } else {
                    _tmpUpdatedOn = _cursor.getLong(_cursorIndexOfUpdatedOn);
                }
                final String _tmpUid;
                if (_cursorIndexOfUid == -1) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getString(_cursorIndexOfUid);
                }
                final String _tmpApplicationKey;
                if (_cursorIndexOfApplicationKey == -1) {
                    _tmpApplicationKey = null;
                } else {
                    _tmpApplicationKey = _cursor.getString(_cursorIndexOfApplicationKey);
                }
                // Argument order follows the SELECT list, which starts with travellerId, not id.
                final Application2 _item_1 = new Application2(_tmpTravellerId,_tmpStep,_tmpQuestion,_tmpAddress,_tmpContactPerson,_tmpPayment,_tmpDetectedCountry,_tmpId,_tmpSubmittedOn,_tmpUpdatedOn,_tmpUid,_tmpApplicationKey);
                _tmpRelation.add(_item_1);
                }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Appends a ProfileSnapshot for each profileSnapshot row to its traveller's list; unlike the
     * other fetches, it constructs the object from two ids and then sets the remaining values as
     * fields.
     */
    void __fetchRelationshipprofileSnapshotAsappcoredatabaseProfileSnapshot(
            final LongSparseArray<ArrayList<ProfileSnapshot>> _map) {
        if (_map.size() == 0) {
            return;
        }
        // Blocks of at most 999 keys, with lists shared between the inner map and _map.
        if (_map.size() > 999) {
            // query in chunks of at most 999 keys
            LongSparseArray<ArrayList<ProfileSnapshot>> _tmpInnerMap = new LongSparseArray<>(999);
            final int _limit = _map.size();
            int _tmpIndex = 0;
            int _mapIndex = 0;
            while (_mapIndex < _limit) {
                final long _key = _map.keyAt(_mapIndex);
                _tmpInnerMap.put(_key, (ArrayList<ProfileSnapshot>) _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshipprofileSnapshotAsappcoredatabaseProfileSnapshot(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshipprofileSnapshotAsappcoredatabaseProfileSnapshot(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        // Nine columns; the order here does not need to match any constructor, because only
        // applicationId and travellerId are passed in.
        _stringBuilder.append("SELECT `countryOfBirth`,`alias`,`address`,`email`,`contactMethod`,`phone`,`additionalPassport`,`applicationId`,`travellerId` FROM `profileSnapshot` WHERE `travellerId` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        int i = 0;
        while (true) {
            if (i >= _map.size()) {
                break;
            }
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
            i++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "travellerId");
            // Without travellerId the snapshots cannot be matched, so every list stays empty.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfCountryOfBirth = CursorUtil.getColumnIndex(_cursor, "countryOfBirth");
            final int _cursorIndexOfAlias = CursorUtil.getColumnIndex(_cursor, "alias");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndex(_cursor, "address");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndex(_cursor, "email");
            final int _cursorIndexOfContactMethod = CursorUtil.getColumnIndex(_cursor, "contactMethod");
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndex(_cursor, "phone");
            final int _cursorIndexOfAdditionalPassport = CursorUtil.getColumnIndex(_cursor, "additionalPassport");
            final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndex(_cursor, "applicationId");
            final int _cursorIndexOfTravellerId = CursorUtil.getColumnIndex(_cursor, "travellerId");
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                final ArrayList<ProfileSnapshot> _tmpRelation = _map.get(_tmpKey, null);
                if (_tmpRelation != null) {
                // applicationId and travellerId are read first because the object has to exist
                // before the optional fields can be set on it.
                final long _tmpApplicationId;
                if (_cursorIndexOfApplicationId == -1) {
                    _tmpApplicationId = 0;
                } else {
                    _tmpApplicationId = _cursor.getLong(_cursorIndexOfApplicationId);
                }
                final long _tmpTravellerId;
                if (_cursorIndexOfTravellerId == -1) {
                    _tmpTravellerId = 0;
                } else {
                    _tmpTravellerId = _cursor.getLong(_cursorIndexOfTravellerId);
                }
                final ProfileSnapshot _item_1 = new ProfileSnapshot(_tmpApplicationId,_tmpTravellerId);
                // columns missing from the cursor keep the constructor defaults
                if (_cursorIndexOfCountryOfBirth != -1) {
                    // countryOfBirth goes straight into its field; a NULL cell stores null.
                    _item_1.countryOfBirth = _cursor.getString(_cursorIndexOfCountryOfBirth);
                }
                if (_cursorIndexOfAlias != -1) {
                    final String _tmp = _cursor.getString(_cursorIndexOfAlias);
                    final List<NameChangeRecord> _tmpAlias = new Gson().fromJson(_tmp, new TypeToken<List<NameChangeRecord>>() {}.getType());
                    // checkNotNull throws NullPointerException when the alias cell is NULL or
                    // holds JSON null, since Gson returns null in both cases; this field is
                    // therefore never set to null from this column.
                    Intrinsics.checkNotNull(_tmpAlias, "");
                    // The alias column is stored in the residences field.
                    _item_1.residences = _tmpAlias;
                }
                if (_cursorIndexOfAddress != -1) {
                    final String _tmp_1 = _cursor.getString(_cursorIndexOfAddress);
                    // address decodes into details with no null check, so a NULL cell leaves
                    // details null.
                    _item_1.details = new Gson().fromJson(_tmp_1, new TypeToken<PostalAddress>() {}.getType());
                }
                if (_cursorIndexOfEmail != -1) {
                    // email is stored as plain text with no conversion.
                    _item_1.email = _cursor.getString(_cursorIndexOfEmail);
                }
                if (_cursorIndexOfContactMethod != -1) {
                    final String _tmp_2 = _cursor.getString(_cursorIndexOfContactMethod);
                    // contactMethod decodes into NotificationChannel2 and is stored in
                    // documentInfo, with no null check.
                    _item_1.documentInfo = new Gson().fromJson(_tmp_2, new TypeToken<NotificationChannel2>() {}.getType());
                }
                if (_cursorIndexOfPhone != -1) {
                    final String _tmp_3 = _cursor.getString(_cursorIndexOfPhone);
                    final List<PhoneNumber> _tmpPhone = new Gson().fromJson(_tmp_3, new TypeToken<List<PhoneNumber>>() {}.getType());
                    // A NULL phone cell throws here, like alias, instead of storing null.
                    Intrinsics.checkNotNull(_tmpPhone, "");
                    // The phone column is stored in the travelHistory field.
                    _item_1.travelHistory = _tmpPhone;
                }
                if (_cursorIndexOfAdditionalPassport != -1) {
                    final String _tmp_4 = _cursor.getString(_cursorIndexOfAdditionalPassport);
                    final List<PersonDetails3> _tmpAdditionalPassport = new Gson().fromJson(_tmp_4, new TypeToken<List<PersonDetails3>>() {}.getType());
                    Intrinsics.checkNotNull(_tmpAdditionalPassport, "");
                    // additionalPassport decodes into a list of PersonDetails3 and is stored in
                    // contactDetails after the same not-null check.
                    _item_1.contactDetails = _tmpAdditionalPassport;
                }
                // Added only after every present column has been applied, so the list never holds
                // a half-filled snapshot.
                _tmpRelation.add(_item_1);
                }
                }
            }
        } finally {
            // Closes the cursor whether the loop ends normally, returns early or throws during
            // JSON decoding.
            _cursor.close();
        }
    }
}
