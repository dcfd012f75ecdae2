/*
 * Collects card details in a Stripe card widget and returns them to the calling activity as
 * payment-method parameters. The pay button starts disabled, and the widget's validity callback
 * switches it on and off. A click puts the widget's params in a result Intent under
 * "arg_payment_method_create_params", sets RESULT_OK and finishes.
 */
package aero.sita.android.mobile.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ScrollView
import app.core.BaseActivity
import app.core.Money
import com.stripe.android.view.CardMultilineWidget
import com.stripe.android.view.CardValidCallback

class PayWithCreditCardActivity : BaseActivity(), CardValidCallback {
    override fun onOrientationChanged(newOrientation: Int) {
        super.onOrientationChanged(newOrientation)
        adjustMargins(newOrientation, listOf(findViewById<ScrollView>(R.id.pay_form)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_with_credit_card)

        // The button shows the price only when the caller passed a Money extra; otherwise it keeps
        // the text from the layout.
        if (intent.hasExtra("arg_payment_details")) {
            val details = intent.getSerializableExtra("arg_payment_details") as Money
            findViewById<Button>(R.id.pay_button).text = getString(R.string.pay_button_text, details.displayPrice)
        }

        findViewById<Button>(R.id.pay_button).apply {
            // The button stays disabled until onInputChanged reports valid card input.
            isEnabled = false
            setOnClickListener {
                Intent().apply {
                    putExtra(
                        "arg_payment_method_create_params",
                        this@PayWithCreditCardActivity.findViewById<CardMultilineWidget>(R.id.card_multiline_widget).paymentMethodCreateParams
                    )
                    setResult(Activity.RESULT_OK, this)
                    finish()
                }
            }
        }

        findViewById<CardMultilineWidget>(R.id.card_multiline_widget).setCardValidCallback(this)
    }

    override fun onInputChanged(isValid: Boolean, invalidFields: Set<CardValidCallback.Fields>) {
        // Each input change sets the button from isValid, so a field that turns invalid disables
        // the button again.
        findViewById<Button>(R.id.pay_button).isEnabled = isValid
    }

    override fun useHomeIcon() = true
}
