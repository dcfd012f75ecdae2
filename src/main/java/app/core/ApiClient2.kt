/*
 * Exposes one method per server call, each of which creates a fresh SingleEventLiveData, starts
 * the matching Retrofit call asynchronously with the stored clientId, and returns the LiveData
 * right away. The response arrives later through a LiveDataCallback, which writes the body on a
 * 2xx code or writes null and reports the error otherwise. The JsonCallback subclasses add one
 * extra step: they try to parse a non-2xx error body as the expected type. Service instances come
 * from ApiManager and are shared across methods.
 */
package app.core

import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * API Gateway: routes typed requests to server endpoints
 */
object ApiClient2 {

    /**
     * Passed as the first argument of every service call, so it must be set before any request is
     * built.
     */
    lateinit var clientId : String

    /**
     * Each service is created by ApiManager. Some are shared by several methods: accountService
     * serves getAccount, postAccount and postForm, and sessionService serves postSession and
     * getSession.
     */
    lateinit var accountService: OtpApi
    lateinit var orderService: PushApi
    lateinit var sessionService: InsightApi
    lateinit var cartService: ActionApi
    lateinit var profileService: EtaStatusApi
    lateinit var searchService: PaymentApi
    lateinit var feedService: ContactUsApi



    /**
     * Runs when the object is first accessed, so every lateinit property is assigned before any
     * request method can read it.
     */
    init {

        init("")

    }

    /**
     * Replaces clientId and rebuilds all seven services. Later calls use the new values.
     */
    fun init(clientId_: String) {

        this.clientId = clientId_

        accountService = ApiManager.createService(OtpApi::class.java)
        orderService = ApiManager.createService(PushApi::class.java)
        sessionService = ApiManager.createService(InsightApi::class.java)
        cartService = ApiManager.createService(ActionApi::class.java)
        profileService = ApiManager.createService(EtaStatusApi::class.java)
        searchService = ApiManager.createService(PaymentApi::class.java)
        feedService = ApiManager.createService(ContactUsApi::class.java)

    }

    /**
     * The returned LiveData is empty when this method returns. The callback later fills it with
     * the body, or with null on any failure.
     */
    fun getAccount(request: ContactAddressRequest): SingleEventLiveData<AuthStatusResponse> {
        return with (SingleEventLiveData<AuthStatusResponse>()) {
            accountService.sendOtp(clientId, request).enqueue(LiveDataCallback(this))
            this
        }
    }

    /**
     * Delegates to postAccount, which dispatch also reaches.
     */
    fun fetchList(request: ContactPinRequest): SingleEventLiveData<VerificationStatusResponse> {
        return postAccount(request)
    }

    private fun postAccount(request: ContactPinRequest): SingleEventLiveData<VerificationStatusResponse> {
        return with (SingleEventLiveData<VerificationStatusResponse>()) {
            accountService.validateOtp(clientId, request).enqueue(LiveDataCallback(this))
            this
        }
    }

    /**
     * The body is the caller's raw JSON text, sent as is. ConfirmationCallback lets an error body
     * shaped like ConfirmationResponse still reach observers.
     */
    fun postForm(json: String, emailOrPhone: String, transactionKey: String):
            SingleEventLiveData<ConfirmationResponse> {

        return with (SingleEventLiveData<ConfirmationResponse>()) {
            val typedBody = RequestBody.create((
                "application/json").toMediaTypeOrNull(), json)
            accountService.submitApplication(clientId, emailOrPhone, transactionKey,
                typedBody).enqueue(ConfirmationCallback(this))
            this
        }
    }

    fun getProfile(request: TravelDocumentRequest): SingleEventLiveData<VisaStatusResponse> {
        return with (SingleEventLiveData<VisaStatusResponse>()) {
            profileService.checkStatus(clientId, request).enqueue(LiveDataCallback(this))
            this
        }
    }

    fun putOrder(request: DevicePayloadRequest): SingleEventLiveData<StatusResponse> {
        return with (SingleEventLiveData<StatusResponse>()) {
            orderService.sendPush(clientId, request).enqueue(LiveDataCallback(this))
            this
        }
    }

    fun getOrders(request: TokenRefreshRequest): SingleEventLiveData<SuccessResponse> {
        return with (SingleEventLiveData<SuccessResponse>()) {
            orderService.registerPush(clientId, request).enqueue(LiveDataCallback(this))
            this
        }
    }

    /**
     * Delegates to postSession, which dispatch also reaches. The result is left as an untyped
     * JsonObject.
     */
    fun fetchJson(json: String): SingleEventLiveData<JsonObject> {
        return postSession(json)
    }

    private fun postSession(json: String): SingleEventLiveData<JsonObject> {

        return with (SingleEventLiveData<JsonObject>()) {
            val typedBody = RequestBody.create((
                    "application/json").toMediaTypeOrNull(), json)
            sessionService.analyze(clientId, typedBody).enqueue(
                    LiveDataCallback(this))
            this
        }
    }

    /**
     * Uses ComparisonCallback, so a non-2xx error body that parses as ComparisonResult is
     * delivered as data.
     */
    fun getSession(request: ComparisonRequest): SingleEventLiveData<ComparisonResult> {
        return with (SingleEventLiveData<ComparisonResult>()) {
            sessionService.compare(clientId, request).enqueue(ComparisonCallback(this))
            this
        }
    }

    /**
     * Its UpdateCheckResponse body makes LiveDataCallback also record the server Date header.
     */
    fun getCart(request: AppVersionInfo): SingleEventLiveData<UpdateCheckResponse> {
        return with (SingleEventLiveData<UpdateCheckResponse>()) {
            cartService.checkAction(clientId, request).enqueue(LiveDataCallback(this))
            this
        }
    }

