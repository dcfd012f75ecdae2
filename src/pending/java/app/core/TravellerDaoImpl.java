package app.core;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.core.Aa;
import app.core.Ai;
import app.core.Aj;
import app.core.Ak;
import app.core.TE;
import app.core.ts;
import app.core.tt;
import app.core.zT;
import app.core.zU;
import app.core.zX;
import app.core.zZ;

/**
 * Reads traveller rows together with the rows of six related tables that carry a travellerId, and
 * builds one TravellerRecord per traveller row. Each read works in the same order: the traveller
 * query, then one batched query per related table, then a second pass over the rewound traveller
 * cursor to assemble the records.
 */
public final class TravellerDaoImpl implements TravellerSummaryDao {
    final zX __db;
    private final Converters __travelDocumentConverter = new Converters();
    private final GsonTypeTokens __personalInfoConverter = new GsonTypeTokens();
    private final ApplicationConverters __applicationConverter = new ApplicationConverters();
    private final ProfileTypeTokens __profileSnapshotConverter = new ProfileTypeTokens();


    public TravellerDaoImpl(final zX __db) {
        this.__db = __db;
    }

    /**
     * Returns a LiveData of every traveller row the query matches, each with its related rows
     * attached. call() reads _statement on every run and never releases it, so the statement goes
     * back to the pool only when the callable is finalized.
     */
    @Override
    public final LiveData<List<TravellerRecord>> observeAll(boolean verified) {
        final String _sql = "SELECT * FROM traveller WHERE verified = ?";
        final Aa _statement = Aa.j(_sql, 1);
        int _argIndex = 1;
        _statement.b(_argIndex, 1L);
        final zU _invalidationTracker = __db.bFy;
        // Keep this list in step with the tables call() reads: traveller plus the six relation
        // tables, whose rows end up in every record.
        final String[] _tableNames = new String[] {"travelDocument", "biometrics", "faceVerification", "personalInfo", "application", "profileSnapshot", "traveller"};
        final Callable<List<TravellerRecord>> _callable = new Callable<List<TravellerRecord>>() {
            @Override
            public List<TravellerRecord> call() throws Exception {
                final Cursor _cursor = Ai.Bj_(__db, _statement, true);
                try {
                    final int _cursorIndexOfId = Aj.Bi_(_cursor, "id");
                    final int _cursorIndexOfVerified = Aj.Bi_(_cursor, "verified");
                    final int _cursorIndexOfNoticeId = Aj.Bi_(_cursor, "noticeId");
                    final int _cursorIndexOfNoticeRespondedOn = Aj.Bi_(_cursor, "noticeRespondedOn");
                    final int _cursorIndexOfNoticeVersion = Aj.Bi_(_cursor, "noticeVersion");
                    // There is one holder per relation, and it is filled in two steps. The loop
                    // below registers each traveller id as a key, and the fetch methods then add
                    // the related rows under those keys.
                    final ts<ArrayList<IdDocument>> _collectionTravelDocument = new ts<ArrayList<IdDocument>>();
                    final ts<ArrayList<BiometricSample>> _collectionBiometrics = new ts<ArrayList<BiometricSample>>();
                    final ts<ArrayList<FaceVerification>> _collectionFaceVerification = new ts<ArrayList<FaceVerification>>();
                    final ts<PersonalInfo> _collectionPersonalInfo = new ts<PersonalInfo>();
                    final ts<ArrayList<ApplicationRecord>> _collectionApplication = new ts<ArrayList<ApplicationRecord>>();
                    final ts<ArrayList<ProfileSnapshot>> _collectionProfileSnapshots = new ts<ArrayList<ProfileSnapshot>>();
                    // First pass over the cursor. For the list relations, a new list is created
                    // only when the id has none yet, so two traveller rows with the same id share
                    // one list object.
                    while (_cursor.moveToNext()) {
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionTravelDocument.e(_tmpKey, null) == null) {
                                _collectionTravelDocument.b(_tmpKey, new ArrayList<IdDocument>());
                            }
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionBiometrics.e(_tmpKey_1, null) == null) {
                                _collectionBiometrics.b(_tmpKey_1, new ArrayList<BiometricSample>());
                            }
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionFaceVerification.e(_tmpKey_2, null) == null) {
                                _collectionFaceVerification.b(_tmpKey_2, new ArrayList<FaceVerification>());
                            }
                        }
                        // PersonalInfo is one-to-one, so the key is registered with a null value
                        // rather than a list. It stays null unless the fetch finds a personalInfo
                        // row for that id.
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                            _collectionPersonalInfo.b(_tmpKey_3, null);
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_4 = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionApplication.e(_tmpKey_4, null) == null) {
                                _collectionApplication.b(_tmpKey_4, new ArrayList<ApplicationRecord>());
                            }
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionProfileSnapshots.e(_tmpKey_5, null) == null) {
                                _collectionProfileSnapshots.b(_tmpKey_5, new ArrayList<ProfileSnapshot>());
                            }
                        }
                    }
                    // The first pass left the cursor after the last row. Without this rewind, the
                    // moveToNext loop below would see no rows and the result would always be
                    // empty.
                    _cursor.moveToPosition(-1);
                    // All six fetches must finish before the second pass, because the second pass
                    // only reads from the holders and runs no queries of its own.
                    __fetchRelationshiptravelDocumentAsappcoredatabaseIdDocument(_collectionTravelDocument);
                    __fetchRelationshipbiometricsAsappcoredatabaseBiometricSample(_collectionBiometrics);
                    __fetchRelationshipfaceVerificationAsappcoredatabaseFaceVerification(_collectionFaceVerification);
                    __fetchRelationshippersonalInfoAsappcoredatabasePersonalInfo(_collectionPersonalInfo);
                    __fetchRelationshipapplicationAsappcoredatabaseApplicationRecord(_collectionApplication);
                    __fetchRelationshipprofileSnapshotAsappcoredatabaseProfileSnapshot(_collectionProfileSnapshots);
                    // The cursor's row count is used as the capacity, since each traveller row
                    // adds exactly one record.
                    final List<TravellerRecord> _result = new ArrayList<TravellerRecord>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final TravellerRecord _item;
                        final Note _tmpTraveller;
                        // The Note is null only when all five traveller columns are NULL; a single
                        // non-null column is enough to build it.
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
                        // A row with a NULL id gets no lookup. Like an id with no list in the
                        // holder, it falls back to a fresh empty list on the next line.
                        final ArrayList<IdDocument> _tmpTravelDocumentCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpTravelDocumentCollection = null;
                        } else {
                            final long _tmpKey_6 = _cursor.getLong(_cursorIndexOfId);
                            _tmpTravelDocumentCollection = _collectionTravelDocument.e(_tmpKey_6, null);
                        }
                        // The fallback means the list fields of a TravellerRecord are never null,
                        // whatever the row holds.
                        final ArrayList<IdDocument> _tmpTravelDocument = _tmpTravelDocumentCollection != null ? _tmpTravelDocumentCollection : new ArrayList<IdDocument>();
                        final ArrayList<BiometricSample> _tmpBiometricsCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpBiometricsCollection = null;
                        } else {
                            final long _tmpKey_7 = _cursor.getLong(_cursorIndexOfId);
                            _tmpBiometricsCollection = _collectionBiometrics.e(_tmpKey_7, null);
                        }
                        final ArrayList<BiometricSample> _tmpBiometrics = _tmpBiometricsCollection != null ? _tmpBiometricsCollection : new ArrayList<BiometricSample>();
                        final ArrayList<FaceVerification> _tmpFaceVerificationCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpFaceVerificationCollection = null;
                        } else {
                            final long _tmpKey_8 = _cursor.getLong(_cursorIndexOfId);
                            _tmpFaceVerificationCollection = _collectionFaceVerification.e(_tmpKey_8, null);
                        }
                        final ArrayList<FaceVerification> _tmpFaceVerification = _tmpFaceVerificationCollection != null ? _tmpFaceVerificationCollection : new ArrayList<FaceVerification>();
                        // personalInfo has no fallback. It is null for a NULL id and for an id
                        // that has no personalInfo row.
                        final PersonalInfo _tmpPersonalInfoCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpPersonalInfoCollection = null;
                        } else {
                            final long _tmpKey_9 = _cursor.getLong(_cursorIndexOfId);
                            _tmpPersonalInfoCollection = _collectionPersonalInfo.e(_tmpKey_9, null);
                        }
                        final ArrayList<ApplicationRecord> _tmpApplicationCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpApplicationCollection = null;
                        } else {
                            final long _tmpKey_10 = _cursor.getLong(_cursorIndexOfId);
                            _tmpApplicationCollection = _collectionApplication.e(_tmpKey_10, null);
                        }
                        final ArrayList<ApplicationRecord> _tmpApplication = _tmpApplicationCollection != null ? _tmpApplicationCollection : new ArrayList<ApplicationRecord>();
                        final ArrayList<ProfileSnapshot> _tmpProfileSnapshotsCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpProfileSnapshotsCollection = null;
                        } else {
                            final long _tmpKey_11 = _cursor.getLong(_cursorIndexOfId);
                            _tmpProfileSnapshotsCollection = _collectionProfileSnapshots.e(_tmpKey_11, null);
                        }
                        final ArrayList<ProfileSnapshot> _tmpProfileSnapshots = _tmpProfileSnapshotsCollection != null ? _tmpProfileSnapshotsCollection : new ArrayList<ProfileSnapshot>();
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
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // This runs once the callable is no longer reachable, which is after its last possible
            // call(). Releasing the statement any earlier would hand a statement that call() still
            // binds to another query.
            @Override
            protected void finalize() {
                // return the statement to the shared query pool
                synchronized (Aa.bGb) {
                    Aa.bGb.put(_statement.bGf, _statement);
                    Aa.Ag();
                }
            }
        };
        final zT _liveDataContainer = _invalidationTracker.bEC;
        final String[] _resolvedTableNames = _invalidationTracker.c(_tableNames);
        return new zZ<>(_liveDataContainer.bEw, _liveDataContainer, false, _callable, _resolvedTableNames);
    }

    /**
     * Returns a LiveData of the single traveller record for id, or null when no row matches. It
     * uses the same two-pass build as observeAll.
     */
    @Override
    public final LiveData<TravellerRecord> observeById(long id) {
        final String _sql = "SELECT * FROM traveller WHERE id LIKE ? LIMIT 1";
        final Aa _statement = Aa.j(_sql, 1);
        int _argIndex = 1;
        _statement.b(_argIndex, id);
        final zU _invalidationTracker = __db.bFy;
        final String[] _tableNames = new String[] {"travelDocument", "biometrics", "faceVerification", "personalInfo", "application", "profileSnapshot", "traveller"};
        final Callable<TravellerRecord> _callable = new Callable<TravellerRecord>() {
            @Override
            public TravellerRecord call() throws Exception {
                final Cursor _cursor = Ai.Bj_(__db, _statement, true);
                try {
                    final int _cursorIndexOfId = Aj.Bi_(_cursor, "id");
                    final int _cursorIndexOfVerified = Aj.Bi_(_cursor, "verified");
                    final int _cursorIndexOfNoticeId = Aj.Bi_(_cursor, "noticeId");
                    final int _cursorIndexOfNoticeRespondedOn = Aj.Bi_(_cursor, "noticeRespondedOn");
                    final int _cursorIndexOfNoticeVersion = Aj.Bi_(_cursor, "noticeVersion");
                    final ts<ArrayList<IdDocument>> _collectionTravelDocument = new ts<ArrayList<IdDocument>>();
                    final ts<ArrayList<BiometricSample>> _collectionBiometrics = new ts<ArrayList<BiometricSample>>();
                    final ts<ArrayList<FaceVerification>> _collectionFaceVerification = new ts<ArrayList<FaceVerification>>();
                    final ts<PersonalInfo> _collectionPersonalInfo = new ts<PersonalInfo>();
                    final ts<ArrayList<ApplicationRecord>> _collectionApplication = new ts<ArrayList<ApplicationRecord>>();
                    final ts<ArrayList<ProfileSnapshot>> _collectionProfileSnapshots = new ts<ArrayList<ProfileSnapshot>>();
                    // This is the same first pass as in observeAll; with LIMIT 1, at most one id
                    // is registered.
                    while (_cursor.moveToNext()) {
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionTravelDocument.e(_tmpKey, null) == null) {
                                _collectionTravelDocument.b(_tmpKey, new ArrayList<IdDocument>());
                            }
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionBiometrics.e(_tmpKey_1, null) == null) {
                                _collectionBiometrics.b(_tmpKey_1, new ArrayList<BiometricSample>());
                            }
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionFaceVerification.e(_tmpKey_2, null) == null) {
                                _collectionFaceVerification.b(_tmpKey_2, new ArrayList<FaceVerification>());
                            }
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                            _collectionPersonalInfo.b(_tmpKey_3, null);
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_4 = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionApplication.e(_tmpKey_4, null) == null) {
                                _collectionApplication.b(_tmpKey_4, new ArrayList<ApplicationRecord>());
                            }
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionProfileSnapshots.e(_tmpKey_5, null) == null) {
                                _collectionProfileSnapshots.b(_tmpKey_5, new ArrayList<ProfileSnapshot>());
                            }
                        }
                    }
                    _cursor.moveToPosition(-1);
                    __fetchRelationshiptravelDocumentAsappcoredatabaseIdDocument(_collectionTravelDocument);
                    __fetchRelationshipbiometricsAsappcoredatabaseBiometricSample(_collectionBiometrics);
                    __fetchRelationshipfaceVerificationAsappcoredatabaseFaceVerification(_collectionFaceVerification);
                    __fetchRelationshippersonalInfoAsappcoredatabasePersonalInfo(_collectionPersonalInfo);
                    __fetchRelationshipapplicationAsappcoredatabaseApplicationRecord(_collectionApplication);
                    __fetchRelationshipprofileSnapshotAsappcoredatabaseProfileSnapshot(_collectionProfileSnapshots);
                    final TravellerRecord _result;
                    // Only the first row becomes a record. When the query returns no row, the
                    // result is null and no relation data is read into it.
                    if (_cursor.moveToFirst()) {
                        final Note _tmpTraveller;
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
                            _tmpTravelDocumentCollection = _collectionTravelDocument.e(_tmpKey_6, null);
                        }
                        final ArrayList<IdDocument> _tmpTravelDocument = _tmpTravelDocumentCollection != null ? _tmpTravelDocumentCollection : new ArrayList<IdDocument>();
                        final ArrayList<BiometricSample> _tmpBiometricsCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpBiometricsCollection = null;
                        } else {
                            final long _tmpKey_7 = _cursor.getLong(_cursorIndexOfId);
                            _tmpBiometricsCollection = _collectionBiometrics.e(_tmpKey_7, null);
                        }
                        final ArrayList<BiometricSample> _tmpBiometrics = _tmpBiometricsCollection != null ? _tmpBiometricsCollection : new ArrayList<BiometricSample>();
                        final ArrayList<FaceVerification> _tmpFaceVerificationCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpFaceVerificationCollection = null;
                        } else {
                            final long _tmpKey_8 = _cursor.getLong(_cursorIndexOfId);
                            _tmpFaceVerificationCollection = _collectionFaceVerification.e(_tmpKey_8, null);
                        }
                        final ArrayList<FaceVerification> _tmpFaceVerification = _tmpFaceVerificationCollection != null ? _tmpFaceVerificationCollection : new ArrayList<FaceVerification>();
                        final PersonalInfo _tmpPersonalInfoCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpPersonalInfoCollection = null;
                        } else {
                            final long _tmpKey_9 = _cursor.getLong(_cursorIndexOfId);
                            _tmpPersonalInfoCollection = _collectionPersonalInfo.e(_tmpKey_9, null);
                        }
                        final ArrayList<ApplicationRecord> _tmpApplicationCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpApplicationCollection = null;
                        } else {
                            final long _tmpKey_10 = _cursor.getLong(_cursorIndexOfId);
                            _tmpApplicationCollection = _collectionApplication.e(_tmpKey_10, null);
                        }
                        final ArrayList<ApplicationRecord> _tmpApplication = _tmpApplicationCollection != null ? _tmpApplicationCollection : new ArrayList<ApplicationRecord>();
                        final ArrayList<ProfileSnapshot> _tmpProfileSnapshotsCollection;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpProfileSnapshotsCollection = null;
                        } else {
                            final long _tmpKey_11 = _cursor.getLong(_cursorIndexOfId);
                            _tmpProfileSnapshotsCollection = _collectionProfileSnapshots.e(_tmpKey_11, null);
                        }
                        final ArrayList<ProfileSnapshot> _tmpProfileSnapshots = _tmpProfileSnapshotsCollection != null ? _tmpProfileSnapshotsCollection : new ArrayList<ProfileSnapshot>();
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
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // return the statement to the shared query pool
                synchronized (Aa.bGb) {
                    Aa.bGb.put(_statement.bGf, _statement);
                    Aa.Ag();
                }
            }
        };
        final zT _liveDataContainer = _invalidationTracker.bEC;
        final String[] _resolvedTableNames = _invalidationTracker.c(_tableNames);
        return new zZ<>(_liveDataContainer.bEw, _liveDataContainer, false, _callable, _resolvedTableNames);
    }

    /**
     * Synchronous counterpart of observeById. It runs the reads once on the calling thread and
     * returns the record, or null when no row matches.
     */
    @Override
    public final TravellerRecord findById(long id) {
        final String _sql = "SELECT * FROM traveller WHERE id LIKE ? LIMIT 1";
        final Aa _statement = Aa.j(_sql, 1);
        int _argIndex = 1;
        _statement.b(_argIndex, id);
        // This check runs before any cursor is opened. When both conditions hold, the call fails
        // with IllegalStateException instead of reading.
        if (!__db.bFD.Am().Ay() && __db.bFF.get() != null) {
            throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
        }
        final Cursor _cursor = Ai.Bj_(__db, _statement, true);
        try {
            final int _cursorIndexOfId = Aj.Bi_(_cursor, "id");
            final int _cursorIndexOfVerified = Aj.Bi_(_cursor, "verified");
            final int _cursorIndexOfNoticeId = Aj.Bi_(_cursor, "noticeId");
            final int _cursorIndexOfNoticeRespondedOn = Aj.Bi_(_cursor, "noticeRespondedOn");
            final int _cursorIndexOfNoticeVersion = Aj.Bi_(_cursor, "noticeVersion");
            final ts<ArrayList<IdDocument>> _collectionTravelDocument = new ts<ArrayList<IdDocument>>();
            final ts<ArrayList<BiometricSample>> _collectionBiometrics = new ts<ArrayList<BiometricSample>>();
            final ts<ArrayList<FaceVerification>> _collectionFaceVerification = new ts<ArrayList<FaceVerification>>();
            final ts<PersonalInfo> _collectionPersonalInfo = new ts<PersonalInfo>();
            final ts<ArrayList<ApplicationRecord>> _collectionApplication = new ts<ArrayList<ApplicationRecord>>();
            final ts<ArrayList<ProfileSnapshot>> _collectionProfileSnapshots = new ts<ArrayList<ProfileSnapshot>>();
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    if (_collectionTravelDocument.e(_tmpKey, null) == null) {
                        _collectionTravelDocument.b(_tmpKey, new ArrayList<IdDocument>());
                    }
                }
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                    if (_collectionBiometrics.e(_tmpKey_1, null) == null) {
                        _collectionBiometrics.b(_tmpKey_1, new ArrayList<BiometricSample>());
                    }
                }
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                    if (_collectionFaceVerification.e(_tmpKey_2, null) == null) {
                        _collectionFaceVerification.b(_tmpKey_2, new ArrayList<FaceVerification>());
                    }
                }
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                    _collectionPersonalInfo.b(_tmpKey_3, null);
                }
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey_4 = _cursor.getLong(_cursorIndexOfId);
                    if (_collectionApplication.e(_tmpKey_4, null) == null) {
                        _collectionApplication.b(_tmpKey_4, new ArrayList<ApplicationRecord>());
                    }
                }
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey_5 = _cursor.getLong(_cursorIndexOfId);
                    if (_collectionProfileSnapshots.e(_tmpKey_5, null) == null) {
                        _collectionProfileSnapshots.b(_tmpKey_5, new ArrayList<ProfileSnapshot>());
                    }
                }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshiptravelDocumentAsappcoredatabaseIdDocument(_collectionTravelDocument);
            __fetchRelationshipbiometricsAsappcoredatabaseBiometricSample(_collectionBiometrics);
            __fetchRelationshipfaceVerificationAsappcoredatabaseFaceVerification(_collectionFaceVerification);
            __fetchRelationshippersonalInfoAsappcoredatabasePersonalInfo(_collectionPersonalInfo);
            __fetchRelationshipapplicationAsappcoredatabaseApplicationRecord(_collectionApplication);
            __fetchRelationshipprofileSnapshotAsappcoredatabaseProfileSnapshot(_collectionProfileSnapshots);
            final TravellerRecord _result;
            if (_cursor.moveToFirst()) {
                final Note _tmpTraveller;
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
                    _tmpTravelDocumentCollection = _collectionTravelDocument.e(_tmpKey_6, null);
                }
                final ArrayList<IdDocument> _tmpTravelDocument = _tmpTravelDocumentCollection != null ? _tmpTravelDocumentCollection : new ArrayList<IdDocument>();
                final ArrayList<BiometricSample> _tmpBiometricsCollection;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpBiometricsCollection = null;
                } else {
                    final long _tmpKey_7 = _cursor.getLong(_cursorIndexOfId);
                    _tmpBiometricsCollection = _collectionBiometrics.e(_tmpKey_7, null);
                }
                final ArrayList<BiometricSample> _tmpBiometrics = _tmpBiometricsCollection != null ? _tmpBiometricsCollection : new ArrayList<BiometricSample>();
                final ArrayList<FaceVerification> _tmpFaceVerificationCollection;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpFaceVerificationCollection = null;
                } else {
                    final long _tmpKey_8 = _cursor.getLong(_cursorIndexOfId);
                    _tmpFaceVerificationCollection = _collectionFaceVerification.e(_tmpKey_8, null);
                }
                final ArrayList<FaceVerification> _tmpFaceVerification = _tmpFaceVerificationCollection != null ? _tmpFaceVerificationCollection : new ArrayList<FaceVerification>();
                final PersonalInfo _tmpPersonalInfoCollection;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpPersonalInfoCollection = null;
                } else {
                    final long _tmpKey_9 = _cursor.getLong(_cursorIndexOfId);
                    _tmpPersonalInfoCollection = _collectionPersonalInfo.e(_tmpKey_9, null);
                }
                final ArrayList<ApplicationRecord> _tmpApplicationCollection;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpApplicationCollection = null;
                } else {
                    final long _tmpKey_10 = _cursor.getLong(_cursorIndexOfId);
                    _tmpApplicationCollection = _collectionApplication.e(_tmpKey_10, null);
                }
                final ArrayList<ApplicationRecord> _tmpApplication = _tmpApplicationCollection != null ? _tmpApplicationCollection : new ArrayList<ApplicationRecord>();
                final ArrayList<ProfileSnapshot> _tmpProfileSnapshotsCollection;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpProfileSnapshotsCollection = null;
                } else {
                    final long _tmpKey_11 = _cursor.getLong(_cursorIndexOfId);
                    _tmpProfileSnapshotsCollection = _collectionProfileSnapshots.e(_tmpKey_11, null);
                }
                final ArrayList<ProfileSnapshot> _tmpProfileSnapshots = _tmpProfileSnapshotsCollection != null ? _tmpProfileSnapshotsCollection : new ArrayList<ProfileSnapshot>();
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
            return _result;
        } finally {
            // Here the statement is used only once, so it goes back to the shared pool as soon as
            // the cursor closes, whether the read returned normally or threw.
            _cursor.close();
            // return the statement to the shared query pool
            synchronized (Aa.bGb) {
                Aa.bGb.put(_statement.bGf, _statement);
                Aa.Ag();
            }
        }
    }

    /**
     * Adds each travelDocument row whose travellerId is a key of _map to that key's list. The keys
     * go into a single IN (...) query, split into chunks when there are more than 999. Rows are
     * only appended, so lists keep anything they already held.
     */
    void __fetchRelationshiptravelDocumentAsappcoredatabaseIdDocument(
            final ts<ArrayList<IdDocument>> _map) {
        // Every read of mSize or aIh in these fetch methods comes after this aIf check and gc()
        // call. Keep the pair in front of any new read.
        if (_map.aIf) {
            _map.gc();
        }
        // With no keys there is nothing to match, so no statement is built or run.
        if (_map.mSize == 0) {
            return;
        }
        if (_map.aIf) {
            _map.gc();
        }
        // 999 matches SQLite's long-standing default limit on bound parameters per statement. For
        // example, 2500 keys run as chunks of 999, 999 and 502.
        if (_map.mSize > 999) {
            // query in chunks of at most 999 keys
            ts<ArrayList<IdDocument>> _tmpInnerMap = new ts<>(999);
            if (_map.aIf) {
                _map.gc();
            }
            // _limit is read once. The nested calls only append to lists and never change the key
            // count of _map.
            final int _limit = _map.mSize;
            int _tmpIndex = 0;
            int _mapIndex = 0;
            while (_mapIndex < _limit) {
                if (_map.aIf) {
                    _map.gc();
                }
                final long _key = _map.aIh[_mapIndex];
                if (_map.aIf) {
                    _map.gc();
                }
                // The chunk holds the same list objects as _map. Rows the nested call adds
                // therefore show up in _map's lists with no copy-back step.
                _tmpInnerMap.b(_key, (ArrayList<IdDocument>) _map.aIe[_mapIndex]);
                _mapIndex++;
                _tmpIndex++;
                // A full chunk is sent and a fresh one started. Each nested call sees at most 999
                // keys, so it takes the single-query path below and never chunks again.
                if (_tmpIndex == 999) {
                    __fetchRelationshiptravelDocumentAsappcoredatabaseIdDocument(_tmpInnerMap);
                    _tmpInnerMap = new ts<>(999);
                    _tmpIndex = 0;
                }
            }
            // This sends the last partial chunk. It is skipped when the key count is an exact
            // multiple of 999, since the loop has already flushed everything.
            if (_tmpIndex > 0) {
                __fetchRelationshiptravelDocumentAsappcoredatabaseIdDocument(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT `id`,`documentType`,`givenName`,`familyName`,`sex`,`dateOfBirth`,`nationalityCode`,`nationality`,`dateOfExpiry`,`dateOfIssue`,`issuingStateName`,`issuingStateCode`,`authority`,`placeOfBirth`,`personalNumber`,`documentImage`,`bacImage`,`vizImage`,`mrzString`,`documentId`,`isPrimary`,`isEPassport`,`verified`,`capturedOn`,`verification`,`additionalData`,`travellerId` FROM `travelDocument` WHERE `travellerId` IN (");
        if (_map.aIf) {
            _map.gc();
        }
        final int _inputSize = _map.mSize;
        Ak.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // _argCount must equal the number of keys bound below. The SQL text has no other
        // parameters, hence 0 plus the key count; for example, 3 keys give 3 arguments, bound at
        // positions 1 to 3.
        final int _argCount = 0 + _inputSize;
        final Aa _stmt = Aa.j(_sql, _argCount);
        // Binding positions start at 1, so the key at index i is bound at position i + 1.
        int _argIndex = 1;
        int i = 0;
        while (true) {
            if (_map.aIf) {
                _map.gc();
            }
            if (i >= _map.mSize) {
                break;
            }
            if (_map.aIf) {
                _map.gc();
            }
            final long _item = _map.aIh[i];
            _stmt.b(_argIndex, _item);
            _argIndex++;
            i++;
        }
        final Cursor _cursor = Ai.Bj_(__db, _stmt, false);
        try {
            final int _itemKeyIndex = Aj.Bh_(_cursor, "travellerId");
            // Without a travellerId column, no row can be matched to a key. The method returns and
            // every list stays as it was.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = Aj.Bh_(_cursor, "id");
            final int _cursorIndexOfDocumentType = Aj.Bh_(_cursor, "documentType");
            final int _cursorIndexOfGivenName = Aj.Bh_(_cursor, "givenName");
            final int _cursorIndexOfFamilyName = Aj.Bh_(_cursor, "familyName");
            final int _cursorIndexOfSex = Aj.Bh_(_cursor, "sex");
            final int _cursorIndexOfDateOfBirth = Aj.Bh_(_cursor, "dateOfBirth");
            final int _cursorIndexOfNationalityCode = Aj.Bh_(_cursor, "nationalityCode");
            final int _cursorIndexOfNationality = Aj.Bh_(_cursor, "nationality");
            final int _cursorIndexOfDateOfExpiry = Aj.Bh_(_cursor, "dateOfExpiry");
            final int _cursorIndexOfDateOfIssue = Aj.Bh_(_cursor, "dateOfIssue");
            final int _cursorIndexOfIssuingStateName = Aj.Bh_(_cursor, "issuingStateName");
            final int _cursorIndexOfIssuingStateCode = Aj.Bh_(_cursor, "issuingStateCode");
            final int _cursorIndexOfAuthority = Aj.Bh_(_cursor, "authority");
            final int _cursorIndexOfPlaceOfBirth = Aj.Bh_(_cursor, "placeOfBirth");
            final int _cursorIndexOfPersonalNumber = Aj.Bh_(_cursor, "personalNumber");
            final int _cursorIndexOfDocumentImage = Aj.Bh_(_cursor, "documentImage");
            final int _cursorIndexOfBacImage = Aj.Bh_(_cursor, "bacImage");
            final int _cursorIndexOfVizImage = Aj.Bh_(_cursor, "vizImage");
            final int _cursorIndexOfMrzString = Aj.Bh_(_cursor, "mrzString");
            final int _cursorIndexOfDocumentId = Aj.Bh_(_cursor, "documentId");
            final int _cursorIndexOfIsPrimary = Aj.Bh_(_cursor, "isPrimary");
            final int _cursorIndexOfIsEPassport = Aj.Bh_(_cursor, "isEPassport");
            final int _cursorIndexOfVerified = Aj.Bh_(_cursor, "verified");
            final int _cursorIndexOfCapturedOn = Aj.Bh_(_cursor, "capturedOn");
            final int _cursorIndexOfVerification = Aj.Bh_(_cursor, "verification");
            final int _cursorIndexOfAdditionalData = Aj.Bh_(_cursor, "additionalData");
            final int _cursorIndexOfTravellerId = Aj.Bh_(_cursor, "travellerId");
            while (_cursor.moveToNext()) {
                // A row with a NULL travellerId is dropped, and so is one whose travellerId gives
                // no list from _map.
                if (!_cursor.isNull(_itemKeyIndex)) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                final ArrayList<IdDocument> _tmpRelation = _map.e(_tmpKey, null);
                if (_tmpRelation != null) {
                final long _tmpId;
                // A column absent from the cursor falls back to 0, null or false instead of
                // failing. The same rule applies to every column in these fetch methods.
                if (_cursorIndexOfId == -1) {
                    _tmpId = 0;
                } else {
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
                // Booleans are stored as integers, and any nonzero value reads as true.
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
                final List<Document> _tmpVerification;
                if (_cursorIndexOfVerification == -1) {
                    _tmpVerification = null;
                } else {
                    final String _tmp_3 = _cursor.getString(_cursorIndexOfVerification);
                    // verification and additionalData hold JSON text. The anonymous TypeToken
                    // subclass keeps the list's element type, which a plain List.class would lose.
                    _tmpVerification = new Gson().fromJson(_tmp_3, new TypeToken<List<Document>>() {}.getType());
                }
                final List<Notice> _tmpAdditionalData;
                if (_cursorIndexOfAdditionalData == -1) {
                    _tmpAdditionalData = null;
                } else {
                    final String _tmp_4 = _cursor.getString(_cursorIndexOfAdditionalData);
                    _tmpAdditionalData = new Gson().fromJson(_tmp_4, new TypeToken<List<Notice>>() {}.getType());
                }
                final long _tmpTravellerId;
                if (_cursorIndexOfTravellerId == -1) {
                    _tmpTravellerId = 0;
                } else {
                    _tmpTravellerId = _cursor.getLong(_cursorIndexOfTravellerId);
                }
                final IdDocument _item_1 = new IdDocument(_tmpId,_tmpDocumentType,_tmpGivenName,_tmpFamilyName,_tmpSex,_tmpDateOfBirth,_tmpNationalityCode,_tmpNationality,_tmpDateOfExpiry,_tmpDateOfIssue,_tmpIssuingStateName,_tmpIssuingStateCode,_tmpAuthority,_tmpPlaceOfBirth,_tmpPersonalNumber,_tmpDocumentImage,_tmpBacImage,_tmpVizImage,_tmpMrzString,_tmpDocumentId,_tmpIsPrimary,_tmpIsEPassport,_tmpVerified,_tmpCapturedOn,_tmpVerification,_tmpAdditionalData,_tmpTravellerId);
                _tmpRelation.add(_item_1);
                }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Adds the biometrics rows to the list of their travellerId key. It uses the same empty check,
     * 999-key chunking and row matching as the travelDocument fetch.
     */
    void __fetchRelationshipbiometricsAsappcoredatabaseBiometricSample(
            final ts<ArrayList<BiometricSample>> _map) {
        if (_map.aIf) {
            _map.gc();
        }
        if (_map.mSize == 0) {
            return;
        }
        if (_map.aIf) {
            _map.gc();
        }
        if (_map.mSize > 999) {
            // query in chunks of at most 999 keys
            ts<ArrayList<BiometricSample>> _tmpInnerMap = new ts<>(999);
            if (_map.aIf) {
                _map.gc();
            }
            final int _limit = _map.mSize;
            int _tmpIndex = 0;
            int _mapIndex = 0;
            while (_mapIndex < _limit) {
                if (_map.aIf) {
                    _map.gc();
                }
                final long _key = _map.aIh[_mapIndex];
                if (_map.aIf) {
                    _map.gc();
                }
                _tmpInnerMap.b(_key, (ArrayList<BiometricSample>) _map.aIe[_mapIndex]);
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshipbiometricsAsappcoredatabaseBiometricSample(_tmpInnerMap);
                    _tmpInnerMap = new ts<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshipbiometricsAsappcoredatabaseBiometricSample(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT `id`,`isCompliant`,`score`,`type`,`value`,`capturedOn`,`metrics`,`exception`,`isSuccess`,`travellerId` FROM `biometrics` WHERE `travellerId` IN (");
        if (_map.aIf) {
            _map.gc();
        }
        final int _inputSize = _map.mSize;
        Ak.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final Aa _stmt = Aa.j(_sql, _argCount);
        int _argIndex = 1;
        int i = 0;
        while (true) {
            if (_map.aIf) {
                _map.gc();
            }
            if (i >= _map.mSize) {
                break;
            }
            if (_map.aIf) {
                _map.gc();
            }
            final long _item = _map.aIh[i];
            _stmt.b(_argIndex, _item);
            _argIndex++;
            i++;
        }
        final Cursor _cursor = Ai.Bj_(__db, _stmt, false);
        try {
            final int _itemKeyIndex = Aj.Bh_(_cursor, "travellerId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = Aj.Bh_(_cursor, "id");
            final int _cursorIndexOfIsCompliant = Aj.Bh_(_cursor, "isCompliant");
            final int _cursorIndexOfScore = Aj.Bh_(_cursor, "score");
            final int _cursorIndexOfType = Aj.Bh_(_cursor, "type");
            final int _cursorIndexOfValue = Aj.Bh_(_cursor, "value");
            final int _cursorIndexOfCapturedOn = Aj.Bh_(_cursor, "capturedOn");
            final int _cursorIndexOfMetrics = Aj.Bh_(_cursor, "metrics");
            final int _cursorIndexOfException = Aj.Bh_(_cursor, "exception");
            final int _cursorIndexOfIsSuccess = Aj.Bh_(_cursor, "isSuccess");
            final int _cursorIndexOfTravellerId = Aj.Bh_(_cursor, "travellerId");
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                final ArrayList<BiometricSample> _tmpRelation = _map.e(_tmpKey, null);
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
                    _tmpIsSuccess = _tmp_1 != 0;
                }
                final long _tmpTravellerId;
                if (_cursorIndexOfTravellerId == -1) {
                    _tmpTravellerId = 0;
                } else {
                    _tmpTravellerId = _cursor.getLong(_cursorIndexOfTravellerId);
                }
                final BiometricSample _item_1 = new BiometricSample(_tmpId,_tmpIsCompliant,_tmpScore,_tmpType,_tmpValue,_tmpCapturedOn,_tmpMetrics,_tmpException,_tmpIsSuccess,_tmpTravellerId);
                _tmpRelation.add(_item_1);
                }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Adds the faceVerification rows to the list of their travellerId key, with the same chunking
     * and matching as the other list relations.
     */
    void __fetchRelationshipfaceVerificationAsappcoredatabaseFaceVerification(
            final ts<ArrayList<FaceVerification>> _map) {
        if (_map.aIf) {
            _map.gc();
        }
        if (_map.mSize == 0) {
            return;
        }
        if (_map.aIf) {
            _map.gc();
        }
        if (_map.mSize > 999) {
            // query in chunks of at most 999 keys
            ts<ArrayList<FaceVerification>> _tmpInnerMap = new ts<>(999);
            if (_map.aIf) {
                _map.gc();
            }
            final int _limit = _map.mSize;
            int _tmpIndex = 0;
            int _mapIndex = 0;
            while (_mapIndex < _limit) {
                if (_map.aIf) {
                    _map.gc();
                }
                final long _key = _map.aIh[_mapIndex];
                if (_map.aIf) {
                    _map.gc();
                }
                _tmpInnerMap.b(_key, (ArrayList<FaceVerification>) _map.aIe[_mapIndex]);
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshipfaceVerificationAsappcoredatabaseFaceVerification(_tmpInnerMap);
                    _tmpInnerMap = new ts<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshipfaceVerificationAsappcoredatabaseFaceVerification(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT `travelDocumentId`,`value`,`score`,`travellerId` FROM `faceVerification` WHERE `travellerId` IN (");
        if (_map.aIf) {
            _map.gc();
        }
        final int _inputSize = _map.mSize;
        Ak.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final Aa _stmt = Aa.j(_sql, _argCount);
        int _argIndex = 1;
        int i = 0;
        while (true) {
            if (_map.aIf) {
                _map.gc();
            }
            if (i >= _map.mSize) {
                break;
            }
            if (_map.aIf) {
                _map.gc();
            }
            final long _item = _map.aIh[i];
            _stmt.b(_argIndex, _item);
            _argIndex++;
            i++;
        }
        final Cursor _cursor = Ai.Bj_(__db, _stmt, false);
        try {
            final int _itemKeyIndex = Aj.Bh_(_cursor, "travellerId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfTravelDocumentId = Aj.Bh_(_cursor, "travelDocumentId");
            final int _cursorIndexOfValue = Aj.Bh_(_cursor, "value");
            final int _cursorIndexOfScore = Aj.Bh_(_cursor, "score");
            final int _cursorIndexOfTravellerId = Aj.Bh_(_cursor, "travellerId");
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                final ArrayList<FaceVerification> _tmpRelation = _map.e(_tmpKey, null);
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
                // score is a boxed Double so that the isNull check below can keep a NULL score
                // apart from a stored number.
                final Double _tmpScore;
                if (_cursorIndexOfScore == -1) {
                    _tmpScore = null;
                } else {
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
     * Sets the single PersonalInfo for each key of _map from the personalInfo table. Results
     * replace the null each key was registered with instead of being appended, so a key with no
     * matching row keeps that null.
     */
    void __fetchRelationshippersonalInfoAsappcoredatabasePersonalInfo(
            final ts<PersonalInfo> _map) {
        if (_map.aIf) {
            _map.gc();
        }
        if (_map.mSize == 0) {
            return;
        }
        if (_map.aIf) {
            _map.gc();
        }
        if (_map.mSize > 999) {
            // query in chunks of at most 999 keys, then copy the results back
            ts<PersonalInfo> _tmpInnerMap = new ts<>(999);
            if (_map.aIf) {
                _map.gc();
            }
            final int _limit = _map.mSize;
            int _tmpIndex = 0;
            int _mapIndex = 0;
            while (_mapIndex < _limit) {
                if (_map.aIf) {
                    _map.gc();
                }
                // Only keys go into the chunk, each with a null value. The nested call stores its
                // results in the chunk alone, which is why every nested call is followed by _map.i
                // with that chunk.
                _tmpInnerMap.b(_map.aIh[_mapIndex], null);
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshippersonalInfoAsappcoredatabasePersonalInfo(_tmpInnerMap);
                    _map.i(_tmpInnerMap);
                    _tmpInnerMap = new ts<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshippersonalInfoAsappcoredatabasePersonalInfo(_tmpInnerMap);
                _map.i(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT `travellerId`,`countryOfBirth`,`alias`,`address`,`email`,`contactMethod`,`phone` FROM `personalInfo` WHERE `travellerId` IN (");
        if (_map.aIf) {
            _map.gc();
        }
        final int _inputSize = _map.mSize;
        Ak.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final Aa _stmt = Aa.j(_sql, _argCount);
        int _argIndex = 1;
        int i = 0;
        while (true) {
            if (_map.aIf) {
                _map.gc();
            }
            if (i >= _map.mSize) {
                break;
            }
            if (_map.aIf) {
                _map.gc();
            }
            final long _item = _map.aIh[i];
            _stmt.b(_argIndex, _item);
            _argIndex++;
            i++;
        }
        final Cursor _cursor = Ai.Bj_(__db, _stmt, false);
        try {
            final int _itemKeyIndex = Aj.Bh_(_cursor, "travellerId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfTravellerId = Aj.Bh_(_cursor, "travellerId");
            final int _cursorIndexOfCountryOfBirth = Aj.Bh_(_cursor, "countryOfBirth");
            final int _cursorIndexOfAlias = Aj.Bh_(_cursor, "alias");
            final int _cursorIndexOfAddress = Aj.Bh_(_cursor, "address");
            final int _cursorIndexOfEmail = Aj.Bh_(_cursor, "email");
            final int _cursorIndexOfContactMethod = Aj.Bh_(_cursor, "contactMethod");
            final int _cursorIndexOfPhone = Aj.Bh_(_cursor, "phone");
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                    if (_map.aIf) {
                        _map.gc();
                    }
                    // Whether a row is kept is decided from _map's keys and mSize, read after the
                    // aIf check. A row is stored under its own travellerId only when this check
                    // gives 0 or more.
                    if (tt.e(_map.aIh, _map.mSize, _tmpKey) >= 0) {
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
                        final List<NameStatus> _tmpAlias;
                        if (_cursorIndexOfAlias == -1) {
                            _tmpAlias = null;
                        } else {
                            final String _tmp = _cursor.getString(_cursorIndexOfAlias);
                            // alias, address, contactMethod and phone are stored as JSON text,
                            // each read back into its own type through a TypeToken.
                            _tmpAlias = new Gson().fromJson(_tmp, new TypeToken<List<NameStatus>>() {}.getType());
                        }
                        final Address _tmpAddress;
                        if (_cursorIndexOfAddress == -1) {
                            _tmpAddress = null;
                        } else {
                            final String _tmp_1 = _cursor.getString(_cursorIndexOfAddress);
                            _tmpAddress = new Gson().fromJson(_tmp_1, new TypeToken<Address>() {}.getType());
                        }
                        final String _tmpEmail;
                        if (_cursorIndexOfEmail == -1) {
                            _tmpEmail = null;
                        } else {
                            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                        }
                        final NotificationChannel _tmpContactMethod;
                        if (_cursorIndexOfContactMethod == -1) {
                            _tmpContactMethod = null;
                        } else {
                            final String _tmp_2 = _cursor.getString(_cursorIndexOfContactMethod);
                            _tmpContactMethod = new Gson().fromJson(_tmp_2, new TypeToken<NotificationChannel>() {}.getType());
                        }
                        final List<NoticeIdentifier> _tmpPhone;
                        if (_cursorIndexOfPhone == -1) {
                            _tmpPhone = null;
                        } else {
                            final String _tmp_3 = _cursor.getString(_cursorIndexOfPhone);
                            _tmpPhone = new Gson().fromJson(_tmp_3, new TypeToken<List<NoticeIdentifier>>() {}.getType());
                        }
                        final PersonalInfo _item_1 = new PersonalInfo(_tmpTravellerId,_tmpCountryOfBirth,_tmpAlias,_tmpAddress,_tmpEmail,_tmpContactMethod,_tmpPhone);
                        _map.b(_tmpKey, _item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Adds the application rows to the list of their travellerId key, with the same chunking and
     * matching as the other list relations.
     */
    void __fetchRelationshipapplicationAsappcoredatabaseApplicationRecord(
            final ts<ArrayList<ApplicationRecord>> _map) {
        if (_map.aIf) {
            _map.gc();
        }
        if (_map.mSize == 0) {
            return;
        }
        if (_map.aIf) {
            _map.gc();
        }
        if (_map.mSize > 999) {
            // query in chunks of at most 999 keys
            ts<ArrayList<ApplicationRecord>> _tmpInnerMap = new ts<>(999);
            if (_map.aIf) {
                _map.gc();
            }
            final int _limit = _map.mSize;
            int _tmpIndex = 0;
            int _mapIndex = 0;
            while (_mapIndex < _limit) {
                if (_map.aIf) {
                    _map.gc();
                }
                final long _key = _map.aIh[_mapIndex];
                if (_map.aIf) {
                    _map.gc();
                }
                _tmpInnerMap.b(_key, (ArrayList<ApplicationRecord>) _map.aIe[_mapIndex]);
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshipapplicationAsappcoredatabaseApplicationRecord(_tmpInnerMap);
                    _tmpInnerMap = new ts<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshipapplicationAsappcoredatabaseApplicationRecord(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT `travellerId`,`step`,`question`,`address`,`contactPerson`,`payment`,`detectedCountry`,`id`,`submittedOn`,`updatedOn`,`uid`,`applicationKey` FROM `application` WHERE `travellerId` IN (");
        if (_map.aIf) {
            _map.gc();
        }
        final int _inputSize = _map.mSize;
        Ak.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final Aa _stmt = Aa.j(_sql, _argCount);
        int _argIndex = 1;
        int i = 0;
        while (true) {
            if (_map.aIf) {
                _map.gc();
            }
            if (i >= _map.mSize) {
                break;
            }
            if (_map.aIf) {
                _map.gc();
            }
            final long _item = _map.aIh[i];
            _stmt.b(_argIndex, _item);
            _argIndex++;
            i++;
        }
        final Cursor _cursor = Ai.Bj_(__db, _stmt, false);
        try {
            final int _itemKeyIndex = Aj.Bh_(_cursor, "travellerId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfTravellerId = Aj.Bh_(_cursor, "travellerId");
            final int _cursorIndexOfStep = Aj.Bh_(_cursor, "step");
            final int _cursorIndexOfQuestion = Aj.Bh_(_cursor, "question");
            final int _cursorIndexOfAddress = Aj.Bh_(_cursor, "address");
            final int _cursorIndexOfContactPerson = Aj.Bh_(_cursor, "contactPerson");
            final int _cursorIndexOfPayment = Aj.Bh_(_cursor, "payment");
            final int _cursorIndexOfDetectedCountry = Aj.Bh_(_cursor, "detectedCountry");
            final int _cursorIndexOfId = Aj.Bh_(_cursor, "id");
            final int _cursorIndexOfSubmittedOn = Aj.Bh_(_cursor, "submittedOn");
            final int _cursorIndexOfUpdatedOn = Aj.Bh_(_cursor, "updatedOn");
            final int _cursorIndexOfUid = Aj.Bh_(_cursor, "uid");
            final int _cursorIndexOfApplicationKey = Aj.Bh_(_cursor, "applicationKey");
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                final ArrayList<ApplicationRecord> _tmpRelation = _map.e(_tmpKey, null);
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
                    // step, question, address, contactPerson and payment are JSON columns, each
                    // parsed into its own type. The rest are read as plain values.
                    _tmpStep = new Gson().fromJson(_tmp, new TypeToken<ApplicationType>() {}.getType());
                }
                final List<AliasRecord> _tmpQuestion;
                if (_cursorIndexOfQuestion == -1) {
                    _tmpQuestion = null;
                } else {
                    final String _tmp_1 = _cursor.getString(_cursorIndexOfQuestion);
                    _tmpQuestion = new Gson().fromJson(_tmp_1, new TypeToken<List<AliasRecord>>() {}.getType());
                }
                final Address _tmpAddress;
                if (_cursorIndexOfAddress == -1) {
                    _tmpAddress = null;
                } else {
                    final String _tmp_2 = _cursor.getString(_cursorIndexOfAddress);
                    _tmpAddress = new Gson().fromJson(_tmp_2, new TypeToken<Address>() {}.getType());
                }
                final Alias _tmpContactPerson;
                if (_cursorIndexOfContactPerson == -1) {
                    _tmpContactPerson = null;
                } else {
                    final String _tmp_3 = _cursor.getString(_cursorIndexOfContactPerson);
                    _tmpContactPerson = new Gson().fromJson(_tmp_3, new TypeToken<Alias>() {}.getType());
                }
                final PassportRecord _tmpPayment;
                if (_cursorIndexOfPayment == -1) {
                    _tmpPayment = null;
                } else {
                    final String _tmp_4 = _cursor.getString(_cursorIndexOfPayment);
                    _tmpPayment = new Gson().fromJson(_tmp_4, new TypeToken<PassportRecord>() {}.getType());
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
                final ApplicationRecord _item_1 = new ApplicationRecord(_tmpTravellerId,_tmpStep,_tmpQuestion,_tmpAddress,_tmpContactPerson,_tmpPayment,_tmpDetectedCountry,_tmpId,_tmpSubmittedOn,_tmpUpdatedOn,_tmpUid,_tmpApplicationKey);
                _tmpRelation.add(_item_1);
                }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Adds the profileSnapshot rows to the list of their travellerId key, with the same chunking
     * and matching as the other list relations.
     */
    void __fetchRelationshipprofileSnapshotAsappcoredatabaseProfileSnapshot(
            final ts<ArrayList<ProfileSnapshot>> _map) {
        if (_map.aIf) {
            _map.gc();
        }
        if (_map.mSize == 0) {
            return;
        }
        if (_map.aIf) {
            _map.gc();
        }
        if (_map.mSize > 999) {
            // query in chunks of at most 999 keys
            ts<ArrayList<ProfileSnapshot>> _tmpInnerMap = new ts<>(999);
            if (_map.aIf) {
                _map.gc();
            }
            final int _limit = _map.mSize;
            int _tmpIndex = 0;
            int _mapIndex = 0;
            while (_mapIndex < _limit) {
                if (_map.aIf) {
                    _map.gc();
                }
                final long _key = _map.aIh[_mapIndex];
                if (_map.aIf) {
                    _map.gc();
                }
                _tmpInnerMap.b(_key, (ArrayList<ProfileSnapshot>) _map.aIe[_mapIndex]);
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshipprofileSnapshotAsappcoredatabaseProfileSnapshot(_tmpInnerMap);
                    _tmpInnerMap = new ts<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshipprofileSnapshotAsappcoredatabaseProfileSnapshot(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT `countryOfBirth`,`alias`,`address`,`email`,`contactMethod`,`phone`,`additionalPassport`,`applicationId`,`travellerId` FROM `profileSnapshot` WHERE `travellerId` IN (");
        if (_map.aIf) {
            _map.gc();
        }
        final int _inputSize = _map.mSize;
        Ak.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final Aa _stmt = Aa.j(_sql, _argCount);
        int _argIndex = 1;
        int i = 0;
        while (true) {
            if (_map.aIf) {
                _map.gc();
            }
            if (i >= _map.mSize) {
                break;
            }
            if (_map.aIf) {
                _map.gc();
            }
            final long _item = _map.aIh[i];
            _stmt.b(_argIndex, _item);
            _argIndex++;
            i++;
        }
        final Cursor _cursor = Ai.Bj_(__db, _stmt, false);
        try {
            final int _itemKeyIndex = Aj.Bh_(_cursor, "travellerId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfCountryOfBirth = Aj.Bh_(_cursor, "countryOfBirth");
            final int _cursorIndexOfAlias = Aj.Bh_(_cursor, "alias");
            final int _cursorIndexOfAddress = Aj.Bh_(_cursor, "address");
            final int _cursorIndexOfEmail = Aj.Bh_(_cursor, "email");
            final int _cursorIndexOfContactMethod = Aj.Bh_(_cursor, "contactMethod");
            final int _cursorIndexOfPhone = Aj.Bh_(_cursor, "phone");
            final int _cursorIndexOfAdditionalPassport = Aj.Bh_(_cursor, "additionalPassport");
            final int _cursorIndexOfApplicationId = Aj.Bh_(_cursor, "applicationId");
            final int _cursorIndexOfTravellerId = Aj.Bh_(_cursor, "travellerId");
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                final ArrayList<ProfileSnapshot> _tmpRelation = _map.e(_tmpKey, null);
                if (_tmpRelation != null) {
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
                // Only applicationId and travellerId pass through the constructor. Every other
                // column is assigned to a field afterwards, and only when that column is present.
                final ProfileSnapshot _item_1 = new ProfileSnapshot(_tmpApplicationId,_tmpTravellerId);
                // columns missing from the cursor keep the constructor defaults
                if (_cursorIndexOfCountryOfBirth != -1) {
                    _item_1.countryOfBirth = _cursor.getString(_cursorIndexOfCountryOfBirth);
                }
                // Column and field names differ from here on: alias fills residences, address
                // fills details, contactMethod fills documentInfo, phone fills travelHistory, and
                // additionalPassport fills contactDetails. When a column changes, its paired field
                // assignment has to change with it.
                if (_cursorIndexOfAlias != -1) {
                    final String _tmp = _cursor.getString(_cursorIndexOfAlias);
                    final List<NameStatus> _tmpAlias = new Gson().fromJson(_tmp, new TypeToken<List<NameStatus>>() {}.getType());
                    TE.a(_tmpAlias, "");
                    _item_1.residences = _tmpAlias;
                }
                if (_cursorIndexOfAddress != -1) {
                    final String _tmp_1 = _cursor.getString(_cursorIndexOfAddress);
                    _item_1.details = new Gson().fromJson(_tmp_1, new TypeToken<Address>() {}.getType());
                }
                if (_cursorIndexOfEmail != -1) {
                    _item_1.email = _cursor.getString(_cursorIndexOfEmail);
                }
                if (_cursorIndexOfContactMethod != -1) {
                    final String _tmp_2 = _cursor.getString(_cursorIndexOfContactMethod);
                    _item_1.documentInfo = new Gson().fromJson(_tmp_2, new TypeToken<NotificationChannel>() {}.getType());
                }
                if (_cursorIndexOfPhone != -1) {
                    final String _tmp_3 = _cursor.getString(_cursorIndexOfPhone);
                    final List<NoticeIdentifier> _tmpPhone = new Gson().fromJson(_tmp_3, new TypeToken<List<NoticeIdentifier>>() {}.getType());
                    TE.a(_tmpPhone, "");
                    _item_1.travelHistory = _tmpPhone;
                }
                if (_cursorIndexOfAdditionalPassport != -1) {
                    final String _tmp_4 = _cursor.getString(_cursorIndexOfAdditionalPassport);
                    final List<Item> _tmpAdditionalPassport = new Gson().fromJson(_tmp_4, new TypeToken<List<Item>>() {}.getType());
                    TE.a(_tmpAdditionalPassport, "");
                    _item_1.contactDetails = _tmpAdditionalPassport;
                }
                _tmpRelation.add(_item_1);
                }
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
