/*
 * Loads a QuestionId ordinal table once, mapping ETA_TYPE to 1, IS_APPLICANT to 2 and LOCATION to
 * 3; all other ids stay 0.
 */
package app.core;

/**
 * Maps {@link QuestionId} ordinals to switch case labels.
 */
public final class QuestionTypeLocationSwitchMap {
    public static final int[] $SwitchMap$app$core$QuestionType = new int[QuestionId.values().length];

    static {
        $SwitchMap$app$core$QuestionType[QuestionId.ETA_TYPE.ordinal()] = 1;
        $SwitchMap$app$core$QuestionType[QuestionId.IS_APPLICANT.ordinal()] = 2;
        $SwitchMap$app$core$QuestionType[QuestionId.LOCATION.ordinal()] = 3;
    }
}
