package app.core;

import android.content.Context;

import java.util.List;

public final class NameAliasMapper extends Mapper<NameChangeRecord, PersonDetails> {
    private final Context context;

    @Rs
    public NameAliasMapper(Context context) {
        this.context = context;
        TE.a(context, "");
    }

    @Override
    public final PersonDetails map(NameChangeRecord from) {
        return mapToAddress(from);
    }

    /**
     * Converts display text to codes. reason and sex are found in a display array and replaced by
     * the entry at the same index in the paired code array. These resource arrays must stay in the
     * same order.
     */
    public final PersonDetails mapToAddress(NameChangeRecord record) {
        // gender stays "" when sex is not found, whereas an unmatched reason keeps its original
        // text.
        String gender = "";
        TE.a(record, "");
        String givenNames = record.givenNames;
        String surname = record.familyName;
        String reason = record.reason;
        TE.a(reason, "");

        String[] stringArray = context.getResources().getStringArray(2130903045);
        TE.e(stringArray, "");
        List<String> displayReason = RM.bj(stringArray);
        String[] stringArray2 = context.getResources().getStringArray(2130903044);
        TE.e(stringArray2, "");
        List<String> reasonCodes = RM.bj(stringArray2);

        int reasonIndex = displayReason.indexOf(reason);
        int size = reasonCodes.size();
        // Example: if reason is the third display entry, the third code replaces it. An index the
        // code array lacks leaves reason unchanged.
        boolean reasonValid = reasonIndex >= 0 && size > reasonIndex;
        if (reasonValid) {
            Object obj = reasonCodes.get(reasonIndex);
            TE.e(obj, "");
            reason = (String) obj;
        }

        String str4 = record.sex;
        TE.a(str4, "");
        String[] stringArray3 = context.getResources().getStringArray(2130903043);
        TE.e(stringArray3, "");
        List<String> displayGender = RM.bj(stringArray3);
        String[] stringArray4 = context.getResources().getStringArray(2130903042);
        TE.e(stringArray4, "");
        List<String> genderCodes = RM.bj(stringArray4);
        int genderIndex = displayGender.indexOf(str4);
        int size2 = genderCodes.size();
        boolean genderValid = genderIndex >= 0 && size2 > genderIndex;
        if (genderValid) {
            Object obj2 = genderCodes.get(genderIndex);
            TE.e(obj2, "");
            gender = (String) obj2;
        }
        return new PersonDetails(givenNames, surname, gender, reason);
    }
}
