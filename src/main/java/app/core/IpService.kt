/*
 * Declares the GET call that requests the IP address with a format query.
 */
package app.core

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.Call

interface IpService {
    @GET(".")
    fun fetchIp(@Query("format") format: String): Call<IpAddress>
}
