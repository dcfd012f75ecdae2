package app.core

import backend.TestBackend
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The ktor token client (client-credentials grant) against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostTestApp::class)
class TokenManagerTest {
    private val server = TestBackend.server

    @Test
    fun tokenIsFetchedOnceThenReused() {
        server.clients["app-client"] = "s3cret"
        TokenManager.clearToken()
        TokenManager.enable(ApiConfig("LOCAL", "app-client", server.bshUrl, server.url + "token", clientSecret = "s3cret", isProduction = false))

        val first = runBlocking { TokenManager.fetchToken().first() }.value!!
        assertEquals("Bearer", first.tokenType)
        // The stored token answers the next call without asking the server again.
        server.clients.remove("app-client")
        assertSame(first, runBlocking { TokenManager.fetchToken().first() }.value)
    }

    @Test
    fun refusedClientGetsNoAccessToken() {
        TokenManager.clearToken()
        TokenManager.enable(ApiConfig("LOCAL", "unknown", server.bshUrl, server.url + "token", clientSecret = "x"))
        assertNull(runBlocking { TokenManager.fetchToken().first() }.value?.accessToken)
    }
}
