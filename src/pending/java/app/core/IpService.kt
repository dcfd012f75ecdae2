package app.core

import app.core.coS
import app.core.cpi
import retrofit2.Call

/**
 * Created through ApiClient3, so calls go to its base URL.
 */
interface IpService {
    @coS(".")
    fun fetchIp(@cpi("format") format: String): Call<IpAddress>
}
