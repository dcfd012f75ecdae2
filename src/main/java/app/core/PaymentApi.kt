/*
 * Retrofit call that posts a UserApplicationsRequest to generate a payment intent for a country
 * code, returning ApplicationKeysResponse.
 */
package app.core

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface PaymentApi {
    @POST("payment/v2/generateintent/{cid}")
    fun generateIntent(@Path("cid") countryCode: String, @Body body: UserApplicationsRequest): Call<ApplicationKeysResponse>
}
