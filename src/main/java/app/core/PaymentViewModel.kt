/*
 * Runs a payment flow for the UI. Construction sets up the Stripe SDK with a publishable key and
 * builds a Google Pay PaymentsClient from ConfigStore values. createPaymentIntent asks the backend
 * for a client secret and application keys, and trackConfirmResult reports how confirmation ended.
 * Only a successful createPaymentIntent response fills the lateinit fields paymentIntentId and
 * paymentMethods. Both methods build an analytics Bundle for ReporterDelegate and catch exceptions
 * raised while building it, passing them to onError.
 */
package app.core

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import app.core.LiveDataObserversKt.observeOnce
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import com.stripe.android.model.StripeIntent

internal class PaymentViewModel constructor(
    application: Application
) : BaseViewModel(application) {
    /**
     * An Application is itself a Context that lives as long as the process, so keeping it here
     * holds no reference to an activity.
     */
    private val context: Context = application

    internal lateinit var walletClient: PaymentsClient

    internal lateinit var stripe: Stripe

    /**
     * Reading this before a successful createPaymentIntent response throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var paymentMethods: List<ApplicationKey>

    /**
     * Holds the full client secret from the backend. The intent id is derived from it by cutting
     * the text before "_secret_".
     */
    internal lateinit var paymentIntentId: String

    internal lateinit var paymentHelper: Money

    init {
        // PaymentConfiguration must be initialised before getInstance on the next line, because
        // that call reads the key back out of it.
        PaymentConfiguration.init(context, publishableKey = ConfigStore.getString("ENV_KEY_STRIPE_PAYMENT_PUBLISHABLE_KEY"))
        stripe = Stripe(context, PaymentConfiguration.getInstance(context).publishableKey)

        val walletOptions = Wallet.WalletOptions.Builder()
            .setEnvironment(ConfigStore.getInt("ENV_KEY_GOOGLE_PAY_ENVIRONMENT"))
            .build()
        walletClient = Wallet.getPaymentsClient(context, walletOptions)
    }

    /**
     * Returns at once with an empty LiveData. That LiveData later receives true when the backend
     * response reports success, and false when the response is null or unsuccessful.
     */
    internal fun createPaymentIntent(
        userType: UserType,
        paymentMethods: List<String>,
        profileId: String
    ): SingleEventLiveData<Boolean> {
        val profileLiveData = SingleEventLiveData<Boolean>()
        // observeOnce is given the process-wide lifecycle owner, so the observer is bound to the
        // app rather than to a single screen.
        observeOnce(ApiClient2.getSearch(
            UserApplicationsRequest(
                userType,
                paymentMethods
            )
        ),
            ProcessLifecycleOwner.get(),
            object : Observer<ApplicationKeysResponse?> {
                override fun onChanged(t: ApplicationKeysResponse?) {
                    // A null response counts as failure, so t is non-null whenever the !! below
                    // run. A successful response that lacks clientSecret or applicationKeys makes
                    // them throw before the LiveData is set.
                    val isSuccess = t?.success ?: false
                    if (isSuccess) {
                        paymentIntentId = t!!.clientSecret!!
                        this@PaymentViewModel.paymentMethods = t.applicationKeys!!
                    }
                    // The fields are assigned before the LiveData fires, so an observer that
                    // reacts to true can already read paymentIntentId and paymentMethods.
                    profileLiveData.setValue(isSuccess)
                    // Analytics runs after the result is delivered and inside its own try, so a
                    // reporting failure does not change what observers received.
                    try {
                        val params = Bundle()
                        t?.also {
                            if (it.success) {
                                // If the marker is missing, substringBefore returns its second
                                // argument, so the whole secret is logged as the id.
                                params.putString(
                                    ResultField.PAYMENT_INTENT_RESULT.paramName,
                                    CheckResult.PASSED.value
                                )
                                // The intent id is the part of the client secret before "_secret_"
                                params.putString(
                                    ResultField.PAYMENT_INTENT_ID.paramName,
                                    it.clientSecret!!.substringBefore(
                                        "_secret_",
                                        it.clientSecret!!
                                    )
                                )
                                // Logs how many application keys came back, not the keys
                                // themselves.
                                params.putInt(
                                    ResultField.PAYMENT_INTENT_APPLICATIONS.paramName,
                                    it.applicationKeys!!.size
                                )

                            } else {
                                params.putString(
                                    ResultField.PAYMENT_INTENT_RESULT.paramName,
                                    CheckResult.FAILED.value
                                )
                                // The error code and message come straight from the response and
                                // may be null; Bundle.putString stores a null value as given.
                                params.putString(
                                    ResultField.PAYMENT_INTENT_RESULT_CODE.paramName,
                                    it.errorCode
                                )
                                params.putString(
                                    ResultField.PAYMENT_INTENT_RESULT_DESC.paramName,
                                    it.errorMessage
                                )

                            }
                        }
                        // The profile id is added for success, failure and null responses alike.
                        // For a null response it is the only parameter.
                        params.putString(
                            ResultField.ID_PROFILE_ID.paramName,
                            profileId
                        )

                        // With no delegate set, the event is dropped without error.
                        ReporterDelegate.delegate?.onSaveState(AnalyticsEvent.PAYMENT_INTENT, params)
                    } catch (e: Exception) {
                        ReporterDelegate.delegate?.onError(e)
                    }

                }
            })
        return profileLiveData
    }

    /**
     * Reports how a confirmation ended. If isProcessed is false the result is NA. Otherwise the
     * intent status decides between PASSED and FAILED. engagementTimeMsec is a start time in epoch
     * milliseconds and the elapsed time is logged: a start of 1000 read at 4500 logs 3500.
     */
    fun trackConfirmResult(
        paymentOutcome: PaymentOutcome?,
        paymentIntentId: String,
        paymentMethod: PaymentMethod2?,
        engagementTimeMsec: Long,
        isProcessed: Boolean
    ) {
        try {
            val params = Bundle()
            if (!isProcessed) {
                params.putString(
                    ResultField.PAYMENT_CONFIRM_RESULT.paramName,
                    CheckResult.NA.value
                )
                // Uses the stored field rather than the parameter of the same name. If
                // createPaymentIntent never succeeded, this lateinit read throws and the catch
                // below reports it.
                params.putString(
                    ResultField.PAYMENT_INTENT_ID.paramName,
                    this.paymentIntentId.substringBefore("_secret_", this.paymentIntentId)
                )
            } else {
                val intent = paymentOutcome?.paymentResult?.intent
                // A null outcome, result or intent gives a null status, which lands in the FAILED
                // branch.
                when (intent?.status) {
                    StripeIntent.Status.Succeeded -> {
                        params.putString(
                            ResultField.PAYMENT_CONFIRM_RESULT.paramName,
                            CheckResult.PASSED.value
                        )
                    }
                    else -> {
                        params.putString(
                            ResultField.PAYMENT_CONFIRM_RESULT.paramName,
                            CheckResult.FAILED.value
                        )

                        // The code and message of the intent's last payment error are written
                        // first.
                        paymentOutcome?.also {
                            it.paymentResult?.intent?.lastPaymentError?.let {
                                params.putString(
                                    ResultField.PAYMENT_CONFIRM_RESULT_CODE.paramName,
                                    it.code
                                )
                                params.putString(
                                    ResultField.PAYMENT_CONFIRM_RESULT_DESC.paramName,
                                    it.message
                                )
                            }
                        }

                        // The outcome's own intentId and description, when present, overwrite the
                        // same two keys written just above, since a Bundle keeps one value per
                        // key.
                        paymentOutcome?.intentId?.let {
                            params.putString(
                                ResultField.PAYMENT_CONFIRM_RESULT_CODE.paramName,
                                it
                            )
                        }
                        paymentOutcome?.description?.let {
                            params.putString(
                                ResultField.PAYMENT_CONFIRM_RESULT_DESC.paramName,
                                it
                            )
                        }
                    }
                }
                // For a null paymentMethod, toString yields the text "null" rather than leaving
                // the key absent.
                params.putString(
                    ResultField.PAYMENT_METHOD.paramName,
                    paymentMethod.toString()
                )
                // In this branch the id comes from the intent itself and is null when there is no
                // intent.
                params.putString(
                    ResultField.PAYMENT_INTENT_ID.paramName,
                    intent?.id
                )
            }
            params.putLong(
                ResultField.PAYMENT_CONFIRM_ENGAGEMENT_TIME_MSEC.paramName,
                System.currentTimeMillis() - engagementTimeMsec
            )
            // The paymentIntentId parameter is written under the profile id key.
            params.putString(
                ResultField.ID_PROFILE_ID.paramName,
                paymentIntentId
            )

            ReporterDelegate.delegate?.onSaveState(AnalyticsEvent.PAYMENT_CONFIRM, params)
        } catch (e: Exception) {
            ReporterDelegate.delegate?.onError(e)
        }
    }
}
