/*
 * Requests the caller's IP record through ApiClient3 and delivers it through a
 * SingleEventLiveData; IpCallback turns every outcome into exactly one value.
 */
package app.core

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object IpLookup {
    /**
     * Created on first access to IpLookup, which also triggers ApiClient3's Retrofit setup.
     */
    var ipService = ApiClient3.createService(IpApi::class.java)

    fun fetchIp(): SingleEventLiveData<IpResponse> {
        val result =
                SingleEventLiveData<IpResponse>()

        ipService.apply {
            fetchIp("json")
                .enqueue(
                        IpCallback(result)
                )
        }

        return result
    }

    class IpCallback<T>(private val result: SingleEventLiveData<T>)
        : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            // Only raw codes 200 to 299 count as success, so the offline code 600 from ApiClient3
            // goes to notifyError.
            if (response.raw().code >= 200 && response.raw().code < 300) {
                // Uses setValue rather than postValue because Retrofit on Android delivers enqueue
                // callbacks on the main thread.
                result.setValue(response.body())
            } else {
                notifyError(
                        AppException(
                                response.errorBody()?.string() ?: "undefined"
                        )
                )
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            notifyError(t)
        }

        /**
         * Sets null so observers learn the request ended without data, then logs the error if a
         * logger exists.
         */
        private fun notifyError(error: Throwable) {
            result.setValue(null)
            ErrorReporter.logger?.logError(error)
        }
    }
}
