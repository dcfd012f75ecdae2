package app.core;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stores BookingRecord rows in the `face` table. Field names differ from column names, so the bind
 * positions below are the only mapping between them. The insert, update and read paths must stay
 * in step.
 */
public final class FaceDaoImpl implements FaceDao {
    private final JsonConverters __jsonConverters = new JsonConverters();
    private final aLD __db;
    private final aLs<BookingRecord> __insertionAdapterOfFaceRecord;
    private final aLm<BookingRecord> __deletionAdapterOfFaceRecord;
    private final aLm<BookingRecord> __updateAdapterOfFaceRecord;
    private final aLN __preparedStmtOfDeleteByProfileId;

    public FaceDaoImpl(final aLD __db) {
        this.__db = __db;
        // Bind positions 1 to 14 follow the column list in the INSERT text exactly. Adding or
        // reordering a column means changing both together.
        this.__insertionAdapterOfFaceRecord = new aLs<BookingRecord>(__db) {
            @Override
            public String gz() {
                // nullif(?, 0) writes an id of 0 as NULL instead of 0, so a record whose id is
                // still 0 does not store the key 0.
                return "INSERT OR ABORT INTO `face` (`id`,`isValid`,`isCompliant`,`score`,`scoreFrr`,`decision`,`type`,`image`,`capturedOn`,`metrics`,`exception`,`rawData`,`error`,`profileId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
            
            @Override
            public final void e(final aMk statement, final BookingRecord faceRecord) {
                statement.n(1, faceRecord.id);
                // Booleans are stored as 1 or 0. The read path treats any non-zero value as true.
                statement.n(2, faceRecord.enabled ? 1 : 0);
                statement.n(3, faceRecord.archived ? 1 : 0);
                // Column `score` (position 4) takes the text field title. `scoreFrr` (position 5)
                // takes the numeric field score, which is read back as a Double.
                if (faceRecord.title == null) {
                    statement.mk(4);
                }
                else {
                    statement.h(4, faceRecord.title);
                }
                if (faceRecord.score == null) {
                    statement.mk(5);
                }
                else {
                    statement.e(5, faceRecord.score);
                }
                if (faceRecord.label == null) {
                    statement.mk(6);
                }
                else {
                    statement.h(6, faceRecord.label);
                }
                if (faceRecord.code == null) {
                    statement.mk(7);
                }
                else {
                    statement.h(7, faceRecord.code);
                }
                if (faceRecord.note == null) {
                    statement.mk(8);
                }
                else {
                    statement.h(8, faceRecord.note);
                }
                statement.n(9, faceRecord.timestamp);
                if (faceRecord.detail == null) {
                    statement.mk(10);
                }
                else {
                    statement.h(10, faceRecord.detail);
                }
                if (faceRecord.reference == null) {
                    statement.mk(11);
                }
                else {
                    statement.h(11, faceRecord.reference);
                }
                if (faceRecord.status == null) {
                    statement.mk(12);
                }
                else {
                    statement.h(12, faceRecord.status);
                }
                final JsonConverters converters = FaceDaoImpl.this.__jsonConverters;
                // Gson turns a null owner into the text "null", not SQL NULL. Reading that text
                // back with fromJson gives null again, so a null owner survives the round trip.
                final String errorJson = new Gson().toJson(faceRecord.owner, new JsonConverters.TravelErrorToJsonType().getType());
                if (errorJson == null) {
                    statement.mk(13);
                }
                else {
                    statement.h(13, errorJson);
                }
                // Column `profileId` is filled from version. getFacesByProfileId filters on this
                // value.
                statement.n(14, faceRecord.version);
            }
        };
        // Deletes by primary key alone. No other field of the record affects which row goes.
        this.__deletionAdapterOfFaceRecord = new aLm<BookingRecord>(__db) {
            @Override
            public String gz() {
                return "DELETE FROM `face` WHERE `id` = ?";
            }
            
            @Override
            public final void e(final aMk statement, final BookingRecord faceRecord) {
                statement.n(1, faceRecord.id);
            }
        };
        // Same bindings as insert for positions 1 to 14, plus position 15 for the WHERE clause. A
        // change to the insert bindings needs the same change here.
        this.__updateAdapterOfFaceRecord = new aLm<BookingRecord>(__db) {
            @Override
            public final void e(final aMk statement, final BookingRecord faceRecord) {
                statement.n(1, faceRecord.id);
                statement.n(2, faceRecord.enabled ? 1 : 0);
                statement.n(3, faceRecord.archived ? 1 : 0);
                if (faceRecord.title == null) {
                    statement.mk(4);
                }
                else {
                    statement.h(4, faceRecord.title);
                }
                if (faceRecord.score == null) {
                    statement.mk(5);
                }
                else {
                    statement.e(5, faceRecord.score);
                }
                if (faceRecord.label == null) {
                    statement.mk(6);
                }
                else {
                    statement.h(6, faceRecord.label);
                }
                if (faceRecord.code == null) {
                    statement.mk(7);
                }
                else {
                    statement.h(7, faceRecord.code);
                }
                if (faceRecord.note == null) {
                    statement.mk(8);
                }
                else {
                    statement.h(8, faceRecord.note);
                }
                statement.n(9, faceRecord.timestamp);
                if (faceRecord.detail == null) {
                    statement.mk(10);
                }
                else {
                    statement.h(10, faceRecord.detail);
                }
                if (faceRecord.reference == null) {
                    statement.mk(11);
                }
                else {
                    statement.h(11, faceRecord.reference);
                }
                if (faceRecord.status == null) {
                    statement.mk(12);
                }
                else {
                    statement.h(12, faceRecord.status);
                }
                final JsonConverters converters = FaceDaoImpl.this.__jsonConverters;
                final String errorJson = new Gson().toJson(faceRecord.owner, new JsonConverters.TravelErrorToJsonType().getType());
                if (errorJson == null) {
                    statement.mk(13);
                }
                else {
                    statement.h(13, errorJson);
                }
                statement.n(14, faceRecord.version);
                // Position 15 is the WHERE key. It equals position 1, so the row keeps its id
                // while every other column is overwritten.
                statement.n(15, faceRecord.id);
            }
            
            @Override
            public String gz() {
                // OR ABORT makes a constraint violation fail this statement. Changes already made
                // by earlier statements are kept.
                return "UPDATE OR ABORT `face` SET `id` = ?,`isValid` = ?,`isCompliant` = ?,`score` = ?,`scoreFrr` = ?,`decision` = ?,`type` = ?,`image` = ?,`capturedOn` = ?,`metrics` = ?,`exception` = ?,`rawData` = ?,`error` = ?,`profileId` = ? WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfDeleteByProfileId = new aLN(__db) {
            @Override
            public String gz() {
                return "DELETE FROM face WHERE profileId = ?";
            }
        };
    }
    
    @Override
    public Object insert(final BookingRecord faceRecord, final bmI<? super Long> continuation) throws Exception {
        return aLn.d(this.__db, new Callable<Long>() {
            @Override
            public Long call() {
                // bdM is paired with the finally block below. That block runs even when di throws,
                // so the step opened here is always closed.
                FaceDaoImpl.this.__db.bdM();
                long value;
                try {
                    value = FaceDaoImpl.this.__insertionAdapterOfFaceRecord.di(faceRecord);
                    aMl openHelper = FaceDaoImpl.this.__db.fHl;
                    if (openHelper == null) {
                        bnX.hj("");
                        openHelper = null;
                    }
                    openHelper.bdm().bdp();
                }
                finally {
                    // With no auto-closer the database's own bdK closes the step. Otherwise the
                    // close goes through aLD$3 via the auto-closer.
                    final aLD database = FaceDaoImpl.this.__db;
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
    public Object getFacesByProfileId(final long profileId, final bmI<? super List<BookingRecord>> continuation) throws Exception {
        // The long profileId is bound to LIKE with no wildcard, so it matches only rows whose
        // profileId has the same text form. For example, 42 matches 42 but not 420.
        final aLH query = aLH.k("SELECT * FROM face WHERE profileId LIKE ?", 1);
        query.n(1, profileId);
        final CancellationSignal signal = aMh.d.NZ_();
        return aLn.NE_(this.__db, signal, new Callable<List<BookingRecord>>() {
            @Override
            public List<BookingRecord> call() throws Exception {
                final Cursor cursor = aLT.NO_(FaceDaoImpl.this.__db, query, false);
                try {
                    // Column positions are looked up by name, so the SELECT * column order does
                    // not matter to the mapping below.
                    final int idIndex = aLQ.NN_(cursor, "id");
                    final int isValidIndex = aLQ.NN_(cursor, "isValid");
                    final int isCompliantIndex = aLQ.NN_(cursor, "isCompliant");
                    final int scoreIndex = aLQ.NN_(cursor, "score");
                    final int scoreFrrIndex = aLQ.NN_(cursor, "scoreFrr");
                    final int decisionIndex = aLQ.NN_(cursor, "decision");
                    final int typeIndex = aLQ.NN_(cursor, "type");
                    final int imageIndex = aLQ.NN_(cursor, "image");
                    final int capturedOnIndex = aLQ.NN_(cursor, "capturedOn");
                    final int metricsIndex = aLQ.NN_(cursor, "metrics");
                    final int exceptionIndex = aLQ.NN_(cursor, "exception");
                    final int rawDataIndex = aLQ.NN_(cursor, "rawData");
                    final int errorIndex = aLQ.NN_(cursor, "error");
                    final int profileIdIndex = aLQ.NN_(cursor, "profileId");
                    // The list is sized from the row count so that it does not grow while rows are
                    // added. An empty result returns an empty list, not null.
                    final ArrayList<BookingRecord> list = new ArrayList<BookingRecord>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final long id = cursor.getLong(idIndex);
                        final boolean isValid = cursor.getInt(isValidIndex) != 0;
                        final boolean isCompliant = cursor.getInt(isCompliantIndex) != 0;
                        String score;
                        // Each nullable column is checked with isNull first. Without the check a
                        // NULL would read as 0 or an empty value instead of null.
                        if (cursor.isNull(scoreIndex)) {
                            score = null;
                        }
                        else {
                            score = cursor.getString(scoreIndex);
                        }
                        Double scoreFrr;
                        if (cursor.isNull(scoreFrrIndex)) {
                            scoreFrr = null;
                        }
                        else {
                            scoreFrr = cursor.getDouble(scoreFrrIndex);
                        }
                        String decision;
                        if (cursor.isNull(decisionIndex)) {
                            decision = null;
                        }
                        else {
                            decision = cursor.getString(decisionIndex);
                        }
                        String type;
                        if (cursor.isNull(typeIndex)) {
                            type = null;
                        }
                        else {
                            type = cursor.getString(typeIndex);
                        }
                        String image;
                        if (cursor.isNull(imageIndex)) {
                            image = null;
                        }
                        else {
                            image = cursor.getString(imageIndex);
                        }
                        final long capturedOn = cursor.getLong(capturedOnIndex);
                        String metrics;
                        if (cursor.isNull(metricsIndex)) {
                            metrics = null;
                        }
                        else {
                            metrics = cursor.getString(metricsIndex);
                        }
                        String exception;
                        if (cursor.isNull(exceptionIndex)) {
                            exception = null;
                        }
                        else {
                            exception = cursor.getString(exceptionIndex);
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
                        final JsonConverters converters = FaceDaoImpl.this.__jsonConverters;
                        // fromJson returns null both for a NULL column and for the stored text
                        // "null".
                        final TravelError error = (TravelError) new Gson().fromJson(errorJson, new JsonConverters.TravelErrorFromJsonType().getType());
                        // The constructor arguments are in column order, with profileId read last.
                        // This must match the BookingRecord constructor's parameter order.
                        list.add(new BookingRecord(id, isValid, isCompliant, score, scoreFrr, decision, type, image, capturedOn, metrics, exception, rawData, error, cursor.getLong(profileIdIndex)));
                    }
                    return list;
                }
                finally {
                    // Closing the cursor and calling bdS happen even if mapping a row throws.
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
