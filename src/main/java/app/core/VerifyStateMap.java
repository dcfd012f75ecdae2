/*
 * Maps VerifyActivity.ScreenState ordinals to case numbers in two separate tables. States left
 * unset stay 0.
 */
package app.core;

import aero.sita.android.mobile.otp.VerifyActivity;

public final class VerifyStateMap {
    public static final int[] $SwitchMap$aero$sita$android$mobile$otp$VerifyActivity$VerifyState = new int[VerifyActivity.ScreenState.values().length];
    public static final int[] $SwitchMap$aero$sita$android$mobile$otp$VerifyActivity$VerifyState$;

    static {
        $SwitchMap$aero$sita$android$mobile$otp$VerifyActivity$VerifyState[VerifyActivity.ScreenState.VERIFIED.ordinal()] = 1;
        // VERIFIED is case 1 in the first table but 3 in this one, so each switch must use its own
        // table.
        $SwitchMap$aero$sita$android$mobile$otp$VerifyActivity$VerifyState$ = new int[VerifyActivity.ScreenState.values().length];
        $SwitchMap$aero$sita$android$mobile$otp$VerifyActivity$VerifyState$[VerifyActivity.ScreenState.LOADING.ordinal()] = 1;
        $SwitchMap$aero$sita$android$mobile$otp$VerifyActivity$VerifyState$[VerifyActivity.ScreenState.ENTER.ordinal()] = 2;
        $SwitchMap$aero$sita$android$mobile$otp$VerifyActivity$VerifyState$[VerifyActivity.ScreenState.VERIFIED.ordinal()] = 3;
    }
}
