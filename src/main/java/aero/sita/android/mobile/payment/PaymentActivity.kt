package aero.sita.android.mobile.payment

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.core.ButtonListener
import app.core.ConfigStore
import app.core.DialogButtonsView
import app.core.EmailPickerView
import app.core.Money
import app.core.PaymentIntentCallback
import app.core.PaymentMethod2
import app.core.PaymentOutcome
import app.core.PaymentViewModel
import app.core.SingleEventLiveData
import app.core.UserType
import billing.CardGateway
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.model.StripeIntent

/**
 * Base of the payment screen: shows the fee for the selected applications and the receipt emails, asks the
 * backend for a payment intent, takes the card on PayWithCreditCardActivity and has it confirmed, then hands
 * a succeeded payment to the subclass. A payment that is not taken is reported on screen.
 */
abstract class PaymentActivity : AppCompatActivity(), ButtonListener {
    /** Ids of the applications paid for. */
    abstract val passengerCounts: List<Long>
    /** Addresses the receipt may go to. */
    abstract val selectedEmails: List<String>
    abstract val layoutId: Int
    /** Unique ids of the applications, sent for the payment intent. */
    abstract val defaultEmails: List<String>
    abstract val passengerType: UserType
    /** Profile id logged with the payment. */
    abstract val paymentId: String
    open val showsBackButton: Boolean get() = true
    // Google Pay is a stand-in in this build that takes no payment: only the card is offered.
    open val isGooglePayEnabled: Boolean get() = false

    internal lateinit var viewModel: PaymentViewModel
    var paymentMethodType: PaymentMethod2 = PaymentMethod2.CARD
    var engagementTime: Long = 0L
    private var whenNothingToPay: () -> Unit = {}

    abstract fun onPaymentPrepared()

    abstract fun onPaymentSucceeded(paymentOutcome: PaymentOutcome)

    open fun closeActivity() = finish()

    open fun closeAll() = finish()

    open fun hasOptionsMenu() = false

    open fun shouldObserveResult() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        supportActionBar?.setDisplayHomeAsUpEnabled(showsBackButton)
        viewModel = ViewModelProvider(this, viewModelFactory { initializer { PaymentViewModel(application) } })
            .get(PaymentViewModel::class.java)
        onPaymentPrepared()
        engagementTime = System.currentTimeMillis()
        findViewById<TextView>(R.id.payment_fee).text = fee().displayPrice
        findViewById<EmailPickerView>(R.id.payment_email).setAvailableEmails(selectedEmails)
        findViewById<DialogButtonsView>(R.id.payment_buttons).setListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean = hasOptionsMenu()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) closeActivity() else closeAll()
        return true
    }

    override fun onSecondaryClick() = closeActivity()

    /** The fee per application of the user type, times the applications paid for. */
    private fun fee(): Money {
        val type = if (passengerType == UserType.Agent) "AGENT" else "TRAVELLER"
        return Money(ConfigStore.getString("FEE_CURRENCY_$type", ""),
            ConfigStore.getInt("FEE_AMOUNT_$type", 0) * passengerCounts.size)
    }

    /** Creates the payment intent, then takes the card; with nothing to pay, runs [whenFree] instead. */
    fun startPaymentFlow(whenFree: () -> Unit) {
        whenNothingToPay = whenFree
        viewModel.createPaymentIntent(passengerType, defaultEmails, paymentId).observe(this) { created ->
            when {
                created != true -> showNotPaid(null)
                fee().amount == 0 -> whenNothingToPay()
                else -> startActivityForResult(Intent(this, PayWithCreditCardActivity::class.java)
                    .putExtra("arg_payment_details", fee()), REQUEST_CARD)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val card = data?.getParcelableExtra<PaymentMethodCreateParams>("arg_payment_method_create_params")
        if (requestCode != REQUEST_CARD || resultCode != RESULT_OK || card == null) return
        paymentMethodType = PaymentMethod2.CARD
        val outcome = SingleEventLiveData<PaymentOutcome>()
        outcome.observe(this) {
            if (it.paymentResult?.intent?.status == StripeIntent.Status.Succeeded) {
                onPaymentSucceeded(it)
            } else {
                savePaymentResult(it, paymentId, paymentMethodType, engagementTime)
                showNotPaid(it.paymentResult?.failureMessage ?: it.description)
            }
        }
        CardGateway.current.confirm(ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(card,
            viewModel.paymentIntentId), PaymentIntentCallback(outcome))
    }

    fun savePaymentResult(outcome: PaymentOutcome, profileId: String, method: PaymentMethod2, startTime: Long) =
        viewModel.trackConfirmResult(outcome, profileId, method, startTime, true)

    private fun showNotPaid(reason: String?) {
        AlertDialog.Builder(this)
            .setTitle(R.string.payment_not_taken)
            .setMessage(reason ?: getString(R.string.payment_not_started))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private companion object {
        const val REQUEST_CARD = 7001
    }
}
