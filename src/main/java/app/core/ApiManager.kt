/*
 * Holds one process-wide Retrofit instance built on an OkHttp client whose interceptor adds API
 * key, device and version headers from the current config and unzips gzip replies. The object's
 * init block installs a default config, so createService works on first access. setConfig swaps
 * the config, rebuilds client and Retrofit, then passes the client id to ApiClient2. Headers are
 * read from config on every request; timeouts, base URL and listener are fixed when the client is
 * built.
 */
package app.core

import com.google.gson.Gson
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.internal.http.RealResponseBody
import okio.GzipSource
import okio.buffer
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiManager
{
    // Replaced on each initClient call; services created from an earlier instance keep the client
    // that instance was built with.
    private lateinit var retrofit: Retrofit
    private lateinit var config: ApiConfig2

    init
    {
        setConfig(ApiConfig2())
        initClient()
    }

    // toHttpUrl throws IllegalArgumentException when the configured base URL is not a valid http
    // or https URL.
    private fun initClient()
    {
        val clientBuilder = OkHttpClient.Builder()

        config.getListener()?.let { clientBuilder.eventListener(it) }
        clientBuilder.addInterceptor(NetworkInterceptor())

        clientBuilder.connectTimeout(config.getTimeoutSeconds(), TimeUnit.SECONDS)
        clientBuilder.readTimeout(config.getTimeoutSeconds(), TimeUnit.SECONDS)
        clientBuilder.writeTimeout(config.getTimeoutSeconds(), TimeUnit.SECONDS)

        val gson = Gson()

        val retrofitBuilder = Retrofit.Builder().baseUrl(config.getBaseUrl().toHttpUrl())
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson))
        retrofitBuilder.client(clientBuilder.build())
        retrofit = retrofitBuilder.build()
    }

    fun setConfig(config: ApiConfig2)
    {
        this.config = config
        initClient()
        ApiClient2.init(config.getClientId())
    }

    fun <S> createService(service: Class<S>): S
    {
        return retrofit.create(service)
    }

    private fun Interceptor.Chain.addHeaders(): Request
    {
        val request = this.request()

        val newBuilder = request.headers.newBuilder()

        newBuilder.add("X-apiKey", config.getApiKey())
        newBuilder.add("Accept", "application/json")
        newBuilder.add("Content-Type", "application/json")
        newBuilder.add("X-deviceId", config.getAccountId())

        newBuilder.add("X-sdkVersion", config.getAppVersion())
        newBuilder.add("X-device", "ANDROID")

        // Setting Accept-Encoding by hand turns off OkHttp's transparent gzip handling, so the
        // interceptor below has to decompress gzip bodies itself.
        newBuilder.add("Accept-Encoding", "gzip;q=1.0,compress;q=0.5");

        return request.newBuilder().headers(newBuilder.build()).build()
    }

    class NetworkInterceptor : Interceptor
    {
        override fun intercept(chain: Interceptor.Chain): Response
        {

            // With no validated connection nothing is sent; a synthetic 600 response with an empty
            // body comes back, which Retrofit reports as an unsuccessful HTTP response, not an
            // IOException.
            if (!NetworkUtil.isNetworkAvailable(BaseApplication.requireInstance()))
            {
                return Response.Builder()
                        .code(600)
                        .protocol(Protocol.HTTP_2)
                        .message("NO INTERNAL ERROR")
                        .body("".toResponseBody())
                        .request(chain.request())
                        .build()
            }

            var response: Response =  chain.proceed(chain.addHeaders())

            val body = response.body
            if (body != null && body.contentType() != null)
            {
                val mediaType = body.contentType()
                val headerValue = response.header("Content-Encoding")

                // Only an exact lowercase "gzip" matches; a missing header gives null, which is
                // not equal, so the body passes through untouched.
                if (headerValue.equals("gzip", false))
                {
                    val responseBody: ResponseBody

                    val gzippedResponseBody = GzipSource(body.source())

                    // Both headers are dropped because the body passed on is already decompressed
                    // and its size unknown, hence the -1 length below.
                    val headers = response.headers.newBuilder()
                            .removeAll("Content-Encoding")
                            .removeAll("Content-Length")
                            .build()

                    responseBody = RealResponseBody(mediaType!!.toString(), -1L, gzippedResponseBody.buffer())

                    response = response.newBuilder()
                            .headers(headers)
                            .body(responseBody)
                            .build()
                }
            }
            return response
        }
    }

}
