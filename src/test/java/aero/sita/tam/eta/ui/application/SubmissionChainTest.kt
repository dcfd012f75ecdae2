package aero.sita.tam.eta.ui.application

import aero.sita.android.mobile.payment.PayWithCreditCardActivity
import aero.sita.tam.eta.R
import aero.sita.tam.eta.features.application.presentation.ApplicationActivity
import aero.sita.tam.eta.features.application.presentation.pendingpayment.PendingPaymentFragment
import androidx.fragment.app.FragmentActivity
import aero.sita.tam.eta.ui.main.MainActivity
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import app.core.ApiManager
import app.core.RequestBuilder
import app.core.SubmissionManager
import app.core.SubmitCompleteListener
import androidx.lifecycle.ViewModelProvider
import app.core.AppSession
import app.core.PendingPaymentViewHolder
import app.core.ApplicationEntry
import app.core.ApplicationRepository3
import app.core.ApplicationStage
import app.core.CardAsyncOps
import app.core.Choice
import app.core.ClickTargetView
import app.core.EmailPickerDialog
import app.core.EmailPickerView
import app.core.ConfigStore
import app.core.IdDocument
import app.core.ItemAsyncOps
import app.core.Note
import app.core.ApplicationType
import app.core.PassportNavigator2
import app.core.PassportRepository
import app.core.PlaceRepositoryImpl
import app.core.QuestionId
import app.core.QuestionMapper
import app.core.RecordTransformer
import app.core.ScanResult
import app.core.TravelRecordMapper
import app.core.data.await
import app.core.data.unlockApp
import backend.TestBackend
import billing.CardGateway
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.StripeIntentResult
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.view.CardMultilineWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * From the app's start: the main screen (it stops in onResume at a hidden flag, as
 * MainTabsTest shows), then the hub's sendTravellers, which the application flow calls once the pending
 * applications are to be paid (ApplicationActivity itself reads its traveller through a hidden key), opens
 * ETAPaymentActivity; its pay button opens PayWithCreditCardActivity, whose card comes back to it; paid, it
 * opens SubmitActivity.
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
        unlockApp()
    }

    /** A traveller with a passport and an application at [stage]; returns the stored application's id. */
    private fun storeApplication(stage: ApplicationStage, number: String = "PA1234567", sex: String = "F"): Long {
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        PassportRepository.insertPassport(IdDocument(ScanResult(
            number, "P", "JANE", "CITIZEN", "CITIZEN<<JANE", sex, "1990-01-02", "AUS", null, "2031-03-05",
            "2021-03-05", null, "AUS", "PASSPORT OFFICE", "SYDNEY", "1", null, null, null, null,
            "P<AUSCITIZEN<<JANE", null, true, null), false, travellerId)).await()
        val store = QuestionMapper(context)
        val repository = ApplicationRepository3(PlaceRepositoryImpl, RecordTransformer(TravelRecordMapper(context), store))
        val draft = repository.observeById(travellerId).await()!!
        draft.stage = stage
        draft.entries = listOf(ApplicationEntry(QuestionId.TEMP_VISA, "No", "No"))
        assertEquals(true, repository.saveApplication(draft).await())
        return ItemAsyncOps.getItems().await()!!.single { it.applicationId == travellerId }.id
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** The payment screen as the hub opens it from the started main screen. */
    private fun payment(id: Long, emails: List<String> = listOf("jane@example.com")): ETAPaymentActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start()
        assertThrows(UnsupportedOperationException::class.java) { main.resume() }
        PassportNavigator2.sendTravellers(main.get(), listOf(id), emails)
        val opened = shadowOf(main.get()).nextStartedActivity
        shadowOf(main.get()).nextStartedActivityForResult // Robolectric lists each start there as well
        return Robolectric.buildActivity(ETAPaymentActivity::class.java, opened).setup().get().also {
            idleUntil { runCatching { it.defaultEmails }.isSuccess } // the screen's applications have loaded
        }
    }

    /** Pays on the card screen that the pay button opened; an invalid card number leaves its button off. */
    private fun payByCard(payment: ETAPaymentActivity) {
        payment.findViewById<Button>(R.id.primaryButton).performClick()
        idleUntil { shadowOf(payment).peekNextStartedActivityForResult() != null }
        val opened = shadowOf(payment).nextStartedActivityForResult.intent
        assertEquals(opened, shadowOf(payment).nextStartedActivity)
        val screen = Robolectric.buildActivity(PayWithCreditCardActivity::class.java, Intent(opened)).setup().get()
        val card = screen.findViewById<CardMultilineWidget>(aero.sita.android.mobile.payment.R.id.card_multiline_widget)
        val pay = screen.findViewById<Button>(aero.sita.android.mobile.payment.R.id.pay_button)
        card.setCardNumber("4242424242424241")
        card.setExpiryDate(12, 2040)
        card.setCvcCode("123")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(pay.isEnabled)
        card.setCardNumber("4242424242424242")
        card.setExpiryDate(12, 2040)
        card.setCvcCode("123")
        shadowOf(Looper.getMainLooper()).idle()
        pay.performClick()
        assertTrue(screen.isFinishing)
        shadowOf(payment).receiveResult(opened, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun paymentIsShownAndTheBillingStandInAnswersUnpaid() {
        val id = storeApplication(ApplicationStage.PAYMENT)
        val payment = payment(id)
        assertEquals("\$20.00 AUD", payment.findViewById<TextView>(R.id.payment_fee).text.toString())

        payByCard(payment)
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle) != null }
        val said = ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)
        assertEquals(context.getString(R.string.payment_not_taken), said.text.toString())
        // unpaid: no submission was started and the application still waits for payment
        assertEquals(null, shadowOf(payment).nextStartedActivity)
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

    /**
     * Paid by test code: the applications are marked for submission and the submission screen opens. The
     * submission's payload names the form engine's current form (FormLauncher.getFormDetails), whose session
     * only the form engine's start makes (FormLauncher.init; nothing in the build calls startFormFlow, and
     * without it the payload fails on a null context): the test makes that session as FormLauncher.init does.
     */
    private fun paidSubmission(): Intent {
        AppSession.instance = AppSession(context)
        android.provider.Settings.Secure.putString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "device-1")
        CardGateway.current = PaidGateway()
        val id = storeApplication(ApplicationStage.PAYMENT)
        val payment = payment(id)
        payByCard(payment)
        idleUntil { shadowOf(payment).peekNextStartedActivity() != null }
        val next = shadowOf(payment).nextStartedActivity
        assertEquals(SubmitActivity::class.java.name, next.component!!.className)
        assertEquals(listOf(id), next.getLongArrayExtra("arg_submission_application_ids")!!.toList())
        val paid = ItemAsyncOps.getItems().await()!!.single()
        assertEquals(ApplicationType.SUBMISSION, paid.type)
        assertNotNull(paid.payment!!.transactionId)
        return next
    }

    /**
     * The submission screen takes the paid application from its queue; the payload names its form key through
     * a hidden string (RequestBuilder.buildPayload), where the submission stops, as the code does. From there
     * the test goes on as SubmissionManager.submit does with a payload: it sends the application to the
     * server (the manager's repository) and hands the answer to SubmitCompleteListener, as the queue does.
     */
    private fun submittedPastTheHiddenFormKey(submit: SubmitActivity): String {
        val stop = assertThrows(UnsupportedOperationException::class.java) { idleUntil { false } }
        assertEquals("hidden: not decoded", stop.message)
        assertTrue(stop.stackTrace.any { it.className == RequestBuilder::class.java.name && it.methodName == "buildPayload" })
        val manager = ViewModelProvider(submit)[SubmissionManager::class.java]
        val item = manager.statusResults.value!!.items.single()
        val payload = """{"travelDocument":{"no":"PA1234567","birthDate":"1990-01-02"}}"""
        val answer = TestBackend.await(manager.applicationRepository.findByName(item.submission.uid, payload, item.submission.notes.orEmpty()))
        SubmitCompleteListener(manager).onChanged(item.apply { hidden = answer?.success ?: false })
        return item.submission.uid
    }

    @Test
    fun paidApplicationsAreSubmittedAndReceived() {
        val submit = Robolectric.buildActivity(SubmitActivity::class.java, paidSubmission()).setup().get()
        val title = submit.findViewById<TextView>(R.id.title)
        assertEquals("Submitting application(s)", title.text.toString())
        assertEquals(1, submit.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        val uid = submittedPastTheHiddenFormKey(submit)
        idleUntil { title.text.toString() == "Application(s) received" }
        assertTrue(TestBackend.server.applications.values.any { it.get("uid").asString == uid })
    }

    @Test
    fun submissionTheServerDoesNotTakeShowsFailed() {
        val submit = Robolectric.buildActivity(SubmitActivity::class.java, paidSubmission()).setup().get()
        val url = System.getProperty("eta.backend.url")
        System.setProperty("eta.backend.url", "http://127.0.0.1:9/")
        try {
            ApiManager.setConfig(Choice.current().env)
            submittedPastTheHiddenFormKey(submit)
            val title = submit.findViewById<TextView>(R.id.title)
            idleUntil { title.text.toString() == "Application(s)\nsubmission failed" }
            // failed, the back button shows and exits through SubmitExitClickListener
            val back = submit.findViewById<View>(R.id.back)
            assertEquals(View.VISIBLE, back.visibility)
            back.performClick()
            assertTrue(submit.isFinishing)
        } finally {
            System.setProperty("eta.backend.url", url)
            ApiManager.setConfig(Choice.current().env)
        }
    }

    // The applications tab's pending-payment row opens the application flow at its last step, whose
    // intent names the traveller through a hidden string (ApplicationActivity.createIntentWithStep): the tap stops
    // there, as the code does, and so does ApplicationActivity, which reads that key as it opens. The flow's
    // pending-payment step, PendingPaymentFragment, runs from there in a host of its own, injected by the app's graph.
    @Test
    fun pendingPaymentStepListsTheApplicationsToPay() {
        storeApplication(ApplicationStage.PAYMENT, "GA7302184", "F")
        storeApplication(ApplicationStage.PAYMENT, "GA1948360", "M")
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start()
        assertThrows(UnsupportedOperationException::class.java) { main.resume() }
        val list = main.get().findViewById<RecyclerView>(R.id.application_list)
        idleUntil { list.adapter!!.itemCount == 3 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // the hidden key's decoder fails on its empty tables
        val hop = assertThrows(StringIndexOutOfBoundsException::class.java) {
            (list.findViewHolderForAdapterPosition(1) as PendingPaymentViewHolder).frontView.performClick()
            idleUntil { false }
        }
        assertTrue(hop.stackTrace.any { it.className.startsWith(ApplicationActivity::class.java.name) && it.methodName == "decodePairs" })
        assertTrue(hop.stackTrace.any { it.className.startsWith(ApplicationActivity::class.java.name) && it.methodName == "createIntentWithStep" })

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val step = PendingPaymentFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, step).commitNow()
        val rows = step.requireView().findViewById<RecyclerView>(R.id.list)
        idleUntil { rows.adapter!!.itemCount == 3 } // the section and the two applications to pay; removing one runs in ApplicationListTest
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 4000)
        // the section header names its strings and colour by the older numbering (pinned beside the app's table)
        val header = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Title payment" to "Subtitle payment", header.findViewById<TextView>(R.id.label).text.toString() to
            header.findViewById<TextView>(R.id.badge).text.toString())
        assertEquals("Jane Citizen", (rows.findViewHolderForAdapterPosition(1) as PendingPaymentViewHolder).itemView
            .findViewById<TextView>(R.id.title).text.toString())
        // each row shows its traveller's passport number
        assertEquals(setOf("GA7302184", "GA1948360"), (1..2).map { rows.findViewHolderForAdapterPosition(it)!!.itemView
            .findViewById<TextView>(R.id.label).text.toString() }.toSet())
    }

    // The payment screen's receipt address opens EmailPickerDialog, and the address picked there is shown.
    @Test
    fun receiptAddressIsPickedInTheEmailDialog() {
        val payment = payment(storeApplication(ApplicationStage.PAYMENT), listOf("jo@example.org", "sam@example.org"))
        val picker = payment.findViewById<EmailPickerView>(R.id.payment_email)
        picker.findViewById<ClickTargetView>(R.id.picker_email).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = payment.supportFragmentManager.findFragmentByTag("EmailPickerDialogFragment") as EmailPickerDialog
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 1000)
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("sam@example.org", picker.findViewById<TextView>(R.id.picker_selected_card_text).text.toString())
        assertFalse(dialog.isAdded)
    }
}