    fun getFeed(request: EnquiryForm): SingleEventLiveData<BasicResponse> {
        return with (SingleEventLiveData<BasicResponse>()) {
            feedService.submitContact(clientId, request).enqueue(LiveDataCallback(this))
            this
        }
    }

    /**
     * Uses ApplicationKeysCallback for the same error-body parsing.
     */
    fun getSearch(request: UserApplicationsRequest): SingleEventLiveData<ApplicationKeysResponse> {
        return with (SingleEventLiveData<ApplicationKeysResponse>()) {
            searchService.generateIntent(clientId, request).enqueue(ApplicationKeysCallback(this))
            this
        }
    }

    /**
     * Each concrete callback only names the class Gson should parse an error body into.
     */
    class ConfirmationCallback(private val callbackData: SingleEventLiveData<ConfirmationResponse>) :
            JsonCallback<ConfirmationResponse>(callbackData) {

        override fun getType(): Class<ConfirmationResponse> {
            return ConfirmationResponse::class.java
        }

        override fun getData(): SingleEventLiveData<ConfirmationResponse> {
            return callbackData
        }
    }

    class ComparisonCallback(private val callbackData: SingleEventLiveData<ComparisonResult>) :
            JsonCallback<ComparisonResult>(callbackData) {

        override fun getType(): Class<ComparisonResult> {
            return ComparisonResult::class.java
        }

        override fun getData(): SingleEventLiveData<ComparisonResult> {
            return callbackData
        }
    }

    class ApplicationKeysCallback(private val callbackData: SingleEventLiveData<ApplicationKeysResponse>) :
            JsonCallback<ApplicationKeysResponse>(callbackData) {

        override fun getType(): Class<ApplicationKeysResponse> {
            return ApplicationKeysResponse::class.java
        }

        override fun getData(): SingleEventLiveData<ApplicationKeysResponse> {
            return callbackData
        }

    }

    /**
     * Fixes the response handling with a final onResponse. Subclasses supply only getType.
     */
    abstract class JsonCallback<T> (private val callbackData: SingleEventLiveData<T>) :
            LiveDataCallback<T> (callbackData) {

        abstract fun getType(): Class<T>

        override fun getData(): SingleEventLiveData<T> {

            return callbackData
        }

        final override fun onResponse(call: Call<T>, response: Response<T>) {

            response.run {

                // A success code goes through the base handling unchanged.
                if (code() in 200..299) {
                    super.onResponse(call, response)
                    return
                }

                val errorBody = errorBody()
                if (errorBody != null) {
                    // An error body that parses as T is delivered as data and still reported
                    try {
                        // peek reads a copy of the buffered bytes, so extractError on the next
                        // line can still read the whole error text with string(). Text that is not
                        // valid JSON for T throws here and falls through to the base error path.
                        getData().value = Gson().fromJson(errorBody.source().peek().readUtf8(), getType())
                        ReporterDelegate.delegate?.onError(extractError(response))
                        return
                    } catch (e: Exception) {
                        // fall back to the default handling below
                    }
                }

                // Reached when there is no error body or parsing failed. The base class then posts
                // null and reports the error text.
                super.onResponse(call, response)
            }
        }
    }

    /**
     * Every outcome assigns the LiveData exactly once: the body on 2xx, or null on a non-2xx code
     * or a transport failure.
     */
    open class LiveDataCallback<T>(private val data: SingleEventLiveData<T>) :
            Callback<T> {

        companion object {

            /**
             * Reads and consumes the error body as text. When there is no error body, the message
             * is "undefined".
             */
            fun extractError(response: Response<*>): Throwable {

                return AppException(response.errorBody()?.string() ?: "undefined")
            }
        }

        /**
         * Final, so every subclass treats transport failures the same way.
         */
        final override fun onFailure(call: Call<T>, error: Throwable) {

            postError(error)
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {

            response.run {

                if (code() in 200..299) {

                    // body() can be null even on 2xx, and that null is then posted as the value.
                    body().apply {

                        // Only UpdateCheckResponse records server time. A missing Date header
                        // passes null to setDate.
                        if (this is UpdateCheckResponse) {
                            ServerTimeHolder.setDate(headers()["Date"]?.let {
                                DateParser.parse(it)
                            })
                        }

                        getData().value = this
                    }
                } else {

                    postError(extractError(response))
                }
            }
        }

        /**
         * Null is set before the error is reported, so observers read null as failure. When no
         * delegate is registered, reporting is skipped.
         */
        private fun postError(error: Throwable) {
            getData().value = null
            ReporterDelegate.delegate?.onError(error)
        }

        /**
         * Every write in this class goes through getData, so an override changes where results
         * land.
         */
        open fun getData(): SingleEventLiveData<T> {
            return data
        }
    }

    /**
     * Routes to the verification request when p0 + p1 == 1, otherwise to the JSON request.
     * p2 does not affect the choice.
     */
    fun dispatch(args: Array<Any?>, p0: Int, p1: Int, p2: Int): Any {
        // For example, p0 = 0 and p1 = 1 give 1, which routes to postAccount. p0 = 1 and p1 = 1
        // give 2, which routes to postSession. args[0] must match the chosen branch's type, or the
        // cast throws.
        return if (p0 + p1 != 1) {
            postSession(args[0] as String)
        } else {
            // Same path as fetchList, with the request taken from args[0].
            postAccount(args[0] as ContactPinRequest)
        }
    }
}
