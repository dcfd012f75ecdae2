package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AddressFormatter {
    /**
     * Copies lastName, email, passport, code, phone and nationality into Address in that order.
     * Each null becomes "", so Address never receives null.
     */
    public static final Address3 toRecord(PassengerInfo addressRecord) {
        Intrinsics.checkNotNullParameter(addressRecord, "");
        String str = addressRecord.lastName;
        // str2 is the shared "" default and ends up as nationality when that is present.
        String str2 = "";
        if (str == null) str = str2;
        String str3 = addressRecord.email;
        if (str3 == null) {
            str3 = str2;
        }

        String str5 = addressRecord.passport;
        if (str5 == null) str5 = str2;
        String str7 = addressRecord.code;
        if (str7 == null) str7 = str2;
        String str9 = addressRecord.phone;
        if (str9 == null) {
            str9 = str2;
        }

        String str11 = addressRecord.nationality;
        if (str11 != null) {
            str2 = str11;
        }
        return new Address3(str, str3, str5, str7, str9, str2);
    }

    public static final PassengerInfo toAddress(Address3 record) {
        Intrinsics.checkNotNullParameter(record, "");
        return new PassengerInfo(null, formatAddress(record), record.line1, record.city, record.country, null, record.state, record.postalCode);
    }

    /**
     * Example: line1 "1 Main", city "X", state "", postalCode "99", country "Y" gives "1 Main\nX
     * 99, Y". Empty parts drop their separator.
     */
    public static final String formatAddress(Address3 record) {
        Intrinsics.checkNotNullParameter(record, "");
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
