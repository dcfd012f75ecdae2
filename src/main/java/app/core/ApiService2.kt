/*
 * Declares the Retrofit endpoints for form submission and one-time PIN generation and validation,
 * each keyed by a project id in the cid path segment. Calls come back unstarted, so the caller
 * chooses between execute and enqueue.
 */
package app.core

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * @hide
 */
interface ApiService2
{
    // The body is a raw RequestBody sent as given; the other endpoints serialize their request
    // objects through the Gson converter.
    @POST("MpcServices/submission/v2/{cid}")
    fun submitForm(@Path("cid") projectId: String,
                   @Header("X-uid") userId: String,
                   @Header("X-transaction-key") uniqueKey: String,
                   @Body body: RequestBody): Call<ConfirmationResponse>

    @POST("MpcServices/oneTimePin/v1/generateAndSendOTP/{cid}")
    fun generateOtp(@Path("cid") projectId: String,
                    @Body contactAddressInfo: ContactAddressRequest): Call<PinVerificationResult>

    @POST("MpcServices/oneTimePin/v1/validateOTP/{cid}")
    fun validateOtp(@Path("cid") projectId: String,
                    @Body contactPinInfo: ContactPinRequest): Call<PinVerificationStatus>
}
