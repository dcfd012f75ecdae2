/*
 * Reverse of AliasFormMapper: turns the display text for reason and sex in a NameChangeRecord back
 * into stored codes and produces a PersonDetails. It reads the same four string-array resources as
 * parallel lists, but searches the display arrays and takes the code at the same index. Given
 * names and family name pass through unchanged. map only delegates to mapToAddress, which
 * ProfileAssembler also calls directly.
 */
package app.core;

import javax.inject.Inject;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import java.util.List;

public final class NameAliasMapper extends Mapper<NameChangeRecord, PersonDetails> {
    private final Context context;

    @Inject
    public NameAliasMapper(Context context) {
        this.context = context;
        Intrinsics.checkNotNullParameter(context, "");
    }

    @Override
    public final PersonDetails map(NameChangeRecord from) {
        return mapToAddress(from);
    }

    public final PersonDetails mapToAddress(NameChangeRecord record) {
        String gender = "";
        Intrinsics.checkNotNullParameter(record, "");
        String givenNames = record.givenNames;
        String surname = record.familyName;
        String reason = record.reason;
        // reason must be non-null; a null here throws before any resources are read.
        Intrinsics.checkNotNullParameter(reason, "");

        String[] stringArray = context.getResources().getStringArray(2130903045);
        Intrinsics.checkNotNullExpressionValue(stringArray, "");
        List<String> displayReason = ArraysKt.asList(stringArray);
        String[] stringArray2 = context.getResources().getStringArray(2130903044);
        Intrinsics.checkNotNullExpressionValue(stringArray2, "");
        List<String> reasonCodes = ArraysKt.asList(stringArray2);

        // The lookup runs from the display list to the code list; the size check stops an index
        // that is valid in the display array from running past a shorter code array.
        int reasonIndex = displayReason.indexOf(reason);
        int size = reasonCodes.size();
        boolean reasonValid = reasonIndex >= 0 && size > reasonIndex;
        // Unmatched reason text is kept as it is, while an unmatched sex yields an empty gender
        // code.
        if (reasonValid) {
            String reasonCode = reasonCodes.get(reasonIndex);
            Intrinsics.checkNotNullExpressionValue(reasonCode, "");
            reason = reasonCode;
        }

        String sex = record.sex;
        // sex must be non-null too, and is checked only after the reason lookup has finished.
        Intrinsics.checkNotNullParameter(sex, "");
        String[] stringArray3 = context.getResources().getStringArray(2130903043);
        Intrinsics.checkNotNullExpressionValue(stringArray3, "");
        List<String> displayGender = ArraysKt.asList(stringArray3);
        String[] stringArray4 = context.getResources().getStringArray(2130903042);
        Intrinsics.checkNotNullExpressionValue(stringArray4, "");
        List<String> genderCodes = ArraysKt.asList(stringArray4);
        // Example: text at index 2 of the display gender array yields code entry 2; text that is
        // absent leaves gender as "".
        int genderIndex = displayGender.indexOf(sex);
        int size2 = genderCodes.size();
        boolean genderValid = genderIndex >= 0 && size2 > genderIndex;
        if (genderValid) {
            String genderCode = genderCodes.get(genderIndex);
            Intrinsics.checkNotNullExpressionValue(genderCode, "");
            gender = genderCode;
        }
        return new PersonDetails(givenNames, surname, gender, reason);
    }
}
