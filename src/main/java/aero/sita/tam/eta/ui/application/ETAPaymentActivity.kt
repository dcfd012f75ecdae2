/*
 * Payment screen that reads application ids and emails from its launch intent, loads stored
 * travellers into a SessionData view model, and on success stamps matching travellers with the
 * payment before moving to submission. onPaymentPrepared must run before defaultEmails, paymentId
 * or onPaymentSucceeded are read, because they use the lateinit sessionViewModel. Agent mode,
 * fixed at construction, switches the layout, user type, back button, Google Pay availability and
 * close behaviour. After payment, traveller updates are saved asynchronously, then SubmitActivity
 * starts and this activity finishes.
 */
package aero.sita.tam.eta.ui.application

import aero.sita.android.mobile.payment.PaymentActivity
import aero.sita.tam.eta.R
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.core.ApplicationType
import app.core.ConfigStore
import app.core.DialogHelper
import app.core.TravellerUtils
import app.core.ItemAsyncOps
import app.core.Payment
import app.core.PaymentOutcome
import app.core.ServerTimeHolder
import app.core.SessionData
import app.core.SessionDataObserver
import app.core.SingleEventLiveData
import app.core.TravelAgentPrefs
import app.core.UserType
import app.core.observeOnce

const val ARG_AVAILABLE_EMAILS = "arg_available_emails"

const val ARG_PAYMENT_APPLICATION_IDS = "arg_payment_application_ids"

class ETAPaymentActivity : PaymentActivity() {

    private lateinit var sessionViewModel: SessionData
    /**
     * Read once at construction, so every agent-dependent override uses this cached value.
     */
    private val agentMode =
        TravelAgentPrefs.isTravelAgent()

    /**
     * Gives an empty list when the extra is absent, as when the intent was not built by
     * createIntent.
     */
    override val passengerCounts: List<Long>
        get() = intent.getLongArrayExtra(ARG_PAYMENT_APPLICATION_IDS)?.toList() ?: listOf()

    override val selectedEmails: List<String>
        get() = intent.getStringArrayListExtra(ARG_AVAILABLE_EMAILS)?.toList() ?: listOf()

    override val layoutId: Int
        get() = if (agentMode) R.layout.payment else R.layout.payment_action_bar

    override val defaultEmails: List<String>
        get() = sessionViewModel.names

    override val passengerType: UserType
        get() = if (agentMode) UserType.Agent else UserType.Traveller

    override val paymentId: String
        get() {
            // Joins formatted ids with commas and no trailing separator: ids a and b give
            // format(a) + "," + format(b), and no ids give an empty string.
            var paymentId = ""
            sessionViewModel.ids.forEach {
                if (paymentId.isNotEmpty()) {
                    paymentId = "$paymentId,"
                }
                paymentId += TravellerUtils.formatTravellerId(it)
            }
            return paymentId
        }

    override val showsBackButton: Boolean
        get() {
            return !agentMode
        }

    override val isGooglePayEnabled: Boolean
        get() = if (agentMode) ConfigStore.getInt("FEE_AMOUNT_AGENT") != 0 else true

    override fun closeActivity() = finishAffinity()

    override fun closeAll() {
        // Agents get a dialog instead of the whole task closing.
        if (agentMode) {
            DialogHelper.showDialog(this)
        } else {
            finishAffinity()
        }
    }

    override fun onPaymentPrepared() {
        sessionViewModel = ViewModelProvider(this).get(SessionData::class.java)

        val accessIds = intent.getLongArrayExtra(ARG_PAYMENT_APPLICATION_IDS)?.toList() ?: listOf()
        val updates = SingleEventLiveData<Boolean>()
        // Observed on the process lifecycle, so loading into sessionViewModel is not bound to this
        // activity's lifecycle.
        ItemAsyncOps.getItems().observeOnce(
            ProcessLifecycleOwner.get(),
            SessionDataObserver(sessionViewModel, accessIds, updates)
        )
    }

    override fun onPrimaryClick() {
        // The outcome passed here has no payment result, so an intent id comes only from the
        // zero-fee agent branch.
        startPaymentFlow {
            onPaymentSucceeded(PaymentOutcome(null, null, null))
        }
    }

    override fun hasOptionsMenu() = true

    override fun shouldObserveResult() = true

    override fun onPaymentSucceeded(paymentOutcome: PaymentOutcome) {
        // With a zero agent fee the id comes from the view model, otherwise from the outcome's
        // payment intent. A null id skips traveller updates and navigation.
        val paymentIntentId = if (agentMode && ConfigStore.getInt("FEE_AMOUNT_AGENT") == 0) {
            viewModel.paymentIntentId
        } else {
            paymentOutcome.paymentResult?.intent?.id
        }
        paymentIntentId?.let {

            val dataSet = sessionViewModel
            val method = paymentMethodType
            val methods = viewModel.paymentMethods
            // The timestamp falls back to 0 when no server time is known.
            val payment = Payment(
                method,
                paymentIntentId,
                ServerTimeHolder.getDate()?.time ?: 0,
                listOf()
            )
            // A traveller matching several methods keeps the notes of the last match, and
            // unmatched travellers are left unchanged.
            dataSet.travellers.forEach { enrollment -> // Update the payment for applications
                val pairs = methods.filter { item ->
                    enrollment.applicationNumber == item.applicationUid
                }
                pairs.forEach { item ->
                    enrollment.payment = payment
                    enrollment.type = ApplicationType.SUBMISSION
                    enrollment.notes = item.key
                }
            }
            val updates = ItemAsyncOps.updateItems(dataSet.travellers)
            updates.observeOnce(this, Observer<Boolean> {
                startActivity(
                    SubmitActivity.createIntent(
                        this,
                        passengerCounts
                    )
                )
                finish()
            })
        }

        // Runs whether or not an intent id was found.
        val paymentId = this.paymentId
        this.savePaymentResult(
            paymentOutcome,
            paymentId,
            this.paymentMethodType,
            engagementTime
        )
    }

    companion object {
        @JvmStatic
        fun createIntent(
            context: Context,
            applicationIds: List<Long>,
            emails: List<String>
        ): Intent {
            return Intent(context, ETAPaymentActivity::class.java).apply {
                putExtra(
                    ARG_PAYMENT_APPLICATION_IDS,
                    applicationIds.toLongArray()
                )
                putStringArrayListExtra(
                    ARG_AVAILABLE_EMAILS,
                    emails.let {
                        // Copied into an ArrayList because the extra requires that type.
                        ArrayList(it)
                    })
            }
        }
    }
}
