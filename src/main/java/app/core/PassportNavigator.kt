package app.core

import android.app.Activity

/**
 * Holds the navigators that the traveller and passport screens go through: the passport screens'
 * [ActivityNavigator] (registered by the hub's initialize) and the hub that opens the ETA notice
 * for a traveller, or for a new one when the id is null.
 */
object PassportNavigator {
    private lateinit var current: ActivityNavigator

    @JvmStatic
    lateinit var hub: EtaNavigation

    val navigator: ActivityNavigator get() = current

    val activityNavigator: ActivityNavigator get() = current

    @JvmStatic
    fun setNavigator(navigator: ActivityNavigator) {
        current = navigator
    }

    @JvmStatic
    fun open(activity: Activity, travellerId: Long?, isMask: Boolean) =
        hub.confirmDelete(activity, travellerId, isMask)
}
