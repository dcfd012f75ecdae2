/*
 * Obtains and caches an access token and builds the HTTP client that sends it as a bearer
 * credential. A plain client posts the OAuth 2 client-credential form parameters to the token
 * endpoint, and the parsed result is kept in a single in-memory token field. fetchToken returns
 * that cached token when it has an access token, and otherwise requests a new one on the IO
 * dispatcher. setup builds the authenticated client: a 401 response clears the cache, and the
 * refresh callback clears it and fetches again. setup must run before store is read.
 */
package app.core

import aero.sita.android.core.log.DebugLogger
import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpCallValidator
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.submitForm
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.http.contentType
import io.ktor.serialization.gson.gson
import io.ktor.util.AttributeKey
import java.lang.reflect.Method
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.logging.HttpLoggingInterceptor

object TokenManager : ApiClient() {

    /**
     * Assigned only by setup, so reading it earlier throws UninitializedPropertyAccessException;
     * each setup call replaces the reference with a newly built client.
     */
    @JvmStatic
    lateinit var store: HttpClient
        private set

    /**
     * Holds the one cached token read by fetchToken and the bearer callbacks; null, or a token
     * without an access token, makes the next fetchToken call go to the network.
     */
    @JvmStatic
    var token: TokenResponse? = null
        private set

    // Client used to request the access token; it carries no bearer authentication.
    @JvmStatic
    val sharedStore: HttpClient = HttpClient(OkHttp) {
        engine {
            config {
                // Body-level logging prints whole request and response bodies, here the form with
                // the client secret and the returned token, so it is added only outside
                // production.
                if (!config.isProduction) {
                    addInterceptor(HttpLoggingInterceptor().apply {
                        level = HttpLoggingInterceptor.Level.BODY
                    })
                }
                // The connect, read and write timeouts each use the same configured number of
                // seconds.
                connectTimeout(config.timeoutSeconds, TimeUnit.SECONDS)
                readTimeout(config.timeoutSeconds, TimeUnit.SECONDS)
                writeTimeout(config.timeoutSeconds, TimeUnit.SECONDS)
            }
        }

        install(ContentNegotiation) {
            gson()
        }

        // Because expectSuccess is false, a non-2xx token response raises no exception here, and
        // invokeAndResume still hands its body to response.body().
        expectSuccess = false

        install(Logging) {
            level = LogLevel.HEADERS
        }

        defaultRequest {
            url(config.baseUrl)
            contentType(ContentType.Application.Json)
        }
    }

    /**
     * Performs the network token request for fetchToken and stores what it gets.
     */
    private object TokenRequester {
        private val methodNameBytes = byteArrayOf()
        private var roundSeed = 0
        private var roundState = 1
        private const val CIPHER_KEY = -7428083851597883658L

        suspend fun invokeAndResume(): TokenResponse {
            // The decoded fallback URL is used only when config.tokenUrl is null.
            val tokenUrl = config.tokenUrl
                ?: decode(charArrayOf(), (ViewConfiguration.getEdgeSlop() shr 16) + 1).intern()

            // submitForm sends the parameters as a URL-encoded form body in a POST, the usual
            // shape of a token-endpoint request.
            val response = sharedStore.submitForm(
                url = tokenUrl,
                formParameters = Parameters.build {
                    append("grant_type", config.grantType)
                    append("scope", config.scope)
                    append("client_id", config.clientId)
                    append("client_secret", config.clientSecret)
                }
            )
            // Gson content negotiation maps the JSON body onto TokenResponse; if the conversion
            // throws, saveToken is skipped and the cached token stays as it was.
            val fetched: TokenResponse = response.body()
            // Saving before returning lets later fetchToken calls use the cache instead of
            // requesting again.
            saveToken(fetched)
            return fetched
        }

