/*
 * Callback contract that receives a PassengerInfo through onAddress.
 */
package app.core;

public interface AddressListener {

    void onAddress(PassengerInfo addressRecord);
}
