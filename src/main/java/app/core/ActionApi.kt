/*
 * Retrofit endpoint that posts AppVersionInfo with the country code in the path and returns an
 * UpdateCheckResponse.
 */
package app.core

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface ActionApi {
    @POST("appv/check/action/{cid}")
    fun checkAction(@Path("cid") countryCode: String, @Body body: AppVersionInfo): Call<UpdateCheckResponse>
}
