/*
 * Converts an AddressModel into a PostalAddress field by field. apply is the untyped Mapper entry
 * point and casts its argument, while the static map can be called without an instance.
 */
package app.core;

import aero.sita.android.core.places.data.AddressModel;

public final class AddressToModelMapper extends Mapper {

    @Override
    public Object apply(Object in) {
        return map((AddressModel) in);
    }

    @Inject
    public AddressToModelMapper() {}

    public static PostalAddress map(AddressModel source) {
        String addr1 = source.getLine1();
        String city = source.getCity();
        String state = source.getState();
        String country = source.getCountry();
        String postal = source.getPostalCode();
        String countryCode = source.getCountryCode();
        // The argument order differs from the order of the getters above: the postal code comes
        // before the country, and the country code comes last.
        PostalAddress a = new PostalAddress(addr1, city, state, postal, country, countryCode);
        return a;
    }
}
