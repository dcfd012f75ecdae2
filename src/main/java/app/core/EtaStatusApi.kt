/*
 * Retrofit call that posts a TravelDocumentRequest to the status-check path for a country code and
 * returns a VisaStatusResponse.
 */
package app.core

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface EtaStatusApi {
    @POST("etasubmission/checkstatus/{cid}")
    fun checkStatus(@Path("cid") countryCode: String, @Body body: TravelDocumentRequest): Call<VisaStatusResponse>
}
