package app.core;

public final class QuestionSwitchMap {
    /**
     * Each array maps a QuestionId ordinal to a case label. Types not listed keep 0, the
     * default.
     */
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] mapping = new int[QuestionId.values().length];
        $EnumSwitchMapping$0 = mapping;
        mapping[QuestionId.ADDRESS.ordinal()] = 1;
        int[] mapping2 = new int[QuestionId.values().length];
        $EnumSwitchMapping$1 = mapping2;
        mapping2[QuestionId.IS_APPLICANT.ordinal()] = 1;
        mapping2[QuestionId.CRIMINAL.ordinal()] = 2;
        mapping2[QuestionId.TEMP_VISA.ordinal()] = 3;
        mapping2[QuestionId.DV_CONVICTION.ordinal()] = 4;
        mapping2[QuestionId.DV_ORDER.ordinal()] = 5;
    }
}
