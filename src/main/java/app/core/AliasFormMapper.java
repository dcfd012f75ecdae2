/*
 * Turns a PersonDetails into a NameChangeRecord and replaces the stored reason and gender codes
 * with display text from string-array resources. Each pair of arrays is read as parallel lists: a
 * code's index in one array picks the text at the same index in the other. Given names and surname
 * pass through unchanged.
 */
package app.core;

import javax.inject.Inject;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import java.util.List;

public final class AliasFormMapper extends Mapper<PersonDetails, NameChangeRecord> {
    private final Context context;

    @Inject
    public AliasFormMapper(Context context) {
        this.context = context;
        Intrinsics.checkNotNullParameter(context, "");
    }

    @Override
    public final NameChangeRecord map(PersonDetails from) {
        String gender = "";
        Intrinsics.checkNotNullParameter(from, "");
        String givenNames = from.givenNames;
        String surname = from.surname;
        String reason = from.reason;

        // The arrays are fetched again on every map call; nothing is cached between calls.
        String[] stringArray = context.getResources().getStringArray(2130903045);
        Intrinsics.checkNotNullExpressionValue(stringArray, "");
        List<String> displayReason = ArraysKt.asList(stringArray);
        String[] stringArray2 = context.getResources().getStringArray(2130903044);
        Intrinsics.checkNotNullExpressionValue(stringArray2, "");
        List<String> reasonCodes = ArraysKt.asList(stringArray2);

        // indexOf gives -1 when the reason is absent from the code array, including when it is
        // null.
        int reasonIndex = reasonCodes.indexOf(reason);

        int size = displayReason.size();
        // The size check covers a display array shorter than the code array: a code at index 4
        // with only 4 display entries keeps the raw code.
        boolean reasonValid = reasonIndex >= 0 && size > reasonIndex;
        // On no match the reason keeps its original code value, while an unmatched gender below
        // falls back to "".
        if (reasonValid) {
            String reasonText = displayReason.get(reasonIndex);
            Intrinsics.checkNotNullExpressionValue(reasonText, "");
            reason = reasonText;
        }


        String sex = from.gender;
        String[] stringArray3 = context.getResources().getStringArray(2130903043);
        Intrinsics.checkNotNullExpressionValue(stringArray3, "");
        List<String> displayGender = ArraysKt.asList(stringArray3);
        String[] stringArray4 = context.getResources().getStringArray(2130903042);
        Intrinsics.checkNotNullExpressionValue(stringArray4, "");
        List<String> genderCodes = ArraysKt.asList(stringArray4);


        // Example: a gender code at index 1 of the code array yields display entry 1; an unknown
        // or null code leaves gender as the empty string set at the top.
        int genderIndex = genderCodes.indexOf(sex);

        int size2 = displayGender.size();
        boolean genderValid = genderIndex >= 0 && size2 > genderIndex;
        if (genderValid) {
            String genderText = displayGender.get(genderIndex);
            Intrinsics.checkNotNullExpressionValue(genderText, "");
            gender = genderText;
        }
        return new NameChangeRecord(givenNames, surname, gender, reason);
    }
}
