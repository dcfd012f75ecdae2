/*
 * Copies traveller details onto a TravellerProfile and turns a TravelDocument into a Passport.
 * mapProfile fills in country of birth, a formatted address, mobile, home and office phones, email
 * and aliases from TravellerDetails. It uses the private helpers to pick the first phone of each
 * type and to join address and phone parts into single strings. When the details are null every
 * field is still written: country of birth becomes an empty string, address, phones and email
 * become null, and aliases are built from blZ.INSTANCE instead of the document list.
 */
package app.core;

import aero.sita.android.core.data.AliasModel;
import aero.sita.android.tam.traveller.model.PhoneNumberType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.core.blZ;
import app.core.bnX;

public final class AccountMapper {

    public static final TravellerProfile mapProfile(TravellerProfile travellerProfile, TravellerDetails travellerDetails, AliasConverter aliasConverter) {
        bnX.f(travellerProfile, "");
        bnX.f(aliasConverter, "");
        String countryOfBirth = travellerDetails != null ? travellerDetails.countryOfBirth : null;
        // Country of birth is never left null; a missing value, whether from null details or a
        // null field, is stored as an empty string.
        travellerProfile.setCountryOfBirth(countryOfBirth == null ? "" : countryOfBirth);
        PostalAddress postalAddress = travellerDetails != null ? travellerDetails.residence : null;
        // Unlike country of birth, a missing address is stored as null rather than as an empty
        // string.
        travellerProfile.setAddress(postalAddress != null ? formatAddress(postalAddress) : null);
        // Each phone slot takes the first contact of its type, so with two MOBILE entries only the
        // one earlier in contacts is used.
        PhoneNumber findPhone = travellerDetails != null ? findPhone(travellerDetails, PhoneNumberType.MOBILE) : null;
        travellerProfile.setMobilePhone(findPhone != null ? formatPhone(findPhone) : null);
        PhoneNumber findPhone2 = travellerDetails != null ? findPhone(travellerDetails, PhoneNumberType.HOME) : null;
        travellerProfile.setHomePhone(findPhone2 != null ? formatPhone(findPhone2) : null);
        PhoneNumber findPhone3 = travellerDetails != null ? findPhone(travellerDetails, PhoneNumberType.BUSINESS) : null;
        travellerProfile.setOfficePhone(findPhone3 != null ? formatPhone(findPhone3) : null);
        travellerProfile.setEmail(travellerDetails != null ? travellerDetails.email : null);
        List<NameRecord> documents = travellerDetails != null ? travellerDetails.documents : null;
        Iterable<NameRecord> iterable = documents == null ? (List) blZ.INSTANCE : documents;
        bnX.f(iterable, "");
        // Pre-size the list when the source size is known
        int size = iterable instanceof Collection ? ((Collection) iterable).size() : 10;
        Collection<AliasModel> collection = new ArrayList<>(size);
        for (NameRecord nameRecord : iterable) {
            // One alias is added per document record, in iteration order; the converter builds
            // each AliasModel.
            collection.add(aliasConverter.convert(nameRecord));
        }
        travellerProfile.setAliases((List) collection);
        return travellerProfile;
    }

    private static String formatAddress(PostalAddress postalAddress) {
        bnX.f(postalAddress, "");
        StringBuilder sb = new StringBuilder().append(postalAddress.getAddressLine1());
        String city = postalAddress.getCity();
        sb.append(city != null ? StringFormatting.separated(city, "\n") : "");
        String state = postalAddress.getState();
        sb.append(state != null ? StringFormatting.separated(state, " ") : "");
        String postalCode = postalAddress.getPostalCode();
        sb.append(postalCode != null ? StringFormatting.separated(postalCode, " ") : "");
        return sb.append(StringFormatting.separated(postalAddress.getCountry(), ", ")).toString();
    }

    private static PhoneNumber findPhone(TravellerDetails travellerDetails, PhoneNumberType phoneNumberType) {
        bnX.f(travellerDetails, "");
        bnX.f(phoneNumberType, "");
        // Linear scan that returns the first match; contacts must be non-null, and when nothing
        // matches it returns null, which mapProfile stores as a null phone.
        for (PhoneNumber phoneNumber : travellerDetails.contacts) {
            if (phoneNumber.getPhoneType() == phoneNumberType) {
                return phoneNumber;
            }
        }
        return null;
    }

    private static String formatPhone(PhoneNumber phoneNumber) {
        bnX.f(phoneNumber, "");
        // Country code, area code and number are joined with no separators, and a null area code
        // is skipped; country code 1, area 555 and number 0100 give 15550100.
        StringBuilder sb = new StringBuilder();
        sb.append(phoneNumber.getCountryCode());
        String areaCode = phoneNumber.getAreaCode();
        sb.append(areaCode != null ? areaCode : "");
        sb.append(phoneNumber.getNumber());
        return sb.toString();
    }

    /**
     * Converts a travel document to a Passport.
     *
     * @param travelDocument travel document
     * @return object Passport
     */
    public static final Passport toPassport(TravelDocument travelDocument) {
        bnX.f(travelDocument, "");
        long j = travelDocument.id;
        String str = travelDocument.issuingStateName;
        if (str == null) {
            str = "";
        }
        // The personal number goes through DateFormatter.format, and a null result becomes an
        // empty string.
        String format = DateFormatter.format(travelDocument.personalNumber);
        if (format == null) {
            format = "";
        }
        String str2 = travelDocument.nationalityCode;
        if (str2 == null) {
            str2 = "";
        }
        String str3 = travelDocument.dateOfBirth;
        // Every string argument reaches the constructor non-null; the last flag is true only when
        // photoBase64 is present, and the photo data itself is not passed.
        return new Passport(j, str, format, str2, str3 != null ? str3 : "", travelDocument.photoBase64 != null);
    }
}
