/*
 * Delivers the result of creating a Stripe PaymentMethod through a SingleEventLiveData. Success
 * delivers the method. An error delivers null and logs the exception through
 * ReporterDelegate.reporter.
 */
package app.core

import com.google.android.gms.wallet.PaymentData
import com.stripe.android.ApiResultCallback
import com.stripe.android.model.PaymentMethod

internal class PaymentMethodCallback(
    private val viewModel: PaymentViewModel,
    private val paymentData: PaymentData,
    private val callback: SingleEventLiveData<PaymentMethod?>
) : ApiResultCallback<PaymentMethod> {

    override fun onSuccess(result: PaymentMethod) {
        callback.setValue(result)
    }

    override fun onError(e: Exception) {
        callback.setValue(null)
        ReporterDelegate.reporter?.logException(e)
    }
}
