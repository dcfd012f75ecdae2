/*
 * Retrofit interface for two POST endpoints keyed by a contact id in the path. One registers a
 * token-refresh request, and the other sends a device payload.
 */
package app.core

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface PushNotificationApi {

    @POST("pushNotification/register/{cid}")
    fun registerPushNotification(@Path("cid") contactId: String, @Body tokenRefreshRequest: TokenRefreshRequest): Call<ResultResponse>

    @POST("pushNotification/send/{cid}")
    fun sendPushNotification(@Path("cid") contactId: String, @Body devicePayloadRequest: DevicePayloadRequest): Call<StatusResponse>
}
