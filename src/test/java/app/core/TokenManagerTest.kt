package app.core

import aero.sita.android.bsh.common.model.BlockDeviceIDRequest
import backend.TestBackend
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The ktor token client (client-credentials grant) against the backend replacement, as the app's start configures it. */
@RunWith(RobolectricTestRunner::class)
class TokenManagerTest {
    private val server = TestBackend.server

    @Test
    fun tokenIsFetchedOnceReusedAndRefusedToAnUnknownClient() {
        TokenManager.clearToken()
        val first = runBlocking { TokenManager.fetchToken().first() }.value!!
        assertEquals("Bearer", first.tokenType)
        // The stored token answers the next call without asking the server again.
        val secret = server.clients.remove(TokenManager.config.clientId)!!
        try {
            assertSame(first, runBlocking { TokenManager.fetchToken().first() }.value)
            TokenManager.clearToken()
            assertNull(runBlocking { TokenManager.fetchToken().first() }.value?.accessToken)
        } finally {
            server.clients[TokenManager.config.clientId] = secret
            TokenManager.clearToken()
        }
    }

    @Test
    fun aTokenTheServerNoLongerHonoursIsRefreshedAndTheRequestAnswered() {
        val device = BlockDeviceIDRequest(deviceId = "device-43")
        fun find() = runBlocking { ApiService.manageDevice(device, DeviceRequestType.FIND).first() }
        assertEquals(404, (find() as ApiResult.HttpError).code)
        // The server drops the tokens it issued, as when they expire: the unauthorised answer fetches a new one.
        server.tokens.clear()
        assertEquals(404, (find() as ApiResult.HttpError).code)
    }
}
