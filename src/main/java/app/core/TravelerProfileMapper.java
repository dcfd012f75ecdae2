/*
 * Maps a non-null TravellerRecord into an Item2 list entry. The entry holds the traveller id, the
 * document number, the formatted issue date of the first document, the document photo and whether
 * an unsubmitted application exists.
 */
package app.core;

import android.graphics.Bitmap;

import java.util.List;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

public final class TravelerProfileMapper extends Mapper<TravellerRecord, Item2> {
    @Inject
    public TravelerProfileMapper() {
    }


    @Override
    public final Item2 map(TravellerRecord from) {
        return toProfile(from);
    }


    public static Item2 toProfile(TravellerRecord record) {
        Intrinsics.checkNotNullParameter(record, "");
        Note traveller = record.traveller;
        // Unlike TravelerProfileConverter, a missing traveller gives a null id here, not 0.
        Long id = traveller != null ? Long.valueOf(traveller.id) : null;

        String documentNumber = record.getDocumentNumber();
        if (documentNumber == null) {
            documentNumber = "";
        }

        Bitmap documentPhoto = record.getDocumentPhoto();
        List<IdDocument> list = record.travelDocument;

        IdDocument idDocument = null;
        if (list != null) {
            Intrinsics.checkNotNullParameter(list, "");
            // Only the first travel document is read; a null or empty list, or a null formatted
            // date, yields an empty date string.
            idDocument = list.isEmpty() ? null : list.get(0);
        }

        String formattedDate = null;
        if (idDocument != null) {
            formattedDate = DateAndFlagUtils.INSTANCE.reformatDate(idDocument.issuedOn);
        }
        if (formattedDate == null) {
            formattedDate = "";
        }


        // The fifth argument is always false in this mapping; the sixth is true only when
        // getUnsubmittedApplication returns something.
        boolean hasUnsubmittedApplication = record.getUnsubmittedApplication() != null;
        return new Item2(id,
                documentNumber,
                formattedDate,
                documentPhoto,
                false, hasUnsubmittedApplication);
    }
}
