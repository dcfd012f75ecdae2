/*
 * Sets up a QuestionId ordinal table when the class loads, giving five ids case numbers 1 to 5;
 * ids not listed read 0.
 */
package app.core;

/**
 * Maps {@link QuestionId} ordinals to switch case labels.
 */
public final class QuestionTypeDeclarationSwitchMap {
    public static final int[] $SwitchMap$app$core$QuestionType = new int[QuestionId.values().length];

    static {
        $SwitchMap$app$core$QuestionType[QuestionId.ETA_TYPE.ordinal()] = 1;
        $SwitchMap$app$core$QuestionType[QuestionId.TEMP_VISA.ordinal()] = 2;
        $SwitchMap$app$core$QuestionType[QuestionId.CRIMINAL.ordinal()] = 3;
        // Here ADDRESS is 4 and DV_CONVICTION 5, the reverse of their numbers in
        // QuestionTypeCriminalSwitchMap.
        $SwitchMap$app$core$QuestionType[QuestionId.ADDRESS.ordinal()] = 4;
        $SwitchMap$app$core$QuestionType[QuestionId.DV_CONVICTION.ordinal()] = 5;
    }
}
