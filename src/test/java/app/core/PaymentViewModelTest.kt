package app.core

import androidx.fragment.app.FragmentActivity
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import backend.TestBackend
import backend.TestBackend.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentViewModelTest {
    private val server = TestBackend.server

    @Before
    fun start() {
        TestBackend.online()
        ApiManager.setConfig(Choice.current().env)
        ConfigStore.store["ENV_KEY_STRIPE_PAYMENT_PUBLISHABLE_KEY"] = "pk_test_local"
        // Android starts the manifest's startup provider, which sets up the process lifecycle that
        // the answer is observed with; it is active while a screen is shown.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "aero.sita.tam.eta.androidx-startup")
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
    }

    @Test
    fun paymentIntentComesFromTheBackendAndStaysUnpaid() {
        // The app pays for its applications before it submits them: the intent is asked for by their uids.
        val uid = UuidGenerator.generateUuid()
        val model = PaymentViewModel(ApplicationProvider.getApplicationContext())

        assertEquals(true, await(model.createPaymentIntent(UserType.Traveller, listOf(uid), "profile-1")))
        assertEquals(uid, model.paymentMethods.single().applicationUid)
        val intent = server.paymentIntents.single { it.clientSecret == model.paymentIntentId }
        assertEquals("requires_payment_method", intent.status)
    }

    @Test
    fun refusedIntentLeavesNoIntentId() {
        val model = PaymentViewModel(ApplicationProvider.getApplicationContext())

        assertEquals(false, await(model.createPaymentIntent(UserType.Traveller, listOf(), "profile-1")))
        assertFalse(runCatching { model.paymentIntentId }.isSuccess)
    }
}
