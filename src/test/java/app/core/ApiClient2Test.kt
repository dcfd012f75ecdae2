/*
 * Each test calls ApiClient2 against the in-process backend replacement, waits for the answer with
 * TestBackend.await, and then checks both the answer and what the replacement recorded (outbox,
 * enquiries, payment intents). The offline test clears the emulated networks so that calls answer
 * null. Two tests use no network. One feeds ConfirmationCallback hand-built error responses while
 * a delegating tracker notes the reported errors. The other parses a configuration answer with
 * Gson. The image helper draws the PNGs that the face comparison scores.
 */
package app.core

import backend.BackendServer
import backend.TestBackend
import backend.TestBackend.await
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

/**
 * The Retrofit client families of ApiClient2 against the backend replacement, with the configuration that the
 * app's start (EtaApplication.onCreate: Choice.current().env) sets. The form engine's configuration request is
 * FormEngineJobsTest's.
 */
@RunWith(RobolectricTestRunner::class)
class ApiClient2Test {
    /**
     * Tests seed and read this server's collections directly. Assertions pick entries by address,
     * secret or last position rather than by total count.
     */
    private val server = TestBackend.server

    @Before
    fun start() {
        // Runs before each test, so every call starts with the replacement reachable.
        TestBackend.online()
    }

    @Test
    fun otpIsSentThenCheckedOnce() {
        val sent = await(ApiClient2.getAccount(ContactAddressRequest("jo@example.org")))!!
        assertEquals(true, sent.success)
        // The PIN is the last six characters of the newest message to that address, so that
        // message must end with the code.
        val pin = server.outbox.last { it.to == "jo@example.org" }.text.takeLast(6)

        // The wrong PIN always differs from the real one: "000000", or "111111" if the real PIN
        // happens to be "000000".
        val wrong = await(ApiClient2.fetchList(ContactPinRequest("jo@example.org", if (pin == "000000") "111111" else "000000")))!!
        assertEquals(false, wrong.pinVerified)
        assertEquals(true, await(ApiClient2.fetchList(ContactPinRequest("jo@example.org", pin)))!!.pinVerified)
        // The same correct PIN is refused the second time, so a PIN verifies only once.
        assertEquals(false, await(ApiClient2.fetchList(ContactPinRequest("jo@example.org", pin)))!!.pinVerified)
    }

    @Test
    fun versionCheckAnswersTheUpdateRuleAndSetsTheServerDate() {
        server.latestVersions["eta"] = "2.1"
        server.minimumVersions["eta"] = "1.5"
        // Clearing the held date first shows that the version check itself sets it, to within a
        // minute of the local clock.
        ServerTimeHolder.setDate(null)

        // With minimum 1.5 and latest 2.1, version 1.4.9 is below the minimum, so an update is
        // needed. Version 2.0 is between the two, so an update is recommended. Version 2.1 equals
        // the latest, so no action is needed.
        val needed = await(ApiClient2.getCart(AppVersionInfo("eta", "1.4.9")))!!
        assertEquals(UpdateAction.APP_UPDATE_NEEDED, needed.updateInfo?.action)
        assertEquals(UpdateAction.APP_UPDATE_RECOMMENDED, await(ApiClient2.getCart(AppVersionInfo("eta", "2.0")))!!.updateInfo?.action)
        assertEquals(UpdateAction.NO_ACTION, await(ApiClient2.getCart(AppVersionInfo("eta", "2.1")))!!.updateInfo?.action)
        assertTrue(Math.abs(ServerTimeHolder.getDate()!!.time - System.currentTimeMillis()) < 60_000)
    }

    @Test
    fun submittedApplicationIsFoundByTravellerAndPaymentStaysUnpaid() {
        // The submitted form carries the document number, birth date and nationality that the
        // status lookup below matches.
        val json = """{"travelDocument":[{"no":"PA1234567","birthDate":"1990-02-03","nationality":"GBR"}]}"""
        val confirmation = await(ApiClient2.postForm(json, "jo@example.org", "tx-1"))!!.confirmation!!

        val traveller = PersonDetails2("PA1234567", "JO", "DOE", "GBR", "1990-02-03", "F")
        val status = await(ApiClient2.getProfile(TravelDocumentRequest(traveller)))!!.visaStatus!!
        assertEquals(DocumentStatus.Referred, status.visaStatus)
        assertEquals(confirmation, status.visaGrantNumber)
        val stranger = traveller.copy(travelDocumentNumber = "PB7654321")
        // Changing only the document number makes the lookup answer NotFound.
        assertEquals(DocumentStatus.NotFound, await(ApiClient2.getProfile(TravelDocumentRequest(stranger)))!!.visaStatus!!.visaStatus)

        val intent = await(ApiClient2.getSearch(UserApplicationsRequest(UserType.Traveller, listOf(confirmation))))!!
        assertTrue(intent.success)
        assertEquals(confirmation, intent.applicationKeys!!.single().applicationUid)
        // No payment is made, so the server's intent with the returned client secret stays unpaid.
        assertEquals("requires_payment_method", server.paymentIntents.single { it.clientSecret == intent.clientSecret }.status)
    }

