/*
 * Fetches the outgoing IP address through IpService and returns a SingleLiveEvent at once, which
 * IpCallback fills later. The callback sets the body on a 2xx response and sets null on any other
 * code or failure, logging the error through ErrorReporter.
 */
package app.core

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Object responsible for fetching the outgoing IP address.
 */
object IpRepository {

    var ipService: IpService = ApiClient3.createService(IpService::class.java)

    /**
     * Fetch the IP address.
     */
    fun fetchIpAddress() : SingleLiveEvent<IpAddress> {
        val out = SingleLiveEvent<IpAddress>()
        ipService.fetchIp("json").enqueue(IpCallback(out))
        return out
    }
    
    /**
     * Callback for API
     */
    class IpCallback<T: Any>(private val liveData : SingleLiveEvent<T>) : Callback<T> {

        override fun onResponse(call: Call<T>, response: Response<T>) {

            // Codes 200 to 299 count as success, and a null body is still set as the value.
            if(response.code() in 200..299){
                val result = response.body()
                liveData.value = result
                return
            }

            // Error path
            val error = response.errorBody()

            // The error body text becomes the message, or "undefined" when there is no error body.
            postError(AppRuntimeException("${error?.string() ?: "undefined" }"))
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            postError(t)
        }

        private fun postError(t: Throwable) {
            liveData.value = null
            ErrorReporter.logger?.logError(t)
        }

    }
}
