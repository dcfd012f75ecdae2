package app.core;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

public final class TravellerMapper2 extends Mapper<AddressSelection, PhoneNumber> {

    @Inject
    public TravellerMapper2() {
    }

    @Override
    public PhoneNumber map(AddressSelection selection) {
        Intrinsics.checkNotNullParameter(selection, "");
        // Fields are copied by position: code, display name, address type, then line.
        return new PhoneNumber(selection.getCode(), selection.getDisplayName(), selection.getAddressType(), selection.getLine());
    }
}
