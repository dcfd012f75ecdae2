/*
 * Copies an Address3 into a PostalAddress, field by field in the same order. The static toAddress
 * does the work so other mappers can call it without an instance, and map delegates to it.
 */
package app.core;

import javax.inject.Inject;
import kotlin.jvm.internal.Intrinsics;

public final class AddressMapper extends Mapper<Address3, PostalAddress> {

    @Inject
    public AddressMapper() {
    }

    @Override
    public PostalAddress map(Address3 address) {
        return toAddress(address);
    }

    public static PostalAddress toAddress(Address3 address) {
        Intrinsics.checkNotNullParameter(address, "");
        return new PostalAddress(address.line1, address.city, address.state, address.postalCode, address.country, address.countryCode);
    }
}
