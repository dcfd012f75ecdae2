/*
 * Process-wide registry that holds three lateinit services and exposes static facades that
 * delegate to them. Each facade needs registerService to have been called first with the matching
 * type; reading an unset lateinit property throws UninitializedPropertyAccessException.
 */
package app.core

import android.content.Context

object Services {
    lateinit var analyticsService : ReaderController
    lateinit var apiService : ApiDispatcher
    lateinit var primaryClient : MessageRepository

    @JvmStatic
    fun registerService(service: ServiceContract) {
        // Dispatches on runtime type. A service matching none of the three types is ignored, and
        // one implementing several is stored only in the first matching branch.
        when(service) {
            is ReaderController -> analyticsService = service
            is ApiDispatcher -> apiService = service
            is MessageRepository -> primaryClient = service
        }
    }

    @JvmStatic
    fun dispatch(analyticsData : ScanConfig) {
        // Only configs that are also Configurable reach apiService; any other config is dropped
        // without notice.
        if(analyticsData is Configurable)
            apiService.dispatch(analyticsData)
    }

    @JvmStatic
    fun init() = this.analyticsService.init()

    @JvmStatic
    fun getVersion() = this.analyticsService.getVersion()

    @JvmStatic
    fun fetchSession(applicationContext: Context) = this.analyticsService.fetchSession(applicationContext)

    @JvmStatic
    fun fetchStatus() = this.apiService.fetchStatus()

    @JvmStatic
    fun fetchAuthToken(key: String, token: String) : SingleEventLiveData<BiometricScore> = this.primaryClient.fetchAuthToken(key, token)
}
