/*
 * Fills two ordinal-indexed tables for QuestionId when the class loads. The first gives ETA_TYPE,
 * TEMP_VISA, CRIMINAL, DV_CONVICTION and ADDRESS case numbers 1 to 5 in that order. The second
 * marks only CRIMINAL as 1 and leaves every other id at 0.
 */
package app.core;

/**
 * Maps {@link QuestionId} ordinals to switch case labels.
 */
public final class QuestionTypeCriminalSwitchMap {
    public static final int[] $SwitchMap$app$core$QuestionType = new int[QuestionId.values().length];
    public static final int[] $SwitchMap$app$core$QuestionType2;

    static {
        $SwitchMap$app$core$QuestionType[QuestionId.ETA_TYPE.ordinal()] = 1;
        $SwitchMap$app$core$QuestionType[QuestionId.TEMP_VISA.ordinal()] = 2;
        $SwitchMap$app$core$QuestionType[QuestionId.CRIMINAL.ordinal()] = 3;
        $SwitchMap$app$core$QuestionType[QuestionId.DV_CONVICTION.ordinal()] = 4;
        $SwitchMap$app$core$QuestionType[QuestionId.ADDRESS.ordinal()] = 5;
        $SwitchMap$app$core$QuestionType2 = new int[QuestionId.values().length];
        $SwitchMap$app$core$QuestionType2[QuestionId.CRIMINAL.ordinal()] = 1;
    }
}
