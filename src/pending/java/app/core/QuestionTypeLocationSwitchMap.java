package app.core;

/**
 * Maps {@link QuestionType} ordinals to switch case labels.
 */
public final class QuestionTypeLocationSwitchMap {
    /**
     * Ordinal-indexed case labels for three constants; every other constant maps to 0, matching no
     * case.
     */
    public static final int[] $SwitchMap$app$core$QuestionType = new int[QuestionType.values().length];

    static {
        $SwitchMap$app$core$QuestionType[QuestionType.ETA_TYPE.ordinal()] = 1;
        $SwitchMap$app$core$QuestionType[QuestionType.IS_APPLICANT.ordinal()] = 2;
        $SwitchMap$app$core$QuestionType[QuestionType.LOCATION.ordinal()] = 3;
    }
}
