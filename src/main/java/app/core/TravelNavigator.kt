package app.core

import android.app.Activity

/**
 * The app's navigator (the hub PassportNavigator2, through EtaNavigation), as the screens hold it.
 * Each screen call takes the Activity it starts from; nullable ids are passed through as given.
 */
interface TravelNavigator {

    fun openTrip(
        context: Activity?,
        userId: Long?,
        egid: Long?
    )

    fun openTripAsTraveller(
        context: Activity,
        id: Long,
        isAdd: Boolean
    )

    fun showTrips(activity: Activity?, cachedList: List<TravellerRecord>?)

    /**
     * Every flag defaults to false, so callers set only the ones they need.
     */
    fun openTravellerForm(
        context: Activity?,
        id: Long?,
        offConnection: Boolean = false,
        isAdd: Boolean = false,
        isShowNotification: Boolean = false,
        useModal: Boolean = false,
    )

    fun confirmDelete(
        context: Activity?,
        id: Long?,
        isMask: Boolean
    )

    fun clearSelection()

    fun openPassportDetails(context: Activity, id: Long?, isDeletable: Boolean, isModal: Boolean)

    fun sendTravellers(
        activity: Activity,
        ids: List<Long>,
        statuses: List<String>
    )
}
