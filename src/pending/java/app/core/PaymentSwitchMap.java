/*
 * Maps SubmitterType and Stripe intent status ordinals to case numbers. Only Agent and Succeeded
 * get a nonzero case.
 */
package app.core;

import com.stripe.android.model.StripeIntent;

public final class PaymentSwitchMap {
    public static final int[] $SwitchMap$o$SubmitterType = new int[SubmitterType.values().length];
    public static final int[] $SwitchMap$o$SubmitterType$;
    public static final int[] $SwitchMap$com$stripe$android$model$StripeIntent$Status;

    static {
        $SwitchMap$o$SubmitterType[SubmitterType.Agent.ordinal()] = 1;
        $SwitchMap$o$SubmitterType$ = new int[SubmitterType.values().length];
        $SwitchMap$o$SubmitterType$[SubmitterType.Agent.ordinal()] = 1;
        // Every other StripeIntent.Status value stays 0 and falls to a switch's default branch.
        $SwitchMap$com$stripe$android$model$StripeIntent$Status = new int[StripeIntent.Status.values().length];
        $SwitchMap$com$stripe$android$model$StripeIntent$Status[StripeIntent.Status.Succeeded.ordinal()] = 1;
    }
}