        // Decodes an embedded string with helpers that are looked up reflectively and cached.
        private fun decode(chars: CharArray, offset: Int): String {
            // The first four chars of buffer act as a repeating prefix. Each later char is XORed
            // with buffer[index % 4] and passed with its offset and the key to a helper method,
            // and the returned char overwrites it in place. For index 6, position is 2 and the
            // char is mixed with buffer[2].
            val state = CipherState()
            val buffer = CipherState.prepare(CIPHER_KEY xor 0xaa0d52d5adeef49fuL.toLong(), chars, offset)
            state.index = 4
            while (state.index < buffer.size) {
                state.position = state.index - 4
                val target = state.index
                val mixed = (buffer[state.index].code xor buffer[state.index % 4].code).toLong()
                val step = state.position.toLong()
                val key = CIPHER_KEY
                val decoded = try {
                    // The Method is looked up once and cached under a fixed integer key, so later
                    // loop passes and later calls skip the reflective lookup.
                    var method = ReflectionCache.methodCache[302803658]
                    if (method == null) {
                        val helperClass = ReflectionCache.loadClass(
                            Color.alpha(0) + 5,
                            (36509 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar(),
                            64 - TextUtils.lastIndexOf("", '0', 0)
                        ) as Class<*>
                        val nameStart: Byte = 0
                        val nameLength: Byte = nameStart
                        method = helperClass.getMethod(
                            methodName(nameStart.toShort(), nameLength.toShort(), (nameLength - 1).toByte().toShort()),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[302803658] = method
                    }
                    (method as Method).invoke(null, mixed, step, key) as Char
                } catch (e: Throwable) {
                    // Reflective calls wrap the helper's exception in InvocationTargetException;
                    // rethrowing the cause surfaces the original exception.
                    throw e.cause ?: e
                }
                buffer[target] = decoded
                // The loop body never increments state.index itself, so the loop advances and ends
                // only through this helper call changing the shared state.
                try {
                    var method = ReflectionCache.methodCache[-1629843759]
                    if (method == null) {
                        val helperClass = ReflectionCache.loadClass(
                            5 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 64348).toChar(),
                            191 - ExpandableListView.getPackedPositionChild(0L)
                        ) as Class<*>
                        val nameStart: Byte = 1
                        val nameLength: Byte = (nameStart - 1).toByte()
                        method = helperClass.getMethod(
                            methodName(nameStart.toShort(), nameLength.toShort(), (nameLength - 1).toByte().toShort()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methodCache[-1629843759] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                roundState = (roundSeed + 79) % 128
            }
            // Skips the four prefix chars, so the result has buffer.size - 4 chars.
            val result = String(buffer, 4, buffer.size - 4)
            roundState = (roundSeed + 103) % 128
            return result
        }

        /**
         * Builds a name byte by byte from a running value and returns it as ISO-8859-1 text. The
         * output holds 1 - length * 4 bytes. For length 0 it holds a single byte: index 0 already
         * equals last, so the loop returns after its first write.
         */
        private fun methodName(start: Short, length: Short, cursorStart: Short): String {
            val source = methodNameBytes
            val size = length * 4
            var value = start + 101
            var cursor = cursorStart + 4
            val out = ByteArray(1 - size)
            val last = 0 - size
            var index: Int
            if (source == null) {
                value += -cursor
                index = 0
            } else {
                index = 0
            }
            while (true) {
                out[index] = value.toByte()
                cursor++
                val next = index + 1
                if (index == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                value += -source[cursor]
                index = next
            }
        }
    }

    // Marks a request so that the bearer provider does not attach credentials up front.
    @JvmStatic
    fun HttpRequestBuilder.applyNoAuth() {
        // sendWithoutRequest in setup reads this attribute. A request carrying it gets no bearer
        // header up front, and the Auth plugin adds credentials only after a 401 challenge.
        attributes.put(AttributeKey<Boolean>("NoAuth"), true)
    }

    @JvmStatic
    fun clearToken() {
        // After this, the next fetchToken call requests a new token instead of emitting the cached
        // one.
        token = null
    }

    @JvmStatic
    fun saveToken(p: TokenResponse) {
        token = p
    }

    @JvmStatic
    fun fetchToken(): Flow<ApiResult.Success<TokenResponse?>> = flow {
        // Only a non-null access token counts as cached. A failed request surfaces as an exception
        // from the flow, because every emission here is a Success.
        if (token?.accessToken != null) {
            emit(ApiResult.Success(token))
        } else {
            val result = withContext(Dispatchers.IO) { TokenRequester.invokeAndResume() }
            emit(ApiResult.Success(result))
        }
    }.flowOn(Dispatchers.IO)

    override fun setup() {
        store = HttpClient(OkHttp) {
            engine {
                config {
                    if (!config.isProduction) {
                        addInterceptor(HttpLoggingInterceptor().apply {
                            level = HttpLoggingInterceptor.Level.BODY
                        })
                    }
                    connectTimeout(config.timeoutSeconds, TimeUnit.SECONDS)
                    readTimeout(config.timeoutSeconds, TimeUnit.SECONDS)
                    writeTimeout(config.timeoutSeconds, TimeUnit.SECONDS)
                }
            }

            install(ContentNegotiation) {
                gson()
            }

            // With expectSuccess true, non-2xx responses throw, which is what routes them into the
            // validator below.
            expectSuccess = true

            install(HttpCallValidator) {
                handleResponseExceptionWithRequest { failure, request ->
                    analytics?.logError(failure)
                    when (failure) {
                        is ClientRequestException -> {
                            // Only 401 drops the cached token, so the next fetch goes to the
                            // network; 403 and other client errors only log and keep it.
                            if (failure.response.status == HttpStatusCode.Unauthorized) {
                                clearToken()
                            }
                            DebugLogger.log("Client error: ${failure.response.status} for request: ${request.url}")
                        }
                        is ServerResponseException -> {
                            DebugLogger.log("Server error: ${failure.response.status} for request: ${request.url}")
                        }
                        is RedirectResponseException -> {
                            DebugLogger.log("Redirect: ${failure.response.status} for request: ${request.url}")
                        }
                        else -> {
                            DebugLogger.log("Unexpected error: ${failure.message} for request: ${request.url}")
                        }
                    }
                }
            }

            install(Auth) {
                bearer {
                    loadTokens {
                        // Blocks the calling thread until fetchToken emits its first value, or
                        // until the flow completes without emitting, which yields null and sends
                        // no header.
                        runBlocking {
                            val result = fetchToken().firstOrNull()
                            if (result is ApiResult.Success && result.value != null) {
                                BearerTokens(
                                    accessToken = token?.accessToken.toString(),
                                    refreshToken = ""
                                )
                            } else {
                                null
                            }
                        }
                    }
                    refreshTokens {
                        runBlocking {
                            // Clearing first is required: without it fetchToken would emit the
                            // same cached token the server just rejected.
                            clearToken()
                            val refreshedToken = fetchToken().firstOrNull()
                            // If the fetch yields no token, this returns null, and the request is
                            // retried without new credentials.
                            refreshedToken?.value?.let {
                                BearerTokens(
                                    accessToken = it.accessToken,
                                    refreshToken = ""
                                )
                            }
                        }
                    }
                    // True for every request except those marked by applyNoAuth, so the bearer
                    // header is attached up front by default.
                    sendWithoutRequest { request ->
                        request.attributes.getOrNull(AttributeKey<Boolean>("NoAuth")) != true
                    }
                }
            }

            // Requests given a relative path resolve against the configured base URL and default
            // to a JSON content type.
            defaultRequest {
                url(config.baseUrl)
                contentType(ContentType.Application.Json)
            }
        }
    }
}
