package app.core;

import aero.sita.sif.traveldocument.constant.TravelDocumentType;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for the travelDocument table. Every statement binds values by position, so the order
 * of bind calls has to follow the column order written in its SQL text. A value bound at the wrong
 * index is stored under another column without any error.
 */
public final class TravelDocumentDao2 implements RecordDao2 {
    private final JsonConverters converter;
    private final aLD database;
    private final aLm<DocumentDetails> deleteAdapter;
    private final aLN deleteByProfileStatement;
    private final aLs<DocumentDetails> insertAdapter;
    private final aLm<DocumentDetails> updateAdapter;

    public TravelDocumentDao2(aLD roomDatabase) {
        this.converter = new JsonConverters();
        this.database = roomDatabase;
        this.insertAdapter = new aLs<DocumentDetails>(roomDatabase) {
            @Override
            public final String gz() {
                // An id of 0 reaches SQLite as NULL through nullif, and any other id is stored as
                // given. OR ABORT makes a constraint conflict fail this statement instead of
                // replacing the row already there.
                return "INSERT OR ABORT INTO `travelDocument` (`id`,`documentType`,`givenName`,`familyName`,`familyAndGivenName`,`sex`,`dateOfBirth`,`nationalityCode`,`nationality`,`dateOfExpiry`,`dateOfIssue`,`issuingStateName`,`issuingStateCode`,`authority`,`placeOfBirth`,`personalNumber`,`documentImage`,`dg2Image`,`vizImage`,`mrzString`,`documentId`,`isPrimary`,`isEPassport`,`verified`,`capturedOn`,`verification`,`additionalData`,`rawData`,`error`,`travelDocumentType`,`diDocType`,`hasDTC`,`rawDigitalPassport`,`profileId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills all 34 placeholders in column order. A null field is bound as SQL NULL, so the
            // numbering never shifts.
            @Override
            public final void e(aMk statement, DocumentDetails documentDetails) {
                statement.n(1, documentDetails.id);
                if (documentDetails.familyName == null) {
                    statement.mk(2);
                } else {
                    statement.h(2, documentDetails.familyName);
                }
                if (documentDetails.givenNames == null) {
                    statement.mk(3);
                } else {
                    statement.h(3, documentDetails.givenNames);
                }
                if (documentDetails.nationality == null) {
                    statement.mk(4);
                } else {
                    statement.h(4, documentDetails.nationality);
                }
                if (documentDetails.documentNumber == null) {
                    statement.mk(5);
                } else {
                    statement.h(5, documentDetails.documentNumber);
                }
                if (documentDetails.issuingState == null) {
                    statement.mk(6);
                } else {
                    statement.h(6, documentDetails.issuingState);
                }
                if (documentDetails.dateOfBirth == null) {
                    statement.mk(7);
                } else {
                    statement.h(7, documentDetails.dateOfBirth);
                }
                if (documentDetails.placeOfBirth == null) {
                    statement.mk(8);
                } else {
                    statement.h(8, documentDetails.placeOfBirth);
                }
                if (documentDetails.sex == null) {
                    statement.mk(9);
                } else {
                    statement.h(9, documentDetails.sex);
                }
                if (documentDetails.expiryDate == null) {
                    statement.mk(10);
                } else {
                    statement.h(10, documentDetails.expiryDate);
                }
                if (documentDetails.issueDate == null) {
                    statement.mk(11);
                } else {
                    statement.h(11, documentDetails.issueDate);
                }
                if (documentDetails.mrzLine1 == null) {
                    statement.mk(12);
                } else {
                    statement.h(12, documentDetails.mrzLine1);
                }
                if (documentDetails.mrzLine2 == null) {
                    statement.mk(13);
                } else {
                    statement.h(13, documentDetails.mrzLine2);
                }
                if (documentDetails.personalNumber == null) {
                    statement.mk(14);
                } else {
                    statement.h(14, documentDetails.personalNumber);
                }
                if (documentDetails.issuingAuthority == null) {
                    statement.mk(15);
                } else {
                    statement.h(15, documentDetails.issuingAuthority);
                }
                if (documentDetails.signature == null) {
                    statement.mk(16);
                } else {
                    statement.h(16, documentDetails.signature);
                }
                if (documentDetails.address == null) {
                    statement.mk(17);
                } else {
                    statement.h(17, documentDetails.address);
                }
                if (documentDetails.photoBase64 == null) {
                    statement.mk(18);
                } else {
                    statement.h(18, documentDetails.photoBase64);
                }
                if (documentDetails.thumbnailBase64 == null) {
                    statement.mk(19);
                } else {
                    statement.h(19, documentDetails.thumbnailBase64);
                }
                if (documentDetails.chipData == null) {
                    statement.mk(20);
                } else {
                    statement.h(20, documentDetails.chipData);
                }
                if (documentDetails.documentId == null) {
                    statement.mk(21);
                } else {
                    statement.h(21, documentDetails.documentId);
                }
                // Flags are stored as 1 or 0. The reader turns any nonzero value back into true.
                statement.n(22, (long) (documentDetails.chipPresent ? 1 : 0));
                statement.n(23, (long) (documentDetails.authenticated ? 1 : 0));
                statement.n(24, (long) (documentDetails.verified ? 1 : 0));
                statement.n(25, documentDetails.readAt);
                // Gson writes a null value as the text null rather than returning Java null, so
                // this column and the two JSON columns below then hold that text, not SQL NULL.
                // Reading it back gives null again.
                String json = new Gson().toJson(documentDetails.scoreEntries, new JsonConverters.VerificationListWriteType().getType());
                if (json == null) {
                    statement.mk(26);
                } else {
                    statement.h(26, json);
                }
                String json2 = new Gson().toJson(documentDetails.attributes, new JsonConverters.AdditionalDataWriteType().getType());
                if (json2 == null) {
                    statement.mk(27);
                } else {
                    statement.h(27, json2);
                }
                if (documentDetails.locale == null) {
                    statement.mk(28);
                } else {
                    statement.h(28, documentDetails.locale);
                }
                String json3 = new Gson().toJson(documentDetails.validationResult, new JsonConverters.ErrorWriteType().getType());
                if (json3 == null) {
                    statement.mk(29);
                } else {
                    statement.h(29, json3);
                }
                // The null check has to come first, because switching on a null enum in
                // documentTypeToString throws a NullPointerException.
                if (documentDetails.documentType == null) {
                    statement.mk(30);
                } else {
                    statement.h(30, TravelDocumentDao2.documentTypeToString(documentDetails.documentType));
                }
                if (documentDetails.version == null) {
                    statement.mk(31);
                } else {
                    // The Integer is widened to long for binding. Null goes in as SQL NULL instead
                    // of being unboxed.
                    statement.n(31, (long) documentDetails.version.intValue());
                }
                statement.n(32, (long) (documentDetails.expired ? 1 : 0));
                if (documentDetails.checksum == null) {
                    statement.mk(33);
                } else {
                    statement.h(33, documentDetails.checksum);
                }
                // This is the last placeholder. A new column means extending the column list and
                // this sequence together, in the update adapter as well.
                statement.n(34, documentDetails.lastSyncedOn);
            }
        };
        this.deleteAdapter = new aLm<DocumentDetails>(roomDatabase) {
            @Override
            public final String gz() {
                // Only the id matches the row. Every other field of the object is ignored.
                return "DELETE FROM `travelDocument` WHERE `id` = ?";
            }

            @Override
            public final void e(aMk statement, DocumentDetails documentDetails) {
                statement.n(1, documentDetails.id);
            }
        };
        this.updateAdapter = new aLm<DocumentDetails>(roomDatabase) {
            @Override
            public final String gz() {
                // Placeholders 1 to 34 set the columns in insert order, and the 35th selects the
                // row. An id with no matching row changes nothing, and SQLite does not treat that
                // as an error.
                return "UPDATE OR ABORT `travelDocument` SET `id` = ?,`documentType` = ?,`givenName` = ?,`familyName` = ?,`familyAndGivenName` = ?,`sex` = ?,`dateOfBirth` = ?,`nationalityCode` = ?,`nationality` = ?,`dateOfExpiry` = ?,`dateOfIssue` = ?,`issuingStateName` = ?,`issuingStateCode` = ?,`authority` = ?,`placeOfBirth` = ?,`personalNumber` = ?,`documentImage` = ?,`dg2Image` = ?,`vizImage` = ?,`mrzString` = ?,`documentId` = ?,`isPrimary` = ?,`isEPassport` = ?,`verified` = ?,`capturedOn` = ?,`verification` = ?,`additionalData` = ?,`rawData` = ?,`error` = ?,`travelDocumentType` = ?,`diDocType` = ?,`hasDTC` = ?,`rawDigitalPassport` = ?,`profileId` = ? WHERE `id` = ?";
            }

            // The binds for 1 to 34 mirror the insert adapter, so the two bodies have to change
            // together.
            @Override
            public final void e(aMk statement, DocumentDetails documentDetails) {
                statement.n(1, documentDetails.id);
                if (documentDetails.familyName == null) {
                    statement.mk(2);
                } else {
                    statement.h(2, documentDetails.familyName);
                }
                if (documentDetails.givenNames == null) {
                    statement.mk(3);
                } else {
                    statement.h(3, documentDetails.givenNames);
                }
                if (documentDetails.nationality == null) {
                    statement.mk(4);
                } else {
                    statement.h(4, documentDetails.nationality);
                }
                if (documentDetails.documentNumber == null) {
                    statement.mk(5);
                } else {
                    statement.h(5, documentDetails.documentNumber);
                }
                if (documentDetails.issuingState == null) {
                    statement.mk(6);
                } else {
                    statement.h(6, documentDetails.issuingState);
                }
                if (documentDetails.dateOfBirth == null) {
                    statement.mk(7);
                } else {
                    statement.h(7, documentDetails.dateOfBirth);
                }
                if (documentDetails.placeOfBirth == null) {
                    statement.mk(8);
                } else {
                    statement.h(8, documentDetails.placeOfBirth);
                }
                if (documentDetails.sex == null) {
                    statement.mk(9);
                } else {
                    statement.h(9, documentDetails.sex);
                }
                if (documentDetails.expiryDate == null) {
                    statement.mk(10);
                } else {
                    statement.h(10, documentDetails.expiryDate);
                }
                if (documentDetails.issueDate == null) {
                    statement.mk(11);
                } else {
                    statement.h(11, documentDetails.issueDate);
                }
                if (documentDetails.mrzLine1 == null) {
                    statement.mk(12);
                } else {
                    statement.h(12, documentDetails.mrzLine1);
                }
                if (documentDetails.mrzLine2 == null) {
                    statement.mk(13);
                } else {
                    statement.h(13, documentDetails.mrzLine2);
                }
                if (documentDetails.personalNumber == null) {
                    statement.mk(14);
                } else {
                    statement.h(14, documentDetails.personalNumber);
                }
                if (documentDetails.issuingAuthority == null) {
                    statement.mk(15);
                } else {
                    statement.h(15, documentDetails.issuingAuthority);
                }
                if (documentDetails.signature == null) {
                    statement.mk(16);
                } else {
                    statement.h(16, documentDetails.signature);
                }
                if (documentDetails.address == null) {
                    statement.mk(17);
                } else {
                    statement.h(17, documentDetails.address);
                }
                if (documentDetails.photoBase64 == null) {
                    statement.mk(18);
                } else {
                    statement.h(18, documentDetails.photoBase64);
                }
                if (documentDetails.thumbnailBase64 == null) {
                    statement.mk(19);
                } else {
                    statement.h(19, documentDetails.thumbnailBase64);
                }
                if (documentDetails.chipData == null) {
                    statement.mk(20);
                } else {
                    statement.h(20, documentDetails.chipData);
                }
                if (documentDetails.documentId == null) {
                    statement.mk(21);
                } else {
                    statement.h(21, documentDetails.documentId);
                }
                statement.n(22, (long) (documentDetails.chipPresent ? 1 : 0));
                statement.n(23, (long) (documentDetails.authenticated ? 1 : 0));
                statement.n(24, (long) (documentDetails.verified ? 1 : 0));
                statement.n(25, documentDetails.readAt);
                String json = new Gson().toJson(documentDetails.scoreEntries, new JsonConverters.VerificationListWriteType().getType());
                if (json == null) {
                    statement.mk(26);
                } else {
                    statement.h(26, json);
                }
                String json2 = new Gson().toJson(documentDetails.attributes, new JsonConverters.AdditionalDataWriteType().getType());
                if (json2 == null) {
                    statement.mk(27);
                } else {
                    statement.h(27, json2);
                }
                if (documentDetails.locale == null) {
                    statement.mk(28);
                } else {
                    statement.h(28, documentDetails.locale);
                }
                String json3 = new Gson().toJson(documentDetails.validationResult, new JsonConverters.ErrorWriteType().getType());
                if (json3 == null) {
                    statement.mk(29);
                } else {
                    statement.h(29, json3);
                }
                if (documentDetails.documentType == null) {
                    statement.mk(30);
                } else {
                    statement.h(30, TravelDocumentDao2.documentTypeToString(documentDetails.documentType));
                }
                if (documentDetails.version == null) {
                    statement.mk(31);
                } else {
                    statement.n(31, (long) documentDetails.version.intValue());
                }
                statement.n(32, (long) (documentDetails.expired ? 1 : 0));
                if (documentDetails.checksum == null) {
                    statement.mk(33);
                } else {
                    statement.h(33, documentDetails.checksum);
                }
                statement.n(34, documentDetails.lastSyncedOn);
                // The same id is bound at 1 and at 35, so the row keeps its key. Moving a row to a
                // new id would need different values in these two places.
                statement.n(35, documentDetails.id);
            }
        };
        this.deleteByProfileStatement = new aLN(roomDatabase) {
            @Override
            public final String gz() {
                return "DELETE FROM travelDocument WHERE profileId = ?";
            }
        };
    }

    /**
     * Writes one row and passes the id reported by the insert adapter to the continuation. If the
     * write throws, the step after it is skipped, but the finally block still runs.
     */
    @Override
    public Object insert(DocumentDetails documentDetails, bmI<? super Long> continuation) throws Exception {
        final DocumentDetails documentDetails2 = documentDetails;
        return aLn.d(this.database, (Callable) new Callable<Long>() {
            public Long call() throws Exception {
                TravelDocumentDao2.this.database.bdM();
                long insertedId;
                try {
                    // A conflict under OR ABORT throws here. The exception leaves call only after
                    // the finally block has run.
                    insertedId = TravelDocumentDao2.this.insertAdapter.di(documentDetails2);
                    aMl openHelper = TravelDocumentDao2.this.database.fHl;
                    if (openHelper == null) {
                        bnX.hj("");
                        openHelper = null;
                    }
                    // Reached only when the write did not throw. It has to stay after the write
                    // and inside the try.
                    openHelper.bdm().bdp();
                } finally {
                    // End the transaction, through the auto-closer when one is set
                    aLD roomDatabase = TravelDocumentDao2.this.database;
                    aLh autoCloser = roomDatabase.fFH;
                    if (autoCloser == null) {
                        roomDatabase.bdK();
                    } else {
                        autoCloser.x((bno) new aLD$3(roomDatabase));
                    }
                }
                return insertedId;
            }
        }, continuation);
    }

    /**
     * Returns the unit value once the statement has run. The count of changed rows is discarded,
     * so a missing row looks the same to the caller as an updated one.
     */
    @Override
    public Object update(DocumentDetails documentDetails, bmI<? super blv> continuation) throws Exception {
        final DocumentDetails documentDetails2 = documentDetails;
        return aLn.d(this.database, (Callable) new Callable<blv>() {
            public blv call() throws Exception {
                TravelDocumentDao2.this.database.bdM();
                try {
                    TravelDocumentDao2.this.updateAdapter.dk(documentDetails2);
                    aMl openHelper = TravelDocumentDao2.this.database.fHl;
                    if (openHelper == null) {
                        bnX.hj("");
                        openHelper = null;
                    }
                    openHelper.bdm().bdp();
                    return blv.INSTANCE;
                } finally {
                    // End the transaction, through the auto-closer when one is set
                    aLD roomDatabase = TravelDocumentDao2.this.database;
                    aLh autoCloser = roomDatabase.fFH;
                    if (autoCloser == null) {
                        roomDatabase.bdK();
                    } else {
                        autoCloser.x((bno) new aLD$3(roomDatabase));
                    }
                }
            }
        }, continuation);
    }

    /**
     * Returns every row for one profile in a new list. No match gives an empty list, not null.
     */
    @Override
    public Object getByProfileId(long profileId, bmI<? super List<DocumentDetails>> continuation) throws Exception {
        // LIKE compares text. With a bound number and no wildcard, it matches only rows whose
        // profileId reads as exactly the same digits, so 5 does not match 50.
        final aLH acquire = aLH.k("SELECT * FROM travelDocument WHERE profileId LIKE ?", 1);
        acquire.n(1, profileId);
        CancellationSignal cancellationSignal = aMh.d.NZ_();
        return aLn.NE_(this.database, cancellationSignal, (Callable) new Callable<List<DocumentDetails>>() {
            public List<DocumentDetails> call() throws Exception {
                Cursor query = aLT.NO_(TravelDocumentDao2.this.database, acquire, false);
                List<DocumentDetails> result;
                try {
                    // Column indexes are looked up by name once, before the loop, so the column
                    // order returned by SELECT * does not matter.
                    int idColumn = aLQ.NN_(query, "id");
                    int documentTypeColumn = aLQ.NN_(query, "documentType");
                    int givenNameColumn = aLQ.NN_(query, "givenName");
                    int familyNameColumn = aLQ.NN_(query, "familyName");
                    int familyAndGivenNameColumn = aLQ.NN_(query, "familyAndGivenName");
                    int sexColumn = aLQ.NN_(query, "sex");
                    int dateOfBirthColumn = aLQ.NN_(query, "dateOfBirth");
                    int nationalityCodeColumn = aLQ.NN_(query, "nationalityCode");
                    int nationalityColumn = aLQ.NN_(query, "nationality");
                    int dateOfExpiryColumn = aLQ.NN_(query, "dateOfExpiry");
                    int dateOfIssueColumn = aLQ.NN_(query, "dateOfIssue");
                    int issuingStateNameColumn = aLQ.NN_(query, "issuingStateName");
                    int issuingStateCodeColumn = aLQ.NN_(query, "issuingStateCode");
                    int authorityColumn = aLQ.NN_(query, "authority");
                    int placeOfBirthColumn = aLQ.NN_(query, "placeOfBirth");
                    int personalNumberColumn = aLQ.NN_(query, "personalNumber");
                    int documentImageColumn = aLQ.NN_(query, "documentImage");
                    int dg2ImageColumn = aLQ.NN_(query, "dg2Image");
                    int vizImageColumn = aLQ.NN_(query, "vizImage");
                    int mrzStringColumn = aLQ.NN_(query, "mrzString");
                    int documentIdColumn = aLQ.NN_(query, "documentId");
                    int isPrimaryColumn = aLQ.NN_(query, "isPrimary");
                    int isEPassportColumn = aLQ.NN_(query, "isEPassport");
                    int verifiedColumn = aLQ.NN_(query, "verified");
                    int capturedOnColumn = aLQ.NN_(query, "capturedOn");
                    int verificationColumn = aLQ.NN_(query, "verification");
                    int additionalDataColumn = aLQ.NN_(query, "additionalData");
                    int rawDataColumn = aLQ.NN_(query, "rawData");
                    int errorColumn = aLQ.NN_(query, "error");
                    int travelDocumentTypeColumn = aLQ.NN_(query, "travelDocumentType");
                    int diDocTypeColumn = aLQ.NN_(query, "diDocType");
                    int hasDtcColumn = aLQ.NN_(query, "hasDTC");
                    int rawDigitalPassportColumn = aLQ.NN_(query, "rawDigitalPassport");
                    int profileIdColumn = aLQ.NN_(query, "profileId");
                    // The list is sized up front to the number of matched rows.
                    result = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        long id = query.getLong(idColumn);
                        String documentType = query.isNull(documentTypeColumn) ? null : query.getString(documentTypeColumn);
                        String givenName = query.isNull(givenNameColumn) ? null : query.getString(givenNameColumn);
                        String familyName = query.isNull(familyNameColumn) ? null : query.getString(familyNameColumn);
                        String familyAndGivenName = query.isNull(familyAndGivenNameColumn) ? null : query.getString(familyAndGivenNameColumn);
                        String sex = query.isNull(sexColumn) ? null : query.getString(sexColumn);
                        String dateOfBirth = query.isNull(dateOfBirthColumn) ? null : query.getString(dateOfBirthColumn);
                        String nationalityCode = query.isNull(nationalityCodeColumn) ? null : query.getString(nationalityCodeColumn);
                        String nationality = query.isNull(nationalityColumn) ? null : query.getString(nationalityColumn);
                        String dateOfExpiry = query.isNull(dateOfExpiryColumn) ? null : query.getString(dateOfExpiryColumn);
                        String dateOfIssue = query.isNull(dateOfIssueColumn) ? null : query.getString(dateOfIssueColumn);
                        String issuingStateName = query.isNull(issuingStateNameColumn) ? null : query.getString(issuingStateNameColumn);
                        String issuingStateCode = query.isNull(issuingStateCodeColumn) ? null : query.getString(issuingStateCodeColumn);
                        String authority = query.isNull(authorityColumn) ? null : query.getString(authorityColumn);
                        String placeOfBirth = query.isNull(placeOfBirthColumn) ? null : query.getString(placeOfBirthColumn);
                        String personalNumber = query.isNull(personalNumberColumn) ? null : query.getString(personalNumberColumn);
                        String documentImage = query.isNull(documentImageColumn) ? null : query.getString(documentImageColumn);
                        String dg2Image = query.isNull(dg2ImageColumn) ? null : query.getString(dg2ImageColumn);
                        String vizImage = query.isNull(vizImageColumn) ? null : query.getString(vizImageColumn);
                        String mrzString = query.isNull(mrzStringColumn) ? null : query.getString(mrzStringColumn);
                        String documentId = query.isNull(documentIdColumn) ? null : query.getString(documentIdColumn);
                        // Read as nonzero-means-true, matching the 1 or 0 written by both
                        // adapters.
                        boolean isPrimary = query.getInt(isPrimaryColumn) != 0;
                        boolean isEPassport = query.getInt(isEPassportColumn) != 0;
                        boolean verified = query.getInt(verifiedColumn) != 0;
                        long capturedOn = query.getLong(capturedOnColumn);
                        String verificationJson = query.isNull(verificationColumn) ? null : query.getString(verificationColumn);
                        // A NULL column gives a null JSON string, and Gson returns null for it, so
                        // the field is null, not an empty list.
                        List verification = (List) new Gson().fromJson(verificationJson, new JsonConverters.VerificationListReadType().getType());
                        String additionalDataJson = query.isNull(additionalDataColumn) ? null : query.getString(additionalDataColumn);
                        List additionalData = (List) new Gson().fromJson(additionalDataJson, new JsonConverters.AdditionalDataReadType().getType());
                        String rawData = query.isNull(rawDataColumn) ? null : query.getString(rawDataColumn);
                        String errorJson = query.isNull(errorColumn) ? null : query.getString(errorColumn);
                        TravelDocumentError error = (TravelDocumentError) new Gson().fromJson(errorJson, new JsonConverters.ErrorReadType().getType());
                        TravelDocumentType travelDocumentType;
                        // An unrecognised stored name throws in documentTypeFromString. That
                        // aborts the whole read, not just this row.
                        if (query.isNull(travelDocumentTypeColumn)) {
                            travelDocumentType = null;
                        } else {
                            travelDocumentType = TravelDocumentDao2.documentTypeFromString(query.getString(travelDocumentTypeColumn));
                        }
                        Integer diDocType;
                        // Checked before getInt so that NULL stays apart from 0.
                        if (query.isNull(diDocTypeColumn)) {
                            diDocType = null;
                        } else {
                            diDocType = query.getInt(diDocTypeColumn);
                        }
                        boolean hasDtc = query.getInt(hasDtcColumn) != 0;
                        String rawDigitalPassport = query.isNull(rawDigitalPassportColumn) ? null : query.getString(rawDigitalPassportColumn);
                        long rowProfileId = query.getLong(profileIdColumn);
                        result.add(new DocumentDetails(id, documentType, givenName, familyName, familyAndGivenName, sex, dateOfBirth, nationalityCode, nationality, dateOfExpiry, dateOfIssue, issuingStateName, issuingStateCode, authority, placeOfBirth, personalNumber, documentImage, dg2Image, vizImage, mrzString, documentId, isPrimary, isEPassport, verified, capturedOn, verification, additionalData, rawData, error, travelDocumentType, diDocType, hasDtc, rawDigitalPassport, rowProfileId));
                    }
                } finally {
                    // Both releases run on normal and error exits, and the cursor is closed first.
                    // Each call builds its own query object, so nothing acquired here is used
                    // again.
                    query.close();
                    acquire.bdS();
                }
                return result;
            }
        }, continuation);
    }

