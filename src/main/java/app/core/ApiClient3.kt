/*
 * Builds one Retrofit instance when the object is first used and hands out service proxies from it
 * through createService. The instance is backed by an OkHttp client with 15-second connect, read
 * and write timeouts and a connectivity-checking interceptor. Every request passes through
 * OfflineInterceptor, which forwards it unchanged when the device is online. When offline, it
 * answers at once with a locally built response, so callers' callbacks receive code 600 as an
 * ordinary unsuccessful reply instead of an exception.
 */
package app.core

import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient3 {
    private lateinit var retrofit: Retrofit

    init {
        val client = OkHttpClient.Builder().apply {
            // Registered as an application interceptor, so it runs before any connection is
            // attempted and can answer offline requests without reaching the network.
            interceptors().add(OfflineInterceptor())

            connectTimeout(15L, TimeUnit.SECONDS)
            readTimeout(15L, TimeUnit.SECONDS)
            writeTimeout(15L, TimeUnit.SECONDS)
        }.build()

        // Assigned inside init, so the lateinit field is set before createService can be called on
        // the object.
        retrofit = Retrofit.Builder()
                .baseUrl(backendUrl())
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .callFactory(client)
                .build()
    }

    fun <T> createService(service: Class<T>): T {
        return retrofit.create(service)
    }

    /**
     * Produces a request equivalent to the chain's current one, since the builder is rebuilt
     * without changes.
     */
    fun buildRequest(chain: Interceptor.Chain) =
            chain.request().newBuilder().build()

    class OfflineInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return if (ConnectivityChecker.isOnline(
                            BaseApplication.requireInstance()
                    )
            ) {
                chain.proceed(buildRequest(chain))
            } else {
                // Offline path: the response has code 600, the HTTP/2 protocol and an empty body,
                // and it is tied to the original request so the call completes normally.
                Response.Builder()
                        .code(600)
                        .protocol(Protocol.HTTP_2)
                        .message("NO INTERNAL ERROR")
                        .body("".toResponseBody())
                        .request(chain.request())
                        .build()
            }
        }
    }
}
