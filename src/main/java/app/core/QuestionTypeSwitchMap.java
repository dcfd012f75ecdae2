/*
 * Two tables turn QuestionId ordinals into case numbers. Unlisted constants stay 0, and each
 * switch must read the table written for it.
 */
package app.core;

/**
 * Maps {@link QuestionId} ordinals to switch case labels.
 */
public final class QuestionTypeSwitchMap {
    public static final int[] $SwitchMap$o$QuestionType = new int[QuestionId.values().length];

    static {
        $SwitchMap$o$QuestionType[QuestionId.ETA_TYPE.ordinal()] = 1;
        $SwitchMap$o$QuestionType[QuestionId.IS_APPLICANT.ordinal()] = 2;
        $SwitchMap$o$QuestionType[QuestionId.LOCATION.ordinal()] = 3;
        $SwitchMap$o$QuestionType[QuestionId.CRIMINAL.ordinal()] = 4;
        $SwitchMap$o$QuestionType[QuestionId.TEMP_VISA.ordinal()] = 5;
        $SwitchMap$o$QuestionType[QuestionId.DV_CONVICTION.ordinal()] = 6;
        $SwitchMap$o$QuestionType[QuestionId.DV_ORDER.ordinal()] = 7;
    }

    /**
     * The numbering differs from the first table. For example, TEMP_VISA is 2 here but 5 above,
     * and ADDRESS appears only here.
     */
    public static final int[] $SwitchMap$app$core$QuestionType = new int[QuestionId.values().length];

    static {
        $SwitchMap$app$core$QuestionType[QuestionId.ETA_TYPE.ordinal()] = 1;
        $SwitchMap$app$core$QuestionType[QuestionId.TEMP_VISA.ordinal()] = 2;
        $SwitchMap$app$core$QuestionType[QuestionId.ADDRESS.ordinal()] = 3;
        $SwitchMap$app$core$QuestionType[QuestionId.CRIMINAL.ordinal()] = 4;
        $SwitchMap$app$core$QuestionType[QuestionId.DV_CONVICTION.ordinal()] = 5;
    }
}
