/*
 * Marker interface for traveller callbacks; it adds no members to Callback.
 */
package app.core;

public interface TravellerCallback extends Callback {}
