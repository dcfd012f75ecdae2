/*
 * Retrofit interface for a one-time-pin flow. sendOtp posts the contact address, validateOtp posts
 * the pin, and submitApplication posts the application body; all three fill the {cid} path segment
 * from the country code.
 */
package app.core

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface OtpApi {
    @POST("MpcServices/oneTimePin/v1/generateAndSendOTP/{cid}")
    fun sendOtp(@Path("cid") countryCode: String, @Body body: ContactAddressRequest): Call<AuthStatusResponse>

    @POST("MpcServices/oneTimePin/v1/validateOTP/{cid}")
    fun validateOtp(@Path("cid") countryCode: String, @Body body: ContactPinRequest): Call<VerificationStatusResponse>

    /**
     * Both headers are nullable, and Retrofit omits a header whose value is null.
     */
    @POST("MpcServices/submission/v2/{cid}")
    fun submitApplication(@Path("cid") countryCode: String, @Header("X-uid") emailOrPhone: String?, @Header("X-transaction-key") transactionKey: String?, @Body bodynew: RequestBody): Call<ConfirmationResponse>
}
