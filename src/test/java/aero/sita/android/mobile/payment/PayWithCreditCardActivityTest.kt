package aero.sita.android.mobile.payment

import android.app.Activity
import android.widget.Button
import app.core.BaseApplication
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.view.CardMultilineWidget
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = PayWithCreditCardActivityTest.App::class)
class PayWithCreditCardActivityTest {
    /** A host whose injector has nothing to inject: the card screen takes no injected member. */
    class App : BaseApplication(), HasAndroidInjector {
        override fun androidInjector(): AndroidInjector<Any> = AndroidInjector { }
    }

    @Test
    fun invalidCardIsRefusedAndValidCardIsHandedBack() {
        val screen = Robolectric.buildActivity(PayWithCreditCardActivity::class.java).setup().get()
        val card = screen.findViewById<CardMultilineWidget>(R.id.card_multiline_widget)
        val pay = screen.findViewById<Button>(R.id.pay_button)

        card.setCardNumber("4242424242424241")
        card.setExpiryDate(12, 2040)
        card.setCvcCode("123")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(pay.isEnabled)

        card.setCardNumber("4242424242424242")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(pay.isEnabled)
        pay.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val params = shadowOf(screen).resultIntent
            .getParcelableExtra<PaymentMethodCreateParams>("arg_payment_method_create_params")
        assertNotNull(params)
        assertTrue(screen.isFinishing)
    }
}
