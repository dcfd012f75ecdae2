/*
 * Callbacks for an airline change and for loaded airport details.
 */
package app.core;

interface AirlineListener {
    void onAirlineChanged(Airline airline);

    void onDetailsLoaded(Airport airport);
}
