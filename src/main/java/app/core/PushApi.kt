/*
 * Retrofit interface with two push-notification calls: registerPush posts a TokenRefreshRequest
 * and sendPush posts a DevicePayloadRequest, both with the country code in the path.
 */
package app.core

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface PushApi {
    @POST("pushNotification/register/{cid}")
    fun registerPush(@Path("cid") countryCode: String, @Body body: TokenRefreshRequest): Call<SuccessResponse>

    @POST("pushNotification/send/{cid}")
    fun sendPush(@Path("cid") countryCode: String, @Body body: DevicePayloadRequest): Call<StatusResponse>
}
