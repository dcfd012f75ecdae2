package app.core;

/**
 * Maps {@link QuestionType} ordinals to switch case labels.
 */
public final class QuestionTypeSwitchMap {
    /**
     * Indexed by ordinal and sized from values(); constants not listed stay 0, which matches no
     * case label.
     */
    public static final int[] $SwitchMap$app$core$QuestionType = new int[QuestionType.values().length];

    static {
        $SwitchMap$app$core$QuestionType[QuestionType.ETA_TYPE.ordinal()] = 1;
        $SwitchMap$app$core$QuestionType[QuestionType.TEMP_VISA.ordinal()] = 2;
        $SwitchMap$app$core$QuestionType[QuestionType.ADDRESS.ordinal()] = 3;
        $SwitchMap$app$core$QuestionType[QuestionType.CRIMINAL.ordinal()] = 4;
        $SwitchMap$app$core$QuestionType[QuestionType.DV_CONVICTION.ordinal()] = 5;
    }
}
