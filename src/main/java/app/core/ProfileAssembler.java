package app.core;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ProfileAssembler {
    /**
     * Mutates and returns the same profile. A null personalInfo leaves country of birth "" and
     * address, phones and email null, and aliases are then mapped from an empty list.
     */
    public static final TravellerProfile fillProfile(TravellerProfile profile, PersonalInfo personalInfo, NameAliasMapper nameAliasMapper) {
        Intrinsics.checkNotNullParameter(profile, "");
        Intrinsics.checkNotNullParameter(nameAliasMapper, "");

        List<NameChangeRecord> list = null;
        String countryOfBirth = personalInfo != null ? personalInfo.countryOfBirth : null;
        // Country of birth is the only field set here that defaults to "" rather than null.
        profile.setCountryOfBirth(countryOfBirth == null ? "" : countryOfBirth);

        PostalAddress contact;
        // The assignment inside the condition binds contact only when personalInfo is non-null, so
        // no address is formatted without it.
        profile.setAddress((personalInfo != null && (contact = personalInfo.contact) != null) ? formatPostal(contact) : null);

        PhoneNumber mobilePhone;
        // Each phone type is searched on its own; a missing type leaves that phone null rather
        // than "".
        profile.setMobilePhone((personalInfo != null && (mobilePhone = findContact(personalInfo, PhoneType.MOBILE)) != null) ? formatPhone(mobilePhone) : null);

        PhoneNumber homePhone;
        profile.setHomePhone((personalInfo != null && (homePhone = findContact(personalInfo, PhoneType.HOME)) != null) ? formatPhone(homePhone) : null);

        PhoneNumber officePhone;
        profile.setOfficePhone((personalInfo != null && (officePhone = findContact(personalInfo, PhoneType.BUSINESS)) != null) ? formatPhone(officePhone) : null);

        profile.setEmail(personalInfo != null ? personalInfo.email : null);
        if (personalInfo != null) {
            list = personalInfo.residences;
        }
        // A null residences list falls back to an empty list, so the loop below always has an
        // iterable.
        Iterable<NameChangeRecord> iterable = list == null ? CollectionsKt.emptyList() : list;
        Intrinsics.checkNotNullParameter(iterable, "");
        ArrayList<PersonDetails> aliases = new ArrayList<>(iterable instanceof Collection ? ((Collection<?>) iterable).size() : 10);
        for (NameChangeRecord record : iterable) {
            aliases.add(nameAliasMapper.mapToAddress(record));
        }
        profile.setAliases(aliases);
        return profile;
    }



    /**
     * Example: line1 "1 Main St", city null, state "NY", postalCode "10001", country "US" gives "1
     * Main St NY 10001, US". City, state and postal code may be null and are then skipped, but
     * country goes straight to prefixed, which requires it to be non-null.
     */
    private static String formatPostal(PostalAddress postalAddress) {
        Intrinsics.checkNotNullParameter(postalAddress, "");
        StringBuilder sb = new StringBuilder();
        sb.append(postalAddress.getLine1());
        String city = postalAddress.getCity();
        sb.append(city != null ? StringHelper.prefixed(city, "\n") : "");
        String state = postalAddress.getState();
        sb.append(state != null ? StringHelper.prefixed(state, " ") : "");
        String postalCode = postalAddress.getPostalCode();
        sb.append(postalCode != null ? StringHelper.prefixed(postalCode, " ") : "");
        sb.append(StringHelper.prefixed(postalAddress.getCountry(), ", "));
        return sb.toString();
    }

    /**
     * Returns the first entry in travelHistory whose type equals phoneType, or null when none
     * does; later entries of the same type are ignored.
     */
    private static PhoneNumber findContact(PersonalInfo personalInfo, PhoneType phoneType) {
        Intrinsics.checkNotNullParameter(personalInfo, "");
        Intrinsics.checkNotNullParameter(phoneType, "");
        Iterator<PhoneNumber> it = personalInfo.travelHistory.iterator();
        Object match = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (((PhoneNumber) next).getType() == phoneType) {
                match = next;
                break;
            }
        }
        return (PhoneNumber) match;
    }

    /**
     * The parts are joined with no separators: country code "+1", area code null and number
     * "5551234" give "+15551234".
     */
    private static String formatPhone(PhoneNumber phoneNumber) {
        Intrinsics.checkNotNullParameter(phoneNumber, "");
        StringBuilder sb = new StringBuilder();
        sb.append(phoneNumber.getCountryCode());
        String areaCode = phoneNumber.getAreaCode();
        if (areaCode == null) {
            areaCode = "";
        }

        sb.append(areaCode);
        sb.append(phoneNumber.getNumber());
        return sb.toString();
    }

    /**
     * A null title, reformatted date, expiry or issue date becomes ""; the last argument records
     * only whether photo data is present.
     */
    public static final Passport toDocument(IdDocument idDocument) {
        Intrinsics.checkNotNullParameter(idDocument, "");
        long id = idDocument.id;
        String title = idDocument.title;
        String str2 = "";
        if (title == null) title = str2;
        // The date reformatter is applied to birthPlace; a null result also falls back to "".
        String reformatDate = DateAndFlagUtils.INSTANCE.reformatDate(idDocument.birthPlace);
        if (reformatDate == null) reformatDate = str2;
        String expiresOn = idDocument.expiresOn;
        if (expiresOn == null) {
            expiresOn = str2;
        }

        String issuedOn = idDocument.issuedOn;
        if (issuedOn != null) {
            str2 = issuedOn;
        }

        return new Passport(id, title, reformatDate, expiresOn, str2, idDocument.photoData != null);
    }
}
