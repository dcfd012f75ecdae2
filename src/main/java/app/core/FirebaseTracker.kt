/*
 * Connects the app's reporting callbacks to Firebase. FirebaseTracker sends events and the current
 * screen to Analytics, and errors and custom keys to Crashlytics; TravellerUtils holds the id and
 * property setters it relies on. At construction the tracker requests the installation id and,
 * once the task completes, sets that id as both the Analytics and the Crashlytics user id.
 * onTimeout stores a traveller id that getScreenTitle later joins to the stored Firebase id.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.installations.FirebaseInstallations

object TravellerUtils {
    /**
     * Exceptions from Crashlytics are swallowed, so setting the id does not fail the caller.
     */
    fun setCrashlyticsUserId(userId: String) {
        try {
            FirebaseCrashlytics.getInstance().setUserId(userId)
        } catch (e: Exception) {
        }
    }

    fun setAnalyticsUserId(tracker: FirebaseTracker, customId: String) {
        FirebaseAnalytics.getInstance(tracker.context).setUserId(customId)
    }

    fun setUserProperty2(context: Context, type: UserType2, value: String?) {
        FirebaseAnalytics.getInstance(context).setUserProperty(type.value, value)
    }

    /**
     * Stored id abc and traveller 42 give abc-42. Before onTimeout the tracker passes -1, which
     * gives abc--1.
     */
    fun formatTravellerId(travellerId: Long): String {
        val storedId = DeviceInfo.getStoredFirebaseId()
        return "$storedId-$travellerId"
    }
}

class FirebaseTracker(context: Context) : ScreenCallbacks {
    /**
     * -1 until onTimeout supplies a value.
     */
    private var travellerId: Long = -1L

    var context: Context = context

    init {
        FirebaseInstallations.getInstance().getId()
            .addOnCompleteListener { task ->
                val userId = task.result ?: ""
                TravellerUtils.setAnalyticsUserId(this, userId)
                TravellerUtils.setCrashlyticsUserId(userId)
            }
    }

    override fun onSaveState(event: AnalyticsEvent, bundle: Bundle?) {
        FirebaseAnalytics.getInstance(context).logEvent(event.getEventName(), bundle)
    }

    override fun onError(error: Throwable) {
        try {
            FirebaseCrashlytics.getInstance().recordException(error)
        } catch (e: Exception) {
        }
    }

    override fun onActivityStarted(activity: Activity, screen: ActivityListener) {
        FirebaseAnalytics.getInstance(context)
            .setCurrentScreen(activity, screen.toString(), null)
    }

    override fun dispatchEvent(key: AnalyticsKey, value: Any) {
        // If Crashlytics cannot be obtained, the key is dropped. Each branch picks the matching
        // setCustomKey overload, and any other value type is ignored.
        val report = try {
            FirebaseCrashlytics.getInstance()
        } catch (e: Exception) {
            return
        }
        when (value) {
            is Boolean -> try { report.setCustomKey(key.toString(), value) } catch (e: Exception) {}
            is String -> try { report.setCustomKey(key.toString(), value) } catch (e: Exception) {}
            is Int -> try { report.setCustomKey(key.toString(), value) } catch (e: Exception) {}
            is Double -> try { report.setCustomKey(key.toString(), value) } catch (e: Exception) {}
            is Float -> try { report.setCustomKey(key.toString(), value) } catch (e: Exception) {}
            else -> {}
        }
    }

    override fun getScreenName(): String =
        "biometrics"

    override fun getScreenTitle(): String? =
        try {
            TravellerUtils.formatTravellerId(travellerId)
        } catch (e: Exception) {
            // A formatting failure is reported to the delegate, and the title becomes null.
            ReporterDelegate.delegate?.onError(e)
            null
        }

    override fun onTimeout(id: Long) {
        travellerId = id
    }
}
