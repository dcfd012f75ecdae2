/*
 * Two lookup tables indexed by VerifyActivity.State ordinal, each sized to the number of states,
 * mapping selected states to small positive case numbers; any state not listed reads 0.
 */
package app.core;

import aero.sita.android.mobile.otp.VerifyActivity;

// Switch case indexes for the verification states.
public final class VerifyStateSwitchMap {
    public static final int[] $SwitchMap$aero$sita$android$mobile$otp$VerifyActivity$State = new int[VerifyActivity.State.values().length];
    public static final int[] $SwitchMap$aero$sita$android$mobile$otp$VerifyActivity$State$;

    static {
        $SwitchMap$aero$sita$android$mobile$otp$VerifyActivity$State[VerifyActivity.State.VERIFIED.ordinal()] = 1;
        // The second table is filled here: LOADING 1, ENTER 2, VERIFIED 3, while the first marks
        // only VERIFIED, as 1.
        $SwitchMap$aero$sita$android$mobile$otp$VerifyActivity$State$ = new int[VerifyActivity.State.values().length];
        $SwitchMap$aero$sita$android$mobile$otp$VerifyActivity$State$[VerifyActivity.State.LOADING.ordinal()] = 1;
        $SwitchMap$aero$sita$android$mobile$otp$VerifyActivity$State$[VerifyActivity.State.ENTER.ordinal()] = 2;
        $SwitchMap$aero$sita$android$mobile$otp$VerifyActivity$State$[VerifyActivity.State.VERIFIED.ordinal()] = 3;
    }
}
