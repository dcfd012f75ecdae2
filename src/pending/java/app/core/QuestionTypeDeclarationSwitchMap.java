package app.core;

/**
 * Maps {@link QuestionType} ordinals to switch case labels.
 */
public final class QuestionTypeDeclarationSwitchMap {
    /**
     * Labels differ from the other QuestionType maps: ADDRESS is 4 here but 3 or 5 elsewhere, so
     * the tables are not interchangeable.
     */
    public static final int[] $SwitchMap$app$core$QuestionType = new int[QuestionType.values().length];

    static {
        $SwitchMap$app$core$QuestionType[QuestionType.ETA_TYPE.ordinal()] = 1;
        $SwitchMap$app$core$QuestionType[QuestionType.TEMP_VISA.ordinal()] = 2;
        $SwitchMap$app$core$QuestionType[QuestionType.CRIMINAL.ordinal()] = 3;
        $SwitchMap$app$core$QuestionType[QuestionType.ADDRESS.ordinal()] = 4;
        $SwitchMap$app$core$QuestionType[QuestionType.DV_CONVICTION.ordinal()] = 5;
    }
}
