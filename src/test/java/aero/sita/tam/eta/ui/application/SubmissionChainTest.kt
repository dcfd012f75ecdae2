package aero.sita.tam.eta.ui.application

import aero.sita.android.mobile.payment.PayWithCreditCardActivity
import aero.sita.tam.eta.R
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import app.core.ApiManager
import app.core.ApplicationEntry
import app.core.ApplicationRepository3
import app.core.ApplicationStage
import app.core.CardAsyncOps
import app.core.Choice
import app.core.ConfigStore
import app.core.DatabaseManager
import app.core.IdDocument
import app.core.ItemAsyncOps
import app.core.Note
import app.core.ApplicationType
import app.core.PassportRepository
import app.core.PlaceRepositoryImpl
import app.core.QuestionId
import app.core.QuestionMapper
import app.core.RecordTransformer
import app.core.ScanResult
import app.core.TravelRecordMapper
import app.core.TripRepository
import app.core.data.await
import backend.TestBackend
import billing.CardGateway
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.StripeIntentResult
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.view.CardMultilineWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Issue 9's payment and submission, reached as the hub reaches them: ETAPaymentActivity from
 * ETAPaymentActivity.createIntent with the application ids, SubmitActivity from ETAPaymentActivity's
 * createIntent with the paid ids.
 */
@RunWith(RobolectricTestRunner::class)
class SubmissionChainTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        TestBackend.server
        TestBackend.online()
        ApiManager.setConfig(Choice.current().env)
        ConfigStore.store["ENV_KEY_STRIPE_PAYMENT_PUBLISHABLE_KEY"] = "pk_test_local"
        ConfigStore.store["FEE_AMOUNT_TRAVELLER"] = "2000"
        ConfigStore.store["FEE_CURRENCY_TRAVELLER"] = "AUD"
        Robolectric.setupContentProvider(InitializationProvider::class.java, "aero.sita.tam.eta.androidx-startup")
        DatabaseManager.databaseHolder.database = null
        DatabaseManager.initDatabase("2468")
    }

    /** A traveller with a passport and an application at [stage]; returns the stored application's id. */
    private fun storeApplication(stage: ApplicationStage): Long {
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        PassportRepository.insertPassport(IdDocument(ScanResult(
            "PA1234567", "P", "JANE", "CITIZEN", "CITIZEN<<JANE", "F", "1990-01-02", "AUS", null, "2031-03-05",
            "2021-03-05", null, "AUS", "PASSPORT OFFICE", "SYDNEY", "1", null, null, null, null,
            "P<AUSCITIZEN<<JANE", null, true, null), false, travellerId)).await()
        val store = QuestionMapper(context)
        val repository = ApplicationRepository3(PlaceRepositoryImpl, RecordTransformer(TravelRecordMapper(context), store))
        val draft = repository.observeById(travellerId).await()!!
        draft.stage = stage
        draft.entries = listOf(ApplicationEntry(QuestionId.TEMP_VISA, "No", "No"))
        assertEquals(true, repository.saveApplication(draft).await())
        return ItemAsyncOps.getItems().await()!!.single().id
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The card that PayWithCreditCardActivity hands back once its widget accepts it. */
    private fun cardResult(): Intent {
        val screen = Robolectric.buildActivity(PayWithCreditCardActivity::class.java).setup().get()
        screen.findViewById<CardMultilineWidget>(aero.sita.android.mobile.payment.R.id.card_multiline_widget).apply {
            setCardNumber("4242424242424242")
            setExpiryDate(12, 2040)
            setCvcCode("123")
        }
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<Button>(aero.sita.android.mobile.payment.R.id.pay_button).performClick()
        return shadowOf(screen).resultIntent
    }

    @Test
    fun paymentIsShownAndTheBillingStandInAnswersUnpaid() {
        val id = storeApplication(ApplicationStage.PAYMENT)
        val payment = Robolectric.buildActivity(ETAPaymentActivity::class.java,
            ETAPaymentActivity.createIntent(context, listOf(id), listOf("jane@example.com"))).setup().get()
        assertEquals("\$20.00 AUD", payment.findViewById<TextView>(R.id.payment_fee).text.toString())

        payment.findViewById<Button>(R.id.primaryButton).performClick()
        idleUntil { shadowOf(payment).peekNextStartedActivityForResult() != null }
        val card = shadowOf(payment).peekNextStartedActivityForResult()
        assertEquals(PayWithCreditCardActivity::class.java.name, card.intent.component!!.className)

        shadowOf(payment).receiveResult(card.intent, Activity.RESULT_OK, cardResult())
        idleUntil { ShadowDialog.getLatestDialog() != null }
        val said = ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)
        assertEquals(context.getString(R.string.payment_not_taken), said.text.toString())
        // unpaid: no submission was started and the application still waits for payment
        val started = generateSequence { shadowOf(payment).nextStartedActivity }.map { it.component!!.className }.toList()
        assertEquals(listOf(PayWithCreditCardActivity::class.java.name), started)
        assertEquals(0L, ItemAsyncOps.getItems().await()!!.single().completedOn)
    }

    /** Billing set to paid by test code: the intent is confirmed as succeeded. */
    class PaidGateway : CardGateway() {
        override fun confirm(params: ConfirmPaymentIntentParams, callback: ApiResultCallback<PaymentIntentResult>) =
            callback.onSuccess(PaymentIntentResult(intent(params.clientSecret, "succeeded", null), StripeIntentResult.Outcome.SUCCEEDED, null))
    }

    @After
    fun unpaid() {
        CardGateway.current = CardGateway()
    }

    @Test
    fun paidApplicationsAreMarkedForSubmissionAndSubmitted() {
        CardGateway.current = PaidGateway()
        val id = storeApplication(ApplicationStage.PAYMENT)
        val payment = Robolectric.buildActivity(ETAPaymentActivity::class.java,
            ETAPaymentActivity.createIntent(context, listOf(id), listOf("jane@example.com"))).setup().get()
        payment.findViewById<Button>(R.id.primaryButton).performClick()
        idleUntil { shadowOf(payment).peekNextStartedActivityForResult() != null }
        shadowOf(payment).receiveResult(shadowOf(payment).nextStartedActivityForResult.intent, Activity.RESULT_OK, cardResult())
        shadowOf(payment).nextStartedActivity
        idleUntil { shadowOf(payment).peekNextStartedActivity() != null }

        val next = shadowOf(payment).nextStartedActivity
        assertEquals(SubmitActivity::class.java.name, next.component!!.className)
        assertEquals(listOf(id), next.getLongArrayExtra("arg_submission_application_ids")!!.toList())
        val paid = ItemAsyncOps.getItems().await()!!.single()
        assertEquals(ApplicationType.SUBMISSION, paid.type)
        assertNotNull(paid.payment!!.transactionId)
        assertNotNull(paid.notes)

        // the submission screen, as ETAPaymentActivity opens it
        val submit = Robolectric.buildActivity(SubmitActivity::class.java, next).setup().get()
        assertEquals("Submitting application(s)", submit.findViewById<TextView>(R.id.title).text.toString())
        idleUntil { submit.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount > 0 }
        assertEquals(1, submit.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }
}
