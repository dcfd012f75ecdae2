/*
 * Supplies TRAVELLER_ID as the only AnalyticsKey this enum offers.
 */
package app.core

enum class TravellerKey : AnalyticsKey {
    TRAVELLER_ID
}
