/*
 * Retrofit interface for two face-image endpoints. analyze posts a raw RequestBody and returns
 * untyped JSON, and compare posts a ComparisonRequest and returns a ComparisonResult; both put the
 * country code in the path.
 */
package app.core

import com.google.gson.JsonObject
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface InsightApi {
    @POST("fia/analyze/{cid}")
    fun analyze(@Path("cid") countryCode: String, @Body body: RequestBody): Call<JsonObject>

    @POST("fia/compare/{cid}")
    fun compare(@Path("cid") countryCode: String, @Body body: ComparisonRequest): Call<ComparisonResult>
}
