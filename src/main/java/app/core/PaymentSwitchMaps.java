/*
 * Lookup tables that map enum constants to case numbers by ordinal: UserType.Agent maps to 1 in
 * both UserType arrays and StripeIntent.Status.Succeeded maps to 1 in the status array, while
 * every other constant keeps 0.
 */
package app.core;


import com.stripe.android.model.StripeIntent;

public final class PaymentSwitchMaps {
    public static final int[] $SwitchMap$aero$sita$android$network$api$model$payment$UserType = new int[UserType.values().length];
    public static final int[] $SwitchMap$aero$sita$android$network$api$model$payment$UserType$;
    public static final int[] $SwitchMap$com$stripe$android$model$StripeIntent$Status;

    static {
        $SwitchMap$aero$sita$android$network$api$model$payment$UserType[UserType.Agent.ordinal()] = 1;
        // These two arrays are allocated in the static block, after the first UserType array is
        // set up by its field initializer, and each has one slot per enum constant.
        $SwitchMap$aero$sita$android$network$api$model$payment$UserType$ = new int[UserType.values().length];
        $SwitchMap$aero$sita$android$network$api$model$payment$UserType$[UserType.Agent.ordinal()] = 1;
        $SwitchMap$com$stripe$android$model$StripeIntent$Status = new int[StripeIntent.Status.values().length];
        $SwitchMap$com$stripe$android$model$StripeIntent$Status[StripeIntent.Status.Succeeded.ordinal()] = 1;
    }
}
