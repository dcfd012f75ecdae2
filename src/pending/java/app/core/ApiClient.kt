/*
 * Singleton that owns the Retrofit used to create service interfaces. Retrofit is built from a
 * ServerConfig with optional certificate pinning, a connectivity interceptor, and one timeout in
 * seconds. setConfig replaces the config, rebuilds Retrofit and initialises ApiClient2 with the
 * config's client id. Requests through this client pass through ConnectivityInterceptor. It
 * answers locally when offline, adds fixed headers, and unzips gzip-encoded bodies.
 */
package app.core

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import app.core.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import app.core.Request
import app.core.Response
import okhttp3.ResponseBody
import okhttp3.internal.http.RealResponseBody
import okio.GzipSource
import okio.Okio
import app.core.Retrofit
import app.core.GsonConverterFactory

internal object ApiClient {

    private lateinit var retrofit: Retrofit

    private lateinit var config: ServerConfig

    /**
     * setConfig also builds Retrofit and initialises ApiClient2, so both are ready on first access
     * to the object.
     */
    init {
        setConfig(ServerConfig())
        buildRetrofit()
    }

    private fun buildRetrofit() {
        val httpClient = OkHttpClient.Builder()

        // A certificate pinner is set only when the config returns one.
        config.getEnvironment()?.also {
            httpClient.certificatePinner(it)
        }

        httpClient.apply {
            addInterceptor(ConnectivityInterceptor())
            // The same getTimeout value, in seconds, is used for connect, read and write.
            connectTimeout(config.getTimeout(), TimeUnit.SECONDS)
            readTimeout(config.getTimeout(), TimeUnit.SECONDS)
            writeTimeout(config.getTimeout(), TimeUnit.SECONDS)
        }

        retrofit = Retrofit.Builder()
            .baseUrl(config.getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .client(httpClient.build())
            .build()
    }

    /**
     * ----------------
     * Public functions
     */

    open fun setConfig(config: ServerConfig) {
        // The config must be stored before buildRetrofit, because the builder reads the base URL,
        // timeouts and pinning from this field.
        this.config = config
        buildRetrofit()
        // ApiClient2 is initialised again with the client id on every config change.
        ApiClient2.init(config.getClientId())
    }

    open fun <S> create(serviceClass: Class<S>): S {
        // Uses whichever Retrofit the most recent setConfig built.
        return retrofit.create(serviceClass)
    }

    /**
     * -----------------
     * Private functions
     */

    private fun addHeaders(chain: Interceptor.Chain): Request {
        val original = chain.request()

        // Starts from the request's existing headers, so the values below are added alongside
        // them.
        var builder = original.headers().newBuilder()
        builder.add(
            "X-apiKey",
            config.getApiKey()
        ).add(
            "Accept",
            "application/json"
        ).add(
            "Content-Type",
            "application/json"
        ).add(
            "X-deviceId",
            config.getUserAgent()
        ).add(
            "X-sdkVersion",
            config.getAppVersion()
        ).add(
            "X-device",
            "ANDROID"
        ).add(
            "Accept-Encoding",
            "gzip;q=1.0,compress;q=0.5"
        )

        val request = original.newBuilder()
            .headers(builder.build())
            .build()

        return request
    }

    /**
     * -------------------
     * Utility definitions
     */

    class ConnectivityInterceptor : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {

            // Without a connection, answer locally with a synthetic 600 response
            if (!ConnectivityChecker.isOnline(BaseApplication.requireInstance())) {
                // The request is not passed down the chain, and the caller gets this response with
                // an empty body.
                return Response.Builder()
                    .code(600)
                    .protocol(Protocol.HTTP_2)
                    .message("NO INTERNAL ERROR")
                    .body(ResponseBody.create(null, ""))
                    .request(chain.request())
                    .build()
            }

            // Headers are added only to requests that actually go out.
            val request = addHeaders(chain)
            var response = chain.proceed(request)
            // Unzipping needs a body with a content type and a Content-Encoding of exactly "gzip".
            // A missing header compares unequal, and the match is case-sensitive.
            response.body()?.also { body ->

                if (body.contentType() != null) {
                    val encoding = response.header("Content-Encoding")
                    if (encoding.equals("gzip")) {
                        val source = GzipSource(body.source())

                        // Content-Encoding and Content-Length describe the compressed bytes, so
                        // they are dropped once the body is served unzipped.
                        val strippedHeaders = response.headers().newBuilder()
                            .removeAll("Content-Encoding")
                            .removeAll("Content-Length")
                            .build()

                        // A length of -1 marks the body size as unknown, since the unzipped size
                        // is only known once read.
                        response = response.newBuilder()
                            .headers(strippedHeaders)
                            .body(
                                RealResponseBody(
                                    body.contentType()!!.toString(),
                                    -1L,
                                    Okio.buffer(source)
                                )
                            )
                            .build()
                    }
                }
            }
            return response
        }
    }

}
