/*
 * Mapper that copies a PhoneModel's country code, number, type and area code into a new
 * PhoneNumber; apply casts its untyped input.
 */
package app.core;

import aero.sita.android.tam.traveller.model.PhoneNumberType;
import aero.sita.tam.eta.features.personalinfo.presentation.models.PhoneModel;

public final class PhoneToModelMapper extends Mapper {

    @Inject
    public PhoneToModelMapper() {}

    @Override
    public Object apply(Object in) {
        PhoneModel phone = (PhoneModel) in;
        String countryCode = phone.getCountryCode();
        String number = phone.getNumber();
        PhoneNumberType type = phone.getType();
        String code = phone.getAreaCode();
        // The area code goes last in the PhoneNumber constructor, after the type.
        PhoneNumber n = new PhoneNumber(countryCode, number, type, code);
        return n;
    }
}
