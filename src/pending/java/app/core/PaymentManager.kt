/*
 * Sets up Stripe and a Google Pay client for the view model, asks the server for a payment intent,
 * and logs analytics events for both creating and confirming it. On success, createPaymentIntent
 * stores the client secret and payment methods. When no confirmation took place,
 * reportPaymentResult falls back to that stored secret, so it expects a successful
 * createPaymentIntent first. Both methods send their event through ErrorReporter and pass any
 * exception to its error log instead of throwing.
 */
package app.core

import aero.sita.android.core.analytics.unified.UnifiedEvents
import aero.sita.android.core.analytics.unified.UnifiedParams
import aero.sita.android.core.analytics.unified.UnifiedValues
import aero.sita.android.mobile.payment.constant.PaymentMethod
import aero.sita.android.network.api.model.payment.UserType
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import com.stripe.android.model.StripeIntent

/**
 * This class hold the stripe instance
 */
class PaymentManager(application: Application) : AndroidViewModel(application) {

    /**
     * The Application context is used, so Stripe and the payments client hold no reference to a
     * screen.
     */
    private val context: Context = application

    val stripe: Stripe
    val paymentsClient: PaymentsClient

    var price: Money? = null

    /**
     * Both lateinit values are assigned only when a payment intent response succeeds; reading them
     * before that throws.
     */
    lateinit var paymentMethods: List<ApplicationKey>
    lateinit var clientSecret: String

    init {
        // Initialise the stripe payment configuration
        PaymentConfiguration.init(context, AppConfig.getString("ENV_KEY_STRIPE_PAYMENT_PUBLISHABLE_KEY"))
        stripe = Stripe(context, PaymentConfiguration.getInstance(context).publishableKey)

        val walletOptions =
            Wallet.WalletOptions.Builder()
                .setEnvironment(AppConfig.getInt("ENV_KEY_GOOGLE_PAY_ENVIRONMENT"))
                .build()
        paymentsClient = Wallet.getPaymentsClient(context, walletOptions)
    }

    fun createPaymentIntent(
        orderId: UserType,
        applications: List<String>,
        profileId: String,
    ): SingleLiveEvent<Boolean> {
        // Returned right away and set later, once the server response arrives.
        val result = SingleLiveEvent<Boolean>()

        @Suppress("UNCHECKED_CAST")
        val liveData = ApiClient.fetchOrderPaymentKeyData(
            arrayOf<Any>(UserApplicationLink(orderId, applications)),
            -1626287104,
            1626287104,
            System.currentTimeMillis().toInt(),
        ) as SingleLiveEvent<OrderPaymentKeyData?>
        // The handler is bound to the process lifecycle rather than to a screen, so it can still
        // run after the calling screen has gone.
        LiveDataObserveOnce.observeOnce(liveData, ProcessLifecycleOwner.get(), Observer { response ->
            val success = response?.success ?: false
            if (success) {
                // If success is true, the response was non-null, so the non-null assertion cannot
                // fail here.
                clientSecret = response?.clientSecret!!
                paymentMethods = response.applicationKeys
            }

            // The caller's result is set before the analytics block, so a failure while logging
            // cannot stop the caller from getting the outcome.
            result.value = success
            try {
                val metadata = Bundle()
                // A null response logs only the profile id, with no result field.
                if (response != null) {
                    if (response.success) {
                        metadata.putString(UnifiedParams.PAYMENT_INTENT_RESULT.paramName, UnifiedValues.PASSED.value)
                        // Logs only the intent id part of the secret: "pi_abc_secret_xyz" becomes
                        // "pi_abc"; a secret without "_secret_" is logged whole.
                        metadata.putString(UnifiedParams.PAYMENT_INTENT_ID.paramName, response.clientSecret.substringBefore("_secret_"))
                        metadata.putInt(UnifiedParams.PAYMENT_INTENT_APPLICATIONS.paramName, response.applicationKeys.size)
                    } else {
                        metadata.putString(UnifiedParams.PAYMENT_INTENT_RESULT.paramName, UnifiedValues.FAILED.value)
                        metadata.putString(UnifiedParams.PAYMENT_INTENT_RESULT_CODE.paramName, response.errorCode)
                        metadata.putString(UnifiedParams.PAYMENT_INTENT_RESULT_DESC.paramName, response.errorMessage)
                    }
                }
                // The profile id is added for success, failure and null responses alike.
                metadata.putString(UnifiedParams.ID_PROFILE_ID.paramName, profileId)

                // Log event
                ErrorReporter.logger?.logEvent(UnifiedEvents.PAYMENT_INTENT, metadata)
            } catch (e: Exception) {
                ErrorReporter.logger?.logError(e)
            }
        })
        return result
    }

