/*
 * Maps a TravellerRecord, which may be null, into a TravellerProfile. The record's first travel
 * document supplies the issue date and a single Passport, and its valid travel documents become a
 * Passport list. ProfileAssembler.fillProfile fills the rest of the profile, using the injected
 * NameAliasMapper for aliases. A null record gives a profile with id 0 and an empty document
 * number and issue date.
 */
package app.core;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

public final class TravelerProfileConverter extends Mapper<TravellerRecord, TravellerProfile> {
    private final NameAliasMapper aliasMapper;


    @Inject
    public TravelerProfileConverter(NameAliasMapper nameAliasMapper) {
        Intrinsics.checkNotNullParameter(nameAliasMapper, "");
        this.aliasMapper = nameAliasMapper;
    }

    @Override
    public final TravellerProfile map(TravellerRecord from) {
        List<Passport> documents = null;
        String issueDate = null;
        PersonalInfo personalInfo = from != null ? from.personalInfo : null;
        Note traveller;
        long travellerId;
        // The id is 0 when either the record or its traveller is missing.
        if (from != null && (traveller = from.traveller) != null) {
            travellerId = traveller.id;
        } else {
            travellerId = 0L;
        }
        Note note = from != null ? from.traveller : null;
        String documentNumber = from != null ? from.getDocumentNumber() : null;
        if (documentNumber == null) {
            documentNumber = "";
        }
        if (from != null) {

            List<IdDocument> travelDocuments = from.travelDocument;
            IdDocument idDocument = null;
            if (travelDocuments != null) {
                Intrinsics.checkNotNullParameter(travelDocuments, "");
                // Only the first document is used; an empty or null list gives no issue date,
                // which then becomes "" below.
                idDocument = travelDocuments.isEmpty() ? null : travelDocuments.get(0);
            }

            if (idDocument != null) {
                issueDate = DateAndFlagUtils.INSTANCE.reformatDate(idDocument.issuedOn);
            }
        }
        String issueDateOrEmpty = issueDate == null ? "" : issueDate;
        Bitmap documentPhoto = from != null ? from.getDocumentPhoto() : null;
        Passport passport = null;
        if (from != null) {
            // The first document is looked up again here to build the Passport; passport stays
            // null when there is no document.
            List<IdDocument> travelDocuments = from.travelDocument;
            IdDocument firstDocument = null;
            if (travelDocuments != null) {
                Intrinsics.checkNotNullParameter(travelDocuments, "");
                firstDocument = travelDocuments.isEmpty() ? null : travelDocuments.get(0);
            }
            if (firstDocument != null) {
                passport = ProfileAssembler.toDocument(firstDocument);
            }
        }
        if (from != null) {
            List<IdDocument> validTravelDocuments = from.getValidTravelDocuments();
            // A null list of valid documents leaves documents null, while a list that is present
            // but empty yields an empty list.
            if (validTravelDocuments != null) {
                Iterable<IdDocument> iterable = validTravelDocuments;
                Intrinsics.checkNotNullParameter(iterable, "");
                ArrayList<Passport> arrayList2 = new ArrayList<>(iterable instanceof Collection ? ((Collection<?>) iterable).size() : 10);
                for (IdDocument document : iterable) {
                    arrayList2.add(ProfileAssembler.toDocument(document));
                }
                documents = arrayList2;
            }
        }
        // fillProfile then sets country of birth, address, three phones, email and aliases on the
        // profile built here and returns that same object.
        return ProfileAssembler.fillProfile(new TravellerProfile(travellerId, documentNumber, issueDateOrEmpty, null, null, null, null, null, null, documentPhoto, new ArrayList<>(), passport, documents, from), personalInfo, this.aliasMapper);

    }
}
