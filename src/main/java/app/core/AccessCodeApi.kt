/*
 * Declares a Retrofit GET call that sends an access code as a query parameter, with two header
 * values, and returns agency records.
 */
package app.core

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface AccessCodeApi {
    @GET("v1/checkacode")
    fun checkAccessCode(
        @Header("x-api-key") apiKey: String,
        @Header("x-service-token") serviceToken: String,
        @Query("code") accessCode: String
    ): Call<List<AgencyRecord>>
}
