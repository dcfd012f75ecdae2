/*
 * Reads every row of the ProfileDetail table into a list of TravelDocument5 objects through
 * CoroutinesRoom. fetchAll acquires a pooled query, runs it as a cancellable read and looks up
 * each column index by name once. It then walks the cursor and converts each row: integer flags
 * become booleans, nullable text columns become null or a String, and the travelDocumentType text
 * becomes an enum through toTravelDocumentType. The cursor and the pooled query are released in a
 * finally block whether the mapping succeeds or throws.
 */
package app.core;

import androidx.room.*;
import androidx.room.util.*;
import androidx.sqlite.db.*;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import aero.sita.sif.traveldocument.constant.TravelDocumentType;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ProfileDetailDao implements DocumentSource {
    /**
     * Supplies the connection and the query executor; no statements are prepared ahead of time.
     */
    private final RoomDatabase database;

    public ProfileDetailDao(RoomDatabase db) {
        this.database = db;
    }

    /**
     * Suspends until the query finishes and resumes with all rows, and each call reads fresh data
     * from the table.
     */
    @Override
    public Object fetchAll(Continuation<? super List<TravelDocument5>> continuation) throws Exception {
        // Has zero argument slots because the query has no placeholders, and the pooled statement
        // goes back in the finally block below.
        RoomSQLiteQuery __statement = RoomSQLiteQuery
                .acquire("SELECT * FROM ProfileDetail", 0);
        // Lets Room stop the read when the awaiting coroutine is cancelled.
        CancellationSignal __cancellationSignal = DBUtil.createCancellationSignal();
        // The false flag runs this as a plain read outside a transaction.
        return CoroutinesRoom.execute(this.database, false,
                __cancellationSignal,
                    new Callable() {
                        @Override
                        public List<TravelDocument5> call() {
                            final Cursor _cursor = DBUtil.query(database, __statement,
                            false, null);
                            try {
                                // Indexes are resolved once before the loop, so a table missing
                                // any of these columns throws before any row is read.
                                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor,
                                "id");
                                final int _cursorIndexOfIsAuthenticated = CursorUtil.getColumnIndexOrThrow(_cursor, "isAuthenticated");
                                final int _cursorIndexOfUpdatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedOn");
                                final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
                                final int _cursorIndexOfGivenName = CursorUtil.getColumnIndexOrThrow(_cursor, "givenName");
                                final int _cursorIndexOfFamilyName = CursorUtil.getColumnIndexOrThrow(_cursor, "familyName");
                                final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
                                final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "dateOfBirth");
                                final int _cursorIndexOfDateOfIssue = CursorUtil.getColumnIndexOrThrow(_cursor, "dateOfIssue");
                                final int _cursorIndexOfDateOfExpiry = CursorUtil.getColumnIndexOrThrow(_cursor, "dateOfExpiry");
                                final int _cursorIndexOfNationality = CursorUtil.getColumnIndexOrThrow(_cursor, "nationality");
                                final int _cursorIndexOfNationalityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "nationalityCode");
                                final int _cursorIndexOfIssuingStateName = CursorUtil.getColumnIndexOrThrow(_cursor, "issuingStateName");
                                final int _cursorIndexOfIssuingStateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "issuingStateCode");
                                final int _cursorIndexOfVizImage = CursorUtil.getColumnIndexOrThrow(_cursor, "vizImage");
                                final int _cursorIndexOfDg2Image = CursorUtil.getColumnIndexOrThrow(_cursor, "dg2Image");
                                final int _cursorIndexOfPersonalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "personalNumber");
                                final int _cursorIndexOfHasDTC = CursorUtil.getColumnIndexOrThrow(_cursor,"hasDTC");
                                final int _cursorIndexOfRawDigitalPassport = CursorUtil.getColumnIndexOrThrow(_cursor, "rawDigitalPassport");
                                final int _cursorIndexOfTravelDocumentType = CursorUtil.getColumnIndexOrThrow(_cursor, "travelDocumentType");
                                final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
                                // Sized to the row count so the list need not grow; an empty table
                                // gives an empty list rather than null.
                                final List<TravelDocument5> _result = new ArrayList<TravelDocument5>(_cursor.getCount());
                                // The cursor starts before the first row, so moveToNext visits
                                // every row, the first included, once in cursor order.
                                while (_cursor.moveToNext()) {
                                    final TravelDocument5 _item;
                                    final long _tmpId;
                                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                                    final boolean _tmpIsAuthenticated;
                                    final int _tmp;
                                    _tmp = _cursor.getInt(_cursorIndexOfIsAuthenticated);
                                    // A stored integer flag reads as true for any nonzero value.
                                    _tmpIsAuthenticated = _tmp != 0;
                                    final long _tmpUpdatedOn;
                                    _tmpUpdatedOn = _cursor.getLong(_cursorIndexOfUpdatedOn);
                                    final String _tmpDocumentId;
                                    // Each nullable text column is checked with isNull first, so
                                    // SQL NULL maps to a Java null.
                                    if (_cursor.isNull(_cursorIndexOfDocumentId)) {
                                        _tmpDocumentId = null;
                                    } else {
                                        _tmpDocumentId = _cursor.getString(_cursorIndexOfDocumentId);
                                    }
                                    final String _tmpGivenName;
                                    if (_cursor.isNull(_cursorIndexOfGivenName)) {
                                        _tmpGivenName = null;
                                    } else {
                                        _tmpGivenName = _cursor.getString(_cursorIndexOfGivenName);
                                    }
                                    final String _tmpFamilyName;
                                    if (_cursor.isNull(_cursorIndexOfFamilyName)) {
                                        _tmpFamilyName = null;
                                    } else {
                                        _tmpFamilyName = _cursor.getString(_cursorIndexOfFamilyName);
                                    }
                                    final String _tmpSex;
                                    if (_cursor.isNull(_cursorIndexOfSex)) {
                                        _tmpSex = null;
                                    } else {
                                        _tmpSex = _cursor.getString(_cursorIndexOfSex);
                                    }
                                    final String _tmpDateOfBirth;
                                    if (_cursor.isNull(_cursorIndexOfDateOfBirth)) {
                                        _tmpDateOfBirth = null;
                                    } else {
                                        _tmpDateOfBirth = _cursor.getString(_cursorIndexOfDateOfBirth);
                                    }
                                    final String _tmpDateOfIssue;
                                    if (_cursor.isNull(_cursorIndexOfDateOfIssue)) {
                                        _tmpDateOfIssue = null;
                                    } else {
                                        _tmpDateOfIssue = _cursor.getString(_cursorIndexOfDateOfIssue);
                                    }
                                    final String _tmpDateOfExpiry;
                                    if (_cursor.isNull(_cursorIndexOfDateOfExpiry)) {
                                        _tmpDateOfExpiry = null;
                                    } else {
                                        _tmpDateOfExpiry = _cursor.getString(_cursorIndexOfDateOfExpiry);
                                    }
                                    final String _tmpNationality;
                                    if (_cursor.isNull(_cursorIndexOfNationality)) {
                                        _tmpNationality = null;
                                    } else {
                                        _tmpNationality = _cursor.getString(_cursorIndexOfNationality);
                                    }
                                    final String _tmpNationalityCode;
                                    if (_cursor.isNull(_cursorIndexOfNationalityCode)) {
                                        _tmpNationalityCode = null;
                                    } else {
                                        _tmpNationalityCode = _cursor.getString(_cursorIndexOfNationalityCode);
                                    }
                                    final String _tmpIssuingStateName;
                                    if (_cursor.isNull(_cursorIndexOfIssuingStateName)) {
                                        _tmpIssuingStateName = null;
                                    } else {
                                        _tmpIssuingStateName = _cursor.getString(_cursorIndexOfIssuingStateName);
                                    }
                                    final String _tmpIssuingStateCode;
                                    if (_cursor.isNull(_cursorIndexOfIssuingStateCode)) {
                                        _tmpIssuingStateCode = null;
                                    } else {
                                        _tmpIssuingStateCode = _cursor.getString(_cursorIndexOfIssuingStateCode);
                                    }
                                    final String _tmpVizImage;
                                    if (_cursor.isNull(_cursorIndexOfVizImage)) {
                                        _tmpVizImage = null;
                                    } else {
                                        _tmpVizImage = _cursor.getString(_cursorIndexOfVizImage);
                                    }
                                    final String _tmpDg2Image;
                                    if (_cursor.isNull(_cursorIndexOfDg2Image)) {
                                        _tmpDg2Image = null;
                                    } else {
                                        _tmpDg2Image = _cursor.getString(_cursorIndexOfDg2Image);
                                    }
                                    final String _tmpPersonalNumber;
                                    if (_cursor.isNull(_cursorIndexOfPersonalNumber)) {
                                        _tmpPersonalNumber = null;
                                    } else {
                                        _tmpPersonalNumber = _cursor.getString(_cursorIndexOfPersonalNumber);
                                    }
                                    // hasDTC is read as an integer flag with no null check, unlike
                                    // the text columns around it.
                                    final boolean _tmpHasDTC;
                                    final int _tmp_1;
                                    _tmp_1 = _cursor.getInt(_cursorIndexOfHasDTC);
                                    _tmpHasDTC = _tmp_1 != 0;
                                    final String _tmpRawDigitalPassport;
                                    if (_cursor.isNull(_cursorIndexOfRawDigitalPassport)) {
                                        _tmpRawDigitalPassport = null;
                                    } else {
                                        _tmpRawDigitalPassport = _cursor.getString(_cursorIndexOfRawDigitalPassport);
                                    }
                                    final TravelDocumentType _tmpTravelDocumentType;
                                    final String _tmp_2;
                                    // Read without a null check; a null here makes the string
                                    // switch in toTravelDocumentType throw NullPointerException.
                                    _tmp_2 = _cursor.getString(_cursorIndexOfTravelDocumentType);
                                    // The conversion runs per row, so one bad type value stops the
                                    // whole fetch and the rows already mapped are discarded.
                                    _tmpTravelDocumentType = (toTravelDocumentType(_tmp_2));
                                    final String _tmpImage;
                                    if (_cursor.isNull(_cursorIndexOfImage)) {
                                        _tmpImage = null;
                                    } else {
                                        _tmpImage = _cursor.getString(_cursorIndexOfImage);
                                    }
                                    // Arguments must follow the TravelDocument5 constructor's
                                    // parameter order exactly. Many neighbouring parameters are
                                    // Strings, so a swap would still compile.
                                    _item = new TravelDocument5(_tmpId, _tmpIsAuthenticated, _tmpUpdatedOn, _tmpDocumentId, _tmpGivenName, _tmpFamilyName, _tmpSex, _tmpDateOfBirth, _tmpDateOfIssue, _tmpDateOfExpiry, _tmpNationality, _tmpNationalityCode, _tmpIssuingStateName, _tmpIssuingStateCode, _tmpVizImage, _tmpDg2Image, _tmpPersonalNumber, _tmpHasDTC, _tmpRawDigitalPassport, _tmpTravelDocumentType, _tmpImage);
                                    _result.add(_item);
                                }
                                return _result;
                            } finally {
                                // Closing the cursor and then releasing the statement frees both
                                // even when a conversion throws mid-loop.
                                _cursor.close();
                                __statement.release();
                            }
                        }
                    },
                continuation);
    }

    /**
     * Reports no type converter classes; the enum column is converted by the private helper below
     * instead.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Maps the stored enum name to TravelDocumentType by exact, case-sensitive match; for example
     * VISA gives VISA, while visa or an unknown name throws IllegalArgumentException with the
     * value in its message.
     */
    private static TravelDocumentType toTravelDocumentType(final String _value) {
        switch (_value) {
            case "PASSPORT": {
                return TravelDocumentType.PASSPORT;
            }
            case "DRIVER_LICENSE": {
                return TravelDocumentType.DRIVER_LICENSE;
            }
            case "NATIONAL_ID": {
                return TravelDocumentType.NATIONAL_ID;
            }
            case "BARCODE": {
                return TravelDocumentType.BARCODE;
            }
            case "VISA": {
                return TravelDocumentType.VISA;
            }
            default: {
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
            }
        }
    }
}
