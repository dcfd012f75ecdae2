/*
 * Closed set of trip events: dismiss, refresh, or select a traveller by id.
 */
package app.core

sealed class TripEvent {
    object Dismiss : TripEvent()
    class Select(val travellerId: Long) : TripEvent()
    object Refresh : TripEvent()
}
