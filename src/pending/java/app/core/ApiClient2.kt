package app.core

import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * API Gateway: routes typed requests to server endpoints
 */
object ApiClient2 {

    lateinit var clientId : String

    lateinit var accountService: OtpApi
    lateinit var orderService: PushApi
    lateinit var sessionService: InsightApi
    lateinit var cartService: ActionApi
    lateinit var profileService: EtaStatusApi
    lateinit var searchService: PaymentApi
    lateinit var feedService: ContactUsApi



    init {

        init("")

    }

    fun init(clientId_: String) {

        this.clientId = clientId_

        accountService = ApiClient.create(OtpApi::class.java)
        orderService = ApiClient.create(PushApi::class.java)
        sessionService = ApiClient.create(InsightApi::class.java)
        cartService = ApiClient.create(ActionApi::class.java)
        profileService = ApiClient.create(EtaStatusApi::class.java)
        searchService = ApiClient.create(PaymentApi::class.java)
        feedService = ApiClient.create(ContactUsApi::class.java)

    }

    fun getAccount(request: AccountRequest): SingleEventLiveData<AuthStatusResponse> {
        return with (SingleEventLiveData<AuthStatusResponse>()) {
            accountService.sendOtp(clientId, request).enqueue(LiveDataCallback(this))
            this
        }
    }

    fun fetchList(request: ContactPinRequest): SingleEventLiveData<VerificationStatusResponse> {
        val function = ::postAccount
        return function(request) as SingleEventLiveData<VerificationStatusResponse>
    }

    private fun postAccount(request: ContactPinRequest): SingleEventLiveData<VerificationStatusResponse> {
        return with (SingleEventLiveData<VerificationStatusResponse>()) {
            accountService.validateOtp(clientId, request).enqueue(LiveDataCallback(this))
            this
        }
    }

    fun postForm(json: String, param1: String, param2: String):
            SingleEventLiveData<ConfirmationResponse> {

        return with (SingleEventLiveData<ConfirmationResponse>()) {
            val typedBody = RequestBody.create(MediaType.parse(
                "application/json"), json)
            accountService.submitApplication(clientId, param1, param2,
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

    fun fetchJson(json: String): SingleEventLiveData<JsonObject> {
        val fName = ::postSession
        return fName(json) as SingleEventLiveData<JsonObject>
    }

    private fun postSession(json: String): SingleEventLiveData<JsonObject> {

        return with (SingleEventLiveData<JsonObject>()) {
            val typedBody = RequestBody.create(MediaType.parse(
                    "application/json"), json)
            sessionService.analyze(clientId, typedBody).enqueue(
                    LiveDataCallback(this))
            this
        }
    }

    fun getSession(request: ComparisonRequest): SingleEventLiveData<ComparisonResult> {
        return with (SingleEventLiveData<ComparisonResult>()) {
            sessionService.compare(clientId, request).enqueue(ComparisonCallback(this))
            this
        }
    }

    fun getCart(request: UserApplicationsRequestPlaceholder): SingleEventLiveData<UpdateCheckResponse> {
        return with (SingleEventLiveData<UpdateCheckResponse>()) {
            cartService.checkAction(clientId, request).enqueue(LiveDataCallback(this))
            this
        }
    }

    fun getFeed(request: ContactRequest): SingleEventLiveData<BasicResponse> {
        return with (SingleEventLiveData<BasicResponse>()) {
            feedService.submitContact(clientId, request).enqueue(LiveDataCallback(this))
            this
        }
    }

    fun getSearch(request: UserApplicationsRequest): SingleEventLiveData<ApplicationKeysResponse> {
        return with (SingleEventLiveData<ApplicationKeysResponse>()) {
            searchService.generateIntent(clientId, request).enqueue(ApplicationKeysCallback(this))
            this
        }
    }

    class ConfirmationCallback(private val data2: SingleEventLiveData<ConfirmationResponse>) :
            JsonCallback<ConfirmationResponse>(data2) {

        override fun getType(): Class<ConfirmationResponse> {
            return ConfirmationResponse::class.java
        }

        override fun getData(): SingleEventLiveData<ConfirmationResponse> {
            return data2
        }
    }

    class ComparisonCallback(private val data4: SingleEventLiveData<ComparisonResult>) :
            JsonCallback<ComparisonResult>(data4) {

        override fun getType(): Class<ComparisonResult> {
            return ComparisonResult::class.java
        }

        override fun getData(): SingleEventLiveData<ComparisonResult> {
            return data4
        }
    }

    class ApplicationKeysCallback(private val data3: SingleEventLiveData<ApplicationKeysResponse>) :
            JsonCallback<ApplicationKeysResponse>(data3) {

        override fun getType(): Class<ApplicationKeysResponse> {
            return ApplicationKeysResponse::class.java
        }

        override fun getData(): SingleEventLiveData<ApplicationKeysResponse> {
            return data3
        }

    }

    abstract class JsonCallback<T> (private val callbackData: SingleEventLiveData<T>) :
            LiveDataCallback<T> (callbackData) {

        abstract fun getType(): Class<T>

        override fun getData(): SingleEventLiveData<T> {

            return callbackData
        }

        final override fun onResponse(call: ApiRequest<T>, response: ApiResponse<T>) {

            response.run {

                if (meta.code in 200..299) {
                    super.onResponse(call, response)
                    return
                }

                val errorBody = body
                if (errorBody != null) {
                    // An error body that parses as T is delivered as data and still reported
                    try {
                        getData().value = Gson().fromJson(errorBody.text(), getType())
                        ReporterDelegate.reporter?.onError(extractError(response))
                        return
                    } catch (e: Exception) {
                        // fall back to the default handling below
                    }
                }

                super.onResponse(call, response)
            }
        }
    }

    open class LiveDataCallback<T>(private val data: SingleEventLiveData<T>) :
            ApiCallback<T> {

        companion object {

            fun extractError(response: ApiResponse<*>): Throwable {

                return AppException(response.body?.text() ?: "undefined")
            }
        }

        final override fun onFailure(call: ApiRequest<T>, error: Throwable) {

            postError(error)
        }

        override fun onResponse(call: ApiRequest<T>, response: ApiResponse<T>) {

            response.run {

                if (meta.code in 200..299) {

                    result.apply {

                        if (this is UpdateCheckResponse) {
                            ServerTimeHolder.date = meta.rawHeaders.headers["Date"]?.let {
                                DateParser.parse(it)
                            }
                        }

                        getData().value = this
                    }
                } else {

                    postError(extractError(response))
                }
            }
        }

        private fun postError(error: Throwable) {
            getData().value = null
            ReporterDelegate.reporter?.onError(error)
        }

        open fun getData(): SingleEventLiveData<T> {
            return data
        }
    }

    /**
     * Routes to the verification request when p0 + p1 == 1, otherwise to the JSON request.
     * p2 does not affect the choice.
     */
    fun dispatch(args: Array<Any?>, p0: Int, p1: Int, p2: Int): Any {
        return if (p0 + p1 != 1) {
            postSession(args[0] as String)
        } else {
            postAccount(args[0] as ContactPinRequest)
        }
    }
}
