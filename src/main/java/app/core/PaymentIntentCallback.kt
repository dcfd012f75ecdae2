/*
 * Passes the outcome of a Stripe payment-intent call to a SingleEventLiveData. A result is wrapped
 * as a PaymentOutcome. An error produces an outcome with no result, which carries the status code
 * text only for a StripeException, and the error is then reported.
 */
package app.core

import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.exception.StripeException

internal class PaymentIntentCallback(
    private val callback: SingleEventLiveData<PaymentOutcome>
) : ApiResultCallback<PaymentIntentResult> {

    override fun onSuccess(result: PaymentIntentResult) {
        callback.setValue(PaymentOutcome(result))
    }

    override fun onError(e: Exception) {
        if (e is StripeException) {
            callback.setValue(PaymentOutcome(null,  e.statusCode.toString(), e.message))
        } else {
            callback.setValue(PaymentOutcome(null, null, e.message))
        }
        ReporterDelegate.delegate?.onError(e)
    }
}
