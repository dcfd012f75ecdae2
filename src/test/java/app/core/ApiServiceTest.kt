/*
 * Tests that drive the app's API client against a shared in-process backend and take each reply as
 * the first value of the returned flow. The backend keeps state between calls, so each test runs
 * its calls in a fixed order: something found after ADD must be gone after DELETE. One test swaps
 * in a logger that collects errors, runs the exemption-saving flow, and checks both the emitted UI
 * state and the locally stored exemption list. The face test builds two synthetic PNG frames and
 * checks the liveness decision the backend returns for them.
 */
package app.core

import aero.sita.android.bsh.common.model.BlockDeviceIDRequest
import aero.sita.android.tam.traveller.model.ExemptionRecord
import android.os.Bundle
import backend.TestBackend
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

/**
 * The ktor client (ApiService, bearer token from TokenManager) against the backend replacement, with the
 * configuration that the app's start (EtaApplication.onCreate: ExemptionSyncer with Choice.current().bshEnv) sets.
 */
@RunWith(RobolectricTestRunner::class)
class ApiServiceTest {
    /**
     * The backend object is shared, so state such as its blocked-device set carries over from one
     * call to the next within a test.
     */
    private val server = TestBackend.server

    @Test
    fun deviceBlockListIsCheckedAddedAndRemoved() {
        val device = BlockDeviceIDRequest(deviceId = "device-42")
        // Blocks on the flow and takes only its first emission, which is the ApiResult the
        // assertions cast and check.
        fun call(type: DeviceRequestType) = runBlocking { ApiService.manageDevice(device, type).first() }

        // Before ADD the device is unknown, so FIND must come back as an HTTP error with code 404.
        // The cast fails the test if any other result type arrives.
        assertEquals(404, (call(DeviceRequestType.FIND) as ApiResult.HttpError).code)
        assertTrue(call(DeviceRequestType.ADD) is ApiResult.Success)
        assertTrue(call(DeviceRequestType.FIND) is ApiResult.Success)
        assertTrue("device-42" in server.blockedDevices)
        assertTrue(call(DeviceRequestType.DELETE) is ApiResult.Success)
        // A second 404 after DELETE shows that the removal reached the backend.
        assertEquals(404, (call(DeviceRequestType.FIND) as ApiResult.HttpError).code)
    }

    @Test
    fun exemptionRecordIsAddedFoundAndDeleted() {
        val key = ExemptionKey("PA1234567", "GBR", "1990-02-03")
        fun call(type: RequestType) = runBlocking { ApiService.manageExemption(type, key).first() }

        assertTrue(call(RequestType.ADD) is ApiResult.Success)
        assertTrue(call(RequestType.FIND) is ApiResult.Success)
        assertTrue(call(RequestType.DELETE) is ApiResult.Success)
        assertEquals(404, (call(RequestType.FIND) as ApiResult.HttpError).code)
    }

    @Test
    fun theFirstExemptionIsStoredWithNoErrorLogged() {
        val errors = mutableListOf<Throwable>()
        // Replaces the global logger so that any error the flow logs lands in the list. It is set
        // back to null before the assertions.
        ErrorReporter.logger = object : AnalyticsLogger {
            override fun logEvent(name: String, params: Bundle) {}
            override fun logEvent(name: AnalyticsEvent, params: Bundle) {}
            override fun logError(t: Throwable) { errors.add(t) }
        }
        val document = IdDocument(number = "PA7654321", issuingCode = "GBR", dateOfBirth = "1990-02-03")
        assertEquals(ExemptionUiState.Saved, runBlocking { TravelDocumentFlows.createFlow(document, RequestType.ADD).first() })
        ErrorReporter.logger = null
        assertEquals(listOf<Throwable>(), errors)
        // ExemptionRecord takes number, date of birth and issuing code in that order, unlike the
        // named arguments of IdDocument above.
        assertTrue(ExemptionRecord.containsRecord(ExemptionRecord.loadExemptionList(), ExemptionRecord("PA7654321", "1990-02-03", "GBR")))
    }

    @Test
    fun faceAnalysisTellsAMovingFaceFromAStillPicture() {
        fun analyse(vararg frames: String): String {
            // Builds {"frames":["a","b"]}. Each base64 frame is quoted, and the frames are joined
            // with commas between the fixed prefix and suffix.
            val request = frames.joinToString(",", "{\"frames\":[", "]}") { "\"$it\"" }
            val result = runBlocking { ApiService.analyzeFaces(request).first() } as ApiResult.Success
            // The decision sits at video.liveness_result.decision in the JSON body. A result that
            // is not Success makes the cast on the line above fail.
            return result.value.getAsJsonObject("video").getAsJsonObject("liveness_result").get("decision").asString
        }
        // Offsets 30 and 50 shift the dark square 20 pixels between the two frames, while two
        // frames at offset 30 are identical.
        assertEquals("LIVE", analyse(frame(30), frame(50)))
        assertEquals("SPOOF", analyse(frame(30), frame(30)))
    }

    /** A grey PNG whose face-sized square starts at the given offset, as base64. */
    private fun frame(offset: Int): String {
        val img = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 96) for (x in 0 until 96) {
            // Pixels with x in offset..offset+30 and y in 30..60 form a 31 by 31 square of value
            // 40 on a background of 160. With offset 30 the square spans x 30 to 60.
            val v = if (x in offset..offset + 30 && y in 30..60) 40 else 160
            // Writing the same value to red, green and blue gives grey. For example, 40 becomes
            // 0x282828.
            img.setRGB(x, y, (v shl 16) or (v shl 8) or v)
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "png", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }
}