    /**
     * No extra classes are listed. The result is an immutable empty list.
     */
    public static List<Class<?>> listClasses() {
        return Collections.emptyList();
    }

    /**
     * Stores each constant as its own name. The texts must stay in step with
     * documentTypeFromString, because rows keep them. A constant not listed here throws when a row
     * is written.
     */
    static String documentTypeToString(TravelDocumentType travelDocumentType) {
        switch (travelDocumentType) {
            case PASSPORT:
                return "PASSPORT";
            case NATIONAL_ID:
                return "NATIONAL_ID";
            case DRIVER_LICENSE:
                return "DRIVER_LICENSE";
            case VISA:
                return "VISA";
            case BARCODE:
                return "BARCODE";
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + travelDocumentType);
        }
    }

    /**
     * Inverse of documentTypeToString. Matching is exact and case-sensitive. A null argument
     * throws a NullPointerException, which is why the reader checks for SQL NULL first.
     */
    static TravelDocumentType documentTypeFromString(String str) {
        if (str.equals("PASSPORT")) {
            return TravelDocumentType.PASSPORT;
        }
        if (str.equals("NATIONAL_ID")) {
            return TravelDocumentType.NATIONAL_ID;
        }
        if (str.equals("DRIVER_LICENSE")) {
            return TravelDocumentType.DRIVER_LICENSE;
        }
        if (str.equals("VISA")) {
            return TravelDocumentType.VISA;
        }
        if (str.equals("BARCODE")) {
            return TravelDocumentType.BARCODE;
        }
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + str);
    }
}
