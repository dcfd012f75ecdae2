/*
 * Lookup tables that turn enum constants into small case numbers: each array is indexed by a
 * constant's ordinal, and any constant not set keeps the default 0.
 */
package app.core;

public final class ActionSwitchMaps {
    public static final int[] $SwitchMap$app$core$ContactChannel = new int[OtpType.values().length];
    public static final int[] $SwitchMap$app$core$OtpStep;

    static {
        $SwitchMap$app$core$ContactChannel[OtpType.EMAIL_ADDRESS.ordinal()] = 1;
        $SwitchMap$app$core$OtpStep = new int[OtpStep.values().length];
        $SwitchMap$app$core$OtpStep[OtpStep.OTP_REQUEST.ordinal()] = 1;
        $SwitchMap$app$core$OtpStep[OtpStep.OTP_CONFIRMED.ordinal()] = 2;
    }
}
