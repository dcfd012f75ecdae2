package app.core;

import android.content.Context;

import java.util.List;

public final class AliasFormMapper extends Mapper<PersonDetails, NameChangeRecord> {
    private final Context context;

    @Rs
    public AliasFormMapper(Context context) {
        this.context = context;
        TE.a(context, "");
    }

    /**
     * This is the reverse of NameAliasMapper. reason and gender are found in the code arrays and
     * replaced by the display text at the same index, so both array pairs must stay aligned. An
     * unmatched reason passes through, while an unmatched gender becomes "".
     */
    @Override
    public final NameChangeRecord map(PersonDetails from) {
        String gender = "";
        TE.a(from, "");
        String givenNames = from.givenNames;
        String surname = from.surname;
        String reason = from.reason;

        String[] stringArray = context.getResources().getStringArray(2130903045);
        TE.e(stringArray, "");
        List<String> displayReason = RM.bj(stringArray);
        String[] stringArray2 = context.getResources().getStringArray(2130903044);
        TE.e(stringArray2, "");
        List<String> reasonCodes = RM.bj(stringArray2);

        int reasonIndex = reasonCodes.indexOf(reason);

        int size = displayReason.size();
        boolean reasonValid = reasonIndex >= 0 && size > reasonIndex;
        if (reasonValid) {
            Object obj = displayReason.get(reasonIndex);
            TE.e(obj, "");
            reason = (String) obj;
        }


        String sex = from.gender;
        String[] stringArray3 = context.getResources().getStringArray(2130903043);
        TE.e(stringArray3, "");
        List<String> displayGender = RM.bj(stringArray3);
        String[] stringArray4 = context.getResources().getStringArray(2130903042);
        TE.e(stringArray4, "");
        List<String> genderCodes = RM.bj(stringArray4);


        int genderIndex = genderCodes.indexOf(sex);

        int size2 = displayGender.size();
        boolean genderValid = genderIndex >= 0 && size2 > genderIndex;
        if (genderValid) {
            Object obj2 = displayGender.get(genderIndex);
            TE.e(obj2, "");
            gender = (String) obj2;
        }
        return new NameChangeRecord(givenNames, surname, gender, reason);
    }
}
