/*
 * Keeps one registered instance each of a session service, a data source and a repository, and
 * forwards calls to them. register must run before initialize or any forwarding call, because
 * reading an unset lateinit field throws.
 */
package app.core

import android.app.Activity
import android.content.Context

/**
 * Helper object to register and lookup services.
 */
object ServiceLocator {

    lateinit var userService: DataSource

    lateinit var sessionService: SessionService

    lateinit var placesService: Repository

    fun register(service: Base) {
        // The runtime type is matched in this order, so an object of two of these types fills only
        // the first matching field. Any other Base is ignored, and registering again replaces the
        // earlier instance.
        when (service) {
            is SessionService -> sessionService = service
            is DataSource -> userService = service
            is Repository -> placesService = service
        }
    }

    fun initialize() {
        sessionService.init()
    }

    fun getSessionId(): String {
        return sessionService.info
    }

    fun fetchConfig(context: Context): SingleLiveEvent<IdentityDocument2> {
        return sessionService.scanDocument(context)
    }

    fun requestPermission(activity: Activity, permissionRequestId: Int) {
        sessionService.startScan(activity, permissionRequestId)
    }

    fun fetchUser(): SingleLiveEvent<LivenessResult> {
        return userService.getItems()
    }

    fun searchPlaces(address: String, countryCode: String): SingleLiveEvent<ScoreResult> {
        return placesService.observeResult(address, countryCode)
    }

}