    @Test
    fun deviceRegistersForPushAndReceivesWhatIsSent() {
        // An empty old token registers the device. The wrong old token "stale" is refused. The
        // current token "token-1" lets token-2 replace it.
        assertEquals(true, await(ApiClient2.getOrders(TokenRefreshRequest("device-7", "token-1", "")))!!.success)
        assertEquals(false, await(ApiClient2.getOrders(TokenRefreshRequest("device-7", "token-2", "stale")))!!.success)
        assertEquals(true, await(ApiClient2.getOrders(TokenRefreshRequest("device-7", "token-2", "token-1")))!!.success)

        assertEquals(true, await(ApiClient2.putOrder(DevicePayloadRequest("device-7", "status changed")))!!.success)
        // The push is addressed to the device's latest token, token-2. The unregistered device-8
        // is refused.
        assertEquals(BackendServer.Message("token-2", "status changed"), server.outbox.last())
        assertEquals(false, await(ApiClient2.putOrder(DevicePayloadRequest("device-8", "hello")))!!.success)
    }

    @Test
    fun faceCompareScoresTheImagesSent() {
        // Both images share the square shade 40 and score 1 within 0.001. A square of 230 against
        // 40 scores below 0.9.
        val face = image(40)
        val same = await(ApiClient2.getSession(ComparisonRequest(face, image(40))))!!
        val other = await(ApiClient2.getSession(ComparisonRequest(face, image(230))))!!
        assertEquals(1f, same.score!!, 0.001f)
        assertTrue(other.score!! < 0.9f)
    }

    @Test
    fun contactUsEnquiryIsStored() {
        val form = EnquiryForm("1990-02-03", "jo@example.org", "Jo", "Where is my ETA?", "GBR", "PA1234567", "STATUS", "2026-01-01T10:00:00", null)
        assertEquals(true, await(ApiClient2.getFeed(form))!!.success)
        assertEquals("Where is my ETA?", server.enquiries.last().get("message").asString)
        // Changing only the email to "nobody" gets the same enquiry refused.
        assertEquals(false, await(ApiClient2.getFeed(form.copy(email = "nobody")))!!.success)
    }

    @Test
    fun offlineCallsAnswerNullWithoutReachingTheServer() {
        org.robolectric.Shadows.shadowOf(
            androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
                .getSystemService(android.net.ConnectivityManager::class.java)
        ).clearAllNetworks()
        // An unchanged enquiry count shows that the offline call never reached the server.
        val before = server.enquiries.size
        val form = EnquiryForm(null, "jo@example.org", null, "Hello", null, null, null, null, null)
        assertNull(await(ApiClient2.getFeed(form)))
        assertEquals(before, server.enquiries.size)
    }

    // A refused answer's error body is reported whole, also when it parses as the answer and is delivered.
    @Test
    fun errorAnswerIsReportedWithItsBody() {
        val tracker = ReporterDelegate.delegate!!
        val reported = mutableListOf<String?>()
        ReporterDelegate.delegate = object : ScreenCallbacks by tracker {
            override fun onError(throwable: Throwable) { reported.add(throwable.message) }
        }
        // The call is only handed to onResponse as an argument; it is never executed.
        val call = ApiClient2.accountService.submitApplication("", "jo@example.org", "tx-9", "{}".toRequestBody())
        val data = SingleEventLiveData<ConfirmationResponse>()
        val busy = """{"success":false,"errorMessage":"Server busy"}"""
        // A 503 whose JSON body parses as ConfirmationResponse is still delivered, carrying its
        // errorMessage.
        ApiClient2.ConfirmationCallback(data).onResponse(call, Response.error(503, busy.toResponseBody("application/json".toMediaType())))
        // Read before the second response overwrites the value.
        val delivered = data.value
        // The plain-text 502 body does not parse, so the value becomes null, yet the whole body is
        // still reported.
        ApiClient2.ConfirmationCallback(data).onResponse(call, Response.error(502, "Bad gateway".toResponseBody("text/plain".toMediaType())))
        // Restored before the assertions, so a failing assertion still leaves the app's tracker in
        // place.
        ReporterDelegate.delegate = tracker
        assertEquals("Server busy", delivered!!.errorMessage)
        assertNull(data.value)
        assertEquals(listOf(busy, "Bad gateway"), reported)
    }

    // A configuration answer keeps each name/value entry of its appConfigs list.
    @Test
    fun configAnswerKeepsItsEntries() {
        val entries = """[{"idAppConfiguration":7,"configName":"FEE_AMOUNT_AGENT","configValue":"12"}]"""
        val answer = Gson().fromJson("""{"success":true,"appConfigs":$entries}""", AppConfigResponse::class.java)
        // Comparing parsed trees rather than strings checks only names and values, not spacing.
        assertEquals(JsonParser.parseString(entries), Gson().toJsonTree(answer.appConfigs))
    }

    /** A plain grey PNG with a darker square, as base64. */
    private fun image(square: Int): String {
        val img = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 96) for (x in 0 until 96) {
            // Pixels 24 to 72 inclusive on both axes form a 49 by 49 square of the given shade;
            // the rest is 128.
            val v = if (x in 24..72 && y in 24..72) square else 128
            // The same value in the red, green and blue channels gives a grey, for example 40
            // becomes 0x282828.
            img.setRGB(x, y, (v shl 16) or (v shl 8) or v)
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "png", out)
        // ComparisonRequest takes the images as base64 strings of the PNG bytes.
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }
}
