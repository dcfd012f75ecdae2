package app.core

import android.app.Activity

/**
 * The screens that the app's navigator (PassportNavigator2) opens for the screens that hold it as
 * their navigation helper.
 */
interface EtaNavigation {
    fun clearSelection()

    fun openTrip(context: Activity?, userId: Long?, egid: Long?)

    fun confirmDelete(context: Activity?, id: Long?, isMask: Boolean)

    fun openTravellerDetails(context: Activity, id: Long, isAdd: Boolean)

    fun openTravellerForm(context: Activity?, id: Long?, offConnection: Boolean, isAdd: Boolean, isShowNotification: Boolean, useModal: Boolean)

    fun openPassportDetails(context: Activity, id: Long?, isDeletable: Boolean, isModal: Boolean)

    fun showTrips(activity: Activity?, cachedList: List<TravellerRecord>?)

    fun sendTravellers(activity: Activity, ids: List<Long>, statuses: List<String>)
}
