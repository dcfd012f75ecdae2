package app.core;

public final class QuestionSwitchMap {
    /**
     * Each array maps a QuestionType ordinal to a case label. Types not listed keep 0, the
     * default.
     */
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] mapping = new int[QuestionType.values().length];
        $EnumSwitchMapping$0 = mapping;
        mapping[QuestionType.ADDRESS.ordinal()] = 1;
        int[] mapping2 = new int[QuestionType.values().length];
        $EnumSwitchMapping$1 = mapping2;
        mapping2[QuestionType.IS_APPLICANT.ordinal()] = 1;
        mapping2[QuestionType.CRIMINAL.ordinal()] = 2;
        mapping2[QuestionType.TEMP_VISA.ordinal()] = 3;
        mapping2[QuestionType.DV_CONVICTION.ordinal()] = 4;
        mapping2[QuestionType.DV_ORDER.ordinal()] = 5;
    }
}
