package app.core;

public final class TravellerMapper extends Mapper<AddressSelection, PhoneNumber> {

    @InjectConstructor
    public TravellerMapper() {
    }

    @Override
    public PhoneNumber map(AddressSelection selection) {
        Checks.checkParameter(selection, "");
        // Fields are copied by position: code, display name, address type, then line.
        return new PhoneNumber(selection.code, selection.displayName, selection.addressType, selection.line);
    }
}
