package app.core

import backend.TestBackend
import backend.TestBackend.await
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The public-IP lookup (ApiClient3) against the backend replacement, with the app's start. */
@RunWith(RobolectricTestRunner::class)
class IpRepositoryTest {
    @Test
    fun callerAddressComesBack() {
        TestBackend.online()
        assertEquals("127.0.0.1", await(IpRepository.fetchIpAddress())!!.ip)
    }
}
