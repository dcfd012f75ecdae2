/*
 * Ordinal-to-case table for ApplicationReview.Section: APPLICANT_DETAILS is 1, CHECK_VISA_DETAILS
 * is 2, and any other section is 0.
 */
package app.core;

public final class StepSwitchMap {

    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[ApplicationReview.Section.values().length];

        iArr[ApplicationReview.Section.APPLICANT_DETAILS.ordinal()] = 1;
        iArr[ApplicationReview.Section.CHECK_VISA_DETAILS.ordinal()] = 2;
        $EnumSwitchMapping$0 = iArr;
    }

}
