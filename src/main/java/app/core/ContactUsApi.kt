/*
 * Retrofit endpoint that posts an EnquiryForm to contactUs/v2, with the country code as the path
 * segment.
 */
package app.core

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface ContactUsApi {
    @POST("contactUs/v2/{cid}")
    fun submitContact(@Path("cid") countryCode: String, @Body body: EnquiryForm): Call<BasicResponse>
}
