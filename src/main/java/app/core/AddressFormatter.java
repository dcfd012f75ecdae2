/*
 * Converts between passenger data and Address3 records and builds a display string from an
 * Address3. toRecord copies six string fields and turns each null into an empty string. toAddress
 * goes the other way and puts the formatAddress output in the second constructor argument. isBlank
 * tests three fields for content.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AddressFormatter {
    /**
     * Every null field becomes "", so these six fields of the built Address3 never hold null; str2
     * serves as the empty default and, at the end, as the nationality value.
     */
    public static final Address3 toRecord(PassengerInfo passenger) {
        Intrinsics.checkNotNullParameter(passenger, "");
        String lastName = passenger.lastName;
        String str2 = "";
        if (lastName == null) lastName = str2;
        String email = passenger.email;
        if (email == null) {
            email = str2;
        }

        String passport = passenger.passport;
        if (passport == null) passport = str2;
        String code = passenger.code;
        if (code == null) code = str2;
        String phone = passenger.phone;
        if (phone == null) {
            phone = str2;
        }

        String nationality = passenger.nationality;
        if (nationality != null) {
            str2 = nationality;
        }
        return new Address3(lastName, email, passport, code, phone, str2);
    }

    public static final PassengerInfo toAddress(Address3 record) {
        Intrinsics.checkNotNullParameter(record, "");
        // The first and sixth PassengerInfo arguments are null; the formatted string, then line1,
        // city, country, state and postalCode fill the rest in that order.
        return new PassengerInfo(null, formatAddress(record), record.line1, record.city, record.country, null, record.state, record.postalCode);
    }

    public static final String formatAddress(Address3 record) {
        Intrinsics.checkNotNullParameter(record, "");
        // Example: line1 "1 Main St", city "Leeds", state "", postalCode "LS1", country "UK" gives
        // "1 Main St\nLeeds LS1, UK"; the empty state drops out with its space. City, state,
        // postalCode and country must be non-null, because prefixed checks its argument.
        return record.line1 + StringHelper.prefixed(record.city, "\n") + StringHelper.prefixed(record.state, " ") + StringHelper.prefixed(record.postalCode, " ") + StringHelper.prefixed(record.country, ", ");
    }

    // True only when lastName, email and phone are all present and not blank.
    public static final boolean isBlank(PassengerInfo addressRecord) {
        Intrinsics.checkNotNullParameter(addressRecord, "");
        return addressRecord.lastName != null && !StringsKt.isBlank(addressRecord.lastName)
                && addressRecord.email != null && !StringsKt.isBlank(addressRecord.email)
                && addressRecord.phone != null && !StringsKt.isBlank(addressRecord.phone);
    }
}
