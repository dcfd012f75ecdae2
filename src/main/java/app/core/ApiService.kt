/*
 * ApiService is a singleton ApiClient that sends the biometric, device, exemption and contact
 * requests through an HttpClient taken from TokenManager. Either setup() or enable() must run
 * first: it hands the config and any analytics to TokenManager, sets TokenManager up and keeps its
 * store as httpClient. Each public method returns a cold Flow that, when collected, runs one
 * request inside TokenManager.executeApiCall and emits a single ApiResult. analyzeFaces,
 * authentication and contactUs also pass parseResponse to turn the raw result into Success or
 * Error, while the device and exemption calls pass only the request lambda.
 */
package app.core

import aero.sita.android.bsh.common.model.BlockDeviceIDRequest
import aero.sita.android.bsh.common.model.CompareRequest
import aero.sita.android.bsh.common.model.CompareResponse
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking

object ApiService : ApiClient() {
    /**
     * Reading this before setup() or enable() has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var httpClient: HttpClient

    override fun setup() {
        // Configures TokenManager only on the first call, because httpClient is assigned last. Later
        // calls do nothing. Analytics must be set before setup() and httpClient read after it.
        if (!::httpClient.isInitialized) {
            TokenManager.enable(config)

            config.analytics?.let {
                TokenManager.analytics = it
            }

            TokenManager.setup()
            httpClient = TokenManager.store
        }
    }

    override val config: ApiConfig
        get() = super.config

    override fun enable(config: ApiConfig) {
        super.enable(config)
        // Every call updates the base config, but TokenManager keeps whatever config it was first
        // given. Once httpClient exists, a later enable() never reaches it again.
        if (!::httpClient.isInitialized) {
            TokenManager.enable(config)

            config.analytics?.let {
                TokenManager.analytics = it
            }

            TokenManager.setup()
            httpClient = TokenManager.store
        }
    }

    /**
     * The string is sent as the raw body. The reply text must be a JSON object, because
     * asJsonObject throws inside the request lambda for arrays or primitives.
     */
    fun analyzeFaces(request: String): Flow<ApiResult<JsonObject>> = flow {
        emit(TokenManager.executeApiCall({
            val response = httpClient.post(withBaseUrl("/biometrics/faces/analyze")) {
                setBody(request)
            }
            JsonParser.parseString(response.body<String>()).asJsonObject
        }, { parseResponse(it) }))
    }

    fun authentication(request: CompareRequest): Flow<ApiResult<CompareResponse>> = flow {
        emit(TokenManager.executeApiCall({
            val response = httpClient.post(withBaseUrl("/biometrics/compare")) {
                setBody(request)
            }
            // The body is decoded as UTF-8, and a new Gson instance maps it onto CompareResponse
            // on every call.
            Gson().fromJson(response.bodyAsText(Charsets.UTF_8), CompareResponse::class.java)
        }, { parseResponse(it) }))
    }

    fun manageDevice(
        request: BlockDeviceIDRequest,
        requestType: DeviceRequestType
    ): Flow<ApiResult<HttpResponse>> =
        flow {
            // The path depends only on the request type. FIND and ADD are both sent as POST, and
            // only DELETE uses the DELETE verb, still carrying the request as its body. For
            // example, ADD becomes a POST to the base URL plus "/devices/add".
            val endpoint = when (requestType) {
                DeviceRequestType.FIND -> "/devices/check"
                DeviceRequestType.ADD -> "/devices/add"
                DeviceRequestType.DELETE -> "/devices/delete"
            }

            emit(TokenManager.executeApiCall {
                when (requestType) {
                    DeviceRequestType.FIND,
                    DeviceRequestType.ADD -> {
                        httpClient.post(withBaseUrl(endpoint)) {
                            setBody(request)
                        }
                    }

                    DeviceRequestType.DELETE -> {
                        httpClient.delete(withBaseUrl(endpoint)) {
                            setBody(request)
                        }
                    }
                }.body<HttpResponse>()
            })
        }

    fun manageExemption(requestType: RequestType, body: ExemptionKey): Flow<ApiResult<HttpResponse>> =
        flow {
            // Uses the same routing as manageDevice. FIND and ADD are POSTed, and DELETE sends the
            // exemption key in a DELETE body.
            val endpoint = when (requestType) {
                RequestType.FIND -> "/exemption/find"
                RequestType.ADD -> "/exemption/add"
                RequestType.DELETE -> "/exemption/delete"
            }

            emit(TokenManager.executeApiCall {
                when (requestType) {
                    RequestType.FIND,
                    RequestType.ADD -> {
                        httpClient.post(withBaseUrl(endpoint)) {
                            setBody(body)
                        }
                    }

                    RequestType.DELETE -> {
                        httpClient.delete(withBaseUrl(endpoint)) {
                            setBody(body)
                        }
                    }
                }.body<HttpResponse>()
            })
        }

    // Contact With Us
    fun contactUs(
        body: EnquiryForm
    ): Flow<ApiResult<HttpResponse>> = flow {
        // Because parseResponse is passed here, a non-2xx reply becomes an Error holding the
        // server's body text.
        emit(TokenManager.executeApiCall({
            httpClient.post(withBaseUrl("/contact-us")) {
                setBody(body)
            }.body<HttpResponse>()
        }, { parseResponse(it) }))
    }

    // Prefixes the path with the configured base URL, if there is one
    private fun withBaseUrl(path: String): String {
        // This is plain concatenation, so a base URL ending in "/" gives a double slash. With no
        // base URL, the bare relative path such as "/contact-us" is used.
        return config.baseUrl?.let { "$it$path" } ?: path
    }

    /**
     * Only HttpResponse is judged by its status. CompareResponse, JsonObject and any other type
     * come back as Success unchanged. For example, a 204 gives Success, and a 404 with body "not
     * found" gives Error("not found").
     */
    private fun <T> parseResponse(response: T): ApiResult<T> {
        return try {
            when (response) {
                is CompareResponse, is JsonObject -> ApiResult.Success(response)
                is HttpResponse -> {
                    try {
                        if (response.status.value in 200..299) {
                            ApiResult.Success(response)
                        } else {
                            // Non-2xx responses carry the error text in their body
                            val errorBody = runBlocking { response.bodyAsText(Charsets.UTF_8) }
                            ApiResult.Error(errorBody.toString())
                        }
                    } catch (e: Exception) {
                        // A failure while reading the body is logged with only its message and
                        // turned into an Error. The outer catch does the same for anything else.
                        analytics?.logError(Throwable(e.message))
                        ApiResult.Error("Failed to parse response: ${e.message}")
                    }
                }
                else -> ApiResult.Success(response)
            }
        } catch (e: Exception) {
            analytics?.logError(Throwable(e.message))
            ApiResult.Error("Failed to parse response: ${e.message}")
        }
    }
}
