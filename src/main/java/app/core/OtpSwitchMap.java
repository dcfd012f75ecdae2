/*
 * Maps enum ordinals to small case numbers for switches; constants left unset stay 0 and match no
 * case.
 */
package app.core;

public final class OtpSwitchMap {
    public static final int[] $SwitchMap$o$ContactMethod = new int[OtpType.values().length];
    public static final int[] $SwitchMap$o$OtpStatus;

    static {
        $SwitchMap$o$ContactMethod[OtpType.EMAIL_ADDRESS.ordinal()] = 1;
        $SwitchMap$o$OtpStatus = new int[OtpStatus.values().length];
        // This second table numbers OtpStatus values independently of the OtpType table above.
        $SwitchMap$o$OtpStatus[OtpStatus.OTP_REQUEST.ordinal()] = 1;
        $SwitchMap$o$OtpStatus[OtpStatus.OTP_CONFIRMED.ordinal()] = 2;
    }
}
