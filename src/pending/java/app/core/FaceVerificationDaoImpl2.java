package app.core;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stores ScoreRecord rows in the `faceVerification` table. As with the face table, field names
 * differ from column names and the bind positions carry the mapping.
 */
public final class FaceVerificationDaoImpl2 implements FaceVerificationDao {
    private final JsonConverters __jsonConverters = new JsonConverters();
    private final aLD __db;
    private final aLs<ScoreRecord> __insertionAdapterOfFaceVerification;
    private final aLm<ScoreRecord> __deletionAdapterOfFaceVerification;
    private final aLm<ScoreRecord> __updateAdapterOfFaceVerification;
    private final aLN __preparedStmtOfDeleteByProfileId;
    
    public FaceVerificationDaoImpl2(final aLD __db) {
        this.__db = __db;
        this.__insertionAdapterOfFaceVerification = new aLs<ScoreRecord>(__db) {
            @Override
            public String gz() {
                // nullif(?, 0) writes an id of 0 as NULL instead of 0. Bind positions 1 to 7
                // follow this column list.
                return "INSERT OR ABORT INTO `faceVerification` (`id`,`score`,`percentage`,`result`,`rawData`,`error`,`profileId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
            
            @Override
            public final void e(final aMk statement, final ScoreRecord faceVerification) {
                statement.n(1, faceVerification.id);
                // Column `score` takes lowScore and `percentage` takes highScore. Both are read
                // back as Float.
                if (faceVerification.lowScore == null) {
                    statement.mk(2);
                }
                else {
                    statement.e(2, faceVerification.lowScore);
                }
                if (faceVerification.highScore == null) {
                    statement.mk(3);
                }
                else {
                    statement.e(3, faceVerification.highScore);
                }
                // flagged is a nullable Boolean and keeps three states: null is stored as NULL,
                // true as 1 and false as 0. The read path restores the same three states.
                Integer value;
                if (faceVerification.flagged == null) {
                    value = null;
                }
                else {
                    value = (faceVerification.flagged ? 1 : 0);
                }
                if (value == null) {
                    statement.mk(4);
                }
                else {
                    statement.n(4, value);
                }
                if (faceVerification.description == null) {
                    statement.mk(5);
                }
                else {
                    statement.h(5, faceVerification.description);
                }
                final JsonConverters converters = FaceVerificationDaoImpl2.this.__jsonConverters;
                // A null owner is written as the text "null", and reading it back gives null
                // again.
                final String errorJson = new Gson().toJson(faceVerification.owner, new JsonConverters.TravelErrorToJsonType().getType());
                if (errorJson == null) {
                    statement.mk(6);
                }
                else {
                    statement.h(6, errorJson);
                }
                // Column `profileId` is filled from version.
                statement.n(7, faceVerification.version);
            }
        };
        this.__deletionAdapterOfFaceVerification = new aLm<ScoreRecord>(__db) {
            @Override
            public String gz() {
                return "DELETE FROM `faceVerification` WHERE `id` = ?";
            }
            
            @Override
            public final void e(final aMk statement, final ScoreRecord faceVerification) {
                statement.n(1, faceVerification.id);
            }
        };
        // Same bindings as insert, plus position 8 for the WHERE key. The insert and update
        // bindings must change together.
        this.__updateAdapterOfFaceVerification = new aLm<ScoreRecord>(__db) {
            @Override
            public final void e(final aMk statement, final ScoreRecord faceVerification) {
                statement.n(1, faceVerification.id);
                if (faceVerification.lowScore == null) {
                    statement.mk(2);
                }
                else {
                    statement.e(2, faceVerification.lowScore);
                }
                if (faceVerification.highScore == null) {
                    statement.mk(3);
                }
                else {
                    statement.e(3, faceVerification.highScore);
                }
                Integer value;
                if (faceVerification.flagged == null) {
                    value = null;
                }
                else {
                    value = (faceVerification.flagged ? 1 : 0);
                }
                if (value == null) {
                    statement.mk(4);
                }
                else {
                    statement.n(4, value);
                }
                if (faceVerification.description == null) {
                    statement.mk(5);
                }
                else {
                    statement.h(5, faceVerification.description);
                }
                final JsonConverters converters = FaceVerificationDaoImpl2.this.__jsonConverters;
                final String errorJson = new Gson().toJson(faceVerification.owner, new JsonConverters.TravelErrorToJsonType().getType());
                if (errorJson == null) {
                    statement.mk(6);
                }
                else {
                    statement.h(6, errorJson);
                }
                statement.n(7, faceVerification.version);
                // Position 8 repeats the id, so the row keeps its key while the other columns are
                // overwritten.
                statement.n(8, faceVerification.id);
            }
            
            @Override
            public String gz() {
                return "UPDATE OR ABORT `faceVerification` SET `id` = ?,`score` = ?,`percentage` = ?,`result` = ?,`rawData` = ?,`error` = ?,`profileId` = ? WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfDeleteByProfileId = new aLN(__db) {
            @Override
            public String gz() {
                return "DELETE FROM faceVerification WHERE profileId = ?";
            }
        };
    }
    
    @Override
    public Object insert(final ScoreRecord faceVerification, final bmI<? super Long> continuation) throws Exception {
        return aLn.d(this.__db, new Callable<Long>() {
            @Override
            public Long call() {
                FaceVerificationDaoImpl2.this.__db.bdM();
                long value;
                try {
                    value = FaceVerificationDaoImpl2.this.__insertionAdapterOfFaceVerification.di(faceVerification);
                    aMl openHelper = FaceVerificationDaoImpl2.this.__db.fHl;
                    if (openHelper == null) {
                        bnX.hj("");
                        openHelper = null;
                    }
                    openHelper.bdm().bdp();
                }
                finally {
                    final aLD database = FaceVerificationDaoImpl2.this.__db;
                    final aLh autoCloser = database.fFH;
                    if (autoCloser == null) {
                        database.bdK();
                    }
                    else {
                        autoCloser.x((bno) new aLD$3(database));
                    }
                }
                return value;
            }
        }, continuation);
    }
    
    @Override
    public Object getVerificationsByProfileId(final long profileId, final bmI<? super List<ScoreRecord>> continuation) throws Exception {
        // The long is bound to LIKE without a wildcard, so only rows whose profileId has the same
        // text form match.
        final aLH query = aLH.k("SELECT * FROM faceVerification WHERE profileId LIKE ?", 1);
        query.n(1, profileId);
        final CancellationSignal signal = aMh.d.NZ_();
        return aLn.NE_(this.__db, signal, new Callable<List<ScoreRecord>>() {
            @Override
            public List<ScoreRecord> call() throws Exception {
                final Cursor cursor = aLT.NO_(FaceVerificationDaoImpl2.this.__db, query, false);
                try {
                    // Columns are located by name, not by their position in SELECT *.
                    final int idIndex = aLQ.NN_(cursor, "id");
                    final int scoreIndex = aLQ.NN_(cursor, "score");
                    final int percentageIndex = aLQ.NN_(cursor, "percentage");
                    final int resultIndex = aLQ.NN_(cursor, "result");
                    final int rawDataIndex = aLQ.NN_(cursor, "rawData");
                    final int errorIndex = aLQ.NN_(cursor, "error");
                    final int profileIdIndex = aLQ.NN_(cursor, "profileId");
                    final ArrayList<ScoreRecord> list = new ArrayList<ScoreRecord>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final long id = cursor.getLong(idIndex);
                        Float score;
                        if (cursor.isNull(scoreIndex)) {
                            score = null;
                        }
                        else {
                            score = cursor.getFloat(scoreIndex);
                        }
                        Float percentage;
                        if (cursor.isNull(percentageIndex)) {
                            percentage = null;
                        }
                        else {
                            percentage = cursor.getFloat(percentageIndex);
                        }
                        Integer resultValue;
                        if (cursor.isNull(resultIndex)) {
                            resultValue = null;
                        }
                        else {
                            // An integer read is kept apart from NULL, so a missing result stays
                            // null instead of becoming false.
                            resultValue = cursor.getInt(resultIndex);
                        }
                        Boolean result;
                        if (resultValue == null) {
                            result = null;
                        }
                        else {
                            // Any non-zero stored value reads as true, not just 1.
                            result = (resultValue != 0);
                        }
                        String rawData;
                        if (cursor.isNull(rawDataIndex)) {
                            rawData = null;
                        }
                        else {
                            rawData = cursor.getString(rawDataIndex);
                        }
                        String errorJson;
                        if (cursor.isNull(errorIndex)) {
                            errorJson = null;
                        }
                        else {
                            errorJson = cursor.getString(errorIndex);
                        }
                        final JsonConverters converters = FaceVerificationDaoImpl2.this.__jsonConverters;
                        // Both a NULL column and the stored text "null" give a null error.
                        final TravelError error = (TravelError) new Gson().fromJson(errorJson, new JsonConverters.TravelErrorFromJsonType().getType());
                        list.add(new ScoreRecord(id, score, percentage, result, rawData, error, cursor.getLong(profileIdIndex)));
                    }
                    return list;
                }
                finally {
                    // The cursor is closed and bdS is called even when a row fails to map.
                    cursor.close();
                    query.bdS();
                }
            }
        }, continuation);
    }
    
    /**
     * Always returns the same immutable empty list.
     */
    public static List<Class<?>> noDependencies() {
        return Collections.emptyList();
    }
}
