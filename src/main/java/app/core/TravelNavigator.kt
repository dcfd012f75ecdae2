package app.core

import android.app.Activity

/**
 * Each screen call takes the Activity it starts from; nullable ids are passed through as given.
 */
interface TravelNavigator {

    fun openTrip(
        activity: Activity,
        origin: Long?,
        travelAgentId: Long?
    )

    fun openTripAsTraveller(
        activity: Activity,
        travellerId: Long,
        readOnly: Boolean
    )

    fun showTrips(activity: Activity, list: List<TravellerRecord>?)

    /**
     * Every flag defaults to false, so callers set only the ones they need.
     */
    fun openTravellerForm(
        activity: Activity,
        travellerId: Long?,
        isNew: Boolean = false,
        isEditable: Boolean = false,
        showHeader: Boolean = false,
        readOnly: Boolean = false,
    )

    fun openPersonalInfo(
        activity: Activity,
        travellerId: Long?,
        isNew: Boolean,
        readOnly: Boolean
    )

    fun confirmDelete(
        activity: Activity,
        travellerId: Long?,
        isReadOnly: Boolean
    )

    fun clearSelection()

    fun openPassportDetails(activity: Activity, id: Long?, isDeletable: Boolean, isModal: Boolean)

    fun sendTravellers(
        activity: Activity,
        list: List<Long>,
        names: List<String?>
    )
}
