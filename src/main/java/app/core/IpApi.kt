/*
 * Retrofit interface for a GET on the base URL itself, with the format query parameter added.
 */
package app.core

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface IpApi {
    @GET(".")
    fun fetchIp(@Query("format") format: String): Call<IpResponse>
}
