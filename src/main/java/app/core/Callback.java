package app.core;

/**
 * The common type that AddressCallback, NationalityCallback, PhoneCallback, TravellerCallback and
 * ValidationCallback narrow; its Listener is the one that NationalityListener, PhoneListener, TravellerListener
 * and ValidationListener narrow.
 */
public interface Callback {

    interface Listener {
    }
}
