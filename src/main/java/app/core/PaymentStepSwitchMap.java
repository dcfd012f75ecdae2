package app.core;

/**
 * Maps {@link ApplicationStage} ordinals to switch case labels.
 */
public final class PaymentStepSwitchMap {
    /**
     * Only PAYMENT maps to case 1; every other step stays 0.
     */
    public static final int[] $SwitchMap$app$core$ApplicationStep = new int[ApplicationStage.values().length];

    static {
        $SwitchMap$app$core$ApplicationStep[ApplicationStage.PAYMENT.ordinal()] = 1;
    }
}
