/*
 * Fills an int table once, when the class loads, sized to the number of ApplicationStage constants
 * and indexed by ordinal. Six stages get case numbers 1 to 6, and every other stage keeps 0.
 */
package app.core;

/**
 * Maps {@link ApplicationStep} ordinals to switch case labels.
 */
public final class ApplicationStepSwitchMap {
    public static final int[] $SwitchMap$app$core$ApplicationStep = new int[ApplicationStage.values().length];

    static {
        // For example, TEMPORARY_DECLARATION's slot holds 1 and PAYMENT's holds 6, whatever their
        // ordinals are.
        $SwitchMap$app$core$ApplicationStep[ApplicationStage.TEMPORARY_DECLARATION.ordinal()] = 1;
        $SwitchMap$app$core$ApplicationStep[ApplicationStage.CONVICTION.ordinal()] = 2;
        $SwitchMap$app$core$ApplicationStep[ApplicationStage.DOMESTIC_VIOLENCE.ordinal()] = 3;
        $SwitchMap$app$core$ApplicationStep[ApplicationStage.INTENDED_ADDRESS.ordinal()] = 4;
        $SwitchMap$app$core$ApplicationStep[ApplicationStage.REVIEW_APPLICATION.ordinal()] = 5;
        $SwitchMap$app$core$ApplicationStep[ApplicationStage.PAYMENT.ordinal()] = 6;
    }
}