    fun reportPaymentResult(
        paymentResult: PaymentResultHolder?,
        profileId: String,
        paymentMethod: PaymentMethod?,
        startTime: Long,
        confirmed: Boolean,
    ) {
        // The analytics are sent on a best-effort basis: any exception below is logged and the
        // confirmation flow continues.
        try {
            val metadata = Bundle()

            // Payment intent confirmed
            if (confirmed) {
                // The intent may be null if the holder or its result is missing; the status check
                // then falls to the failed branch.
                val paymentIntent = paymentResult?.result?.intent

                // Check intent status
                if (paymentIntent?.status === StripeIntent.Status.Succeeded) {
                    // Successfully confirmed
                    metadata.putString(UnifiedParams.PAYMENT_CONFIRM_RESULT.paramName, UnifiedValues.PASSED.value)
                } else {
                    // Not confirmed
                    metadata.putString(UnifiedParams.PAYMENT_CONFIRM_RESULT.paramName, UnifiedValues.FAILED.value)

                    // Check last error
                    val error = paymentResult?.result?.intent?.lastPaymentError
                    if (error != null) {
                        // Add error details if available
                        metadata.putString(UnifiedParams.PAYMENT_CONFIRM_RESULT_CODE.paramName, error.code)
                        metadata.putString(UnifiedParams.PAYMENT_CONFIRM_RESULT_DESC.paramName, error.message)
                    }
                    paymentResult?.clientSecret?.let { metadata.putString(UnifiedParams.PAYMENT_CONFIRM_RESULT_CODE.paramName, it) }
                    paymentResult?.errorMessage?.let { metadata.putString(UnifiedParams.PAYMENT_CONFIRM_RESULT_DESC.paramName, it) }
                }

                // A null payment method is recorded as the text "null".
                metadata.putString(UnifiedParams.PAYMENT_METHOD.paramName, paymentMethod.toString())
                metadata.putString(UnifiedParams.PAYMENT_INTENT_ID.paramName, paymentIntent?.id)
            } else {
                // Not confirmed
                metadata.putString(UnifiedParams.PAYMENT_CONFIRM_RESULT.paramName, UnifiedValues.NA.value)
                // If no intent was ever created successfully, reading clientSecret throws here,
                // and the catch below logs the error instead of the event.
                metadata.putString(UnifiedParams.PAYMENT_INTENT_ID.paramName, clientSecret.substringBefore("_secret_"))
            }

            // Engagement time is measured from the caller's start: a startTime 2500 ms before now
            // records 2500.
            metadata.putLong(UnifiedParams.PAYMENT_CONFIRM_ENGAGEMENT_TIME_MSEC.paramName, System.currentTimeMillis() - startTime)
            metadata.putString(UnifiedParams.ID_PROFILE_ID.paramName, profileId)

            // Log event
            ErrorReporter.logger?.logEvent(UnifiedEvents.PAYMENT_CONFIRM, metadata)
        } catch (e: Exception) {
            ErrorReporter.logger?.logError(e)
        }
    }
}
