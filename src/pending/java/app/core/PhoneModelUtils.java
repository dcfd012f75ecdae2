/*
 * Static helpers over phone models: one finds the first phone of a given type in a
 * PersonalInfoModel, and the other joins a phone's parts into one string.
 */
package app.core;

import aero.sita.android.tam.traveller.model.PhoneNumberType;
import aero.sita.tam.eta.features.personalinfo.presentation.models.PersonalInfoModel;
import aero.sita.tam.eta.features.personalinfo.presentation.models.PhoneModel;

import java.util.Iterator;

public final class PhoneModelUtils {

    public static PhoneModel findPhoneByType(PersonalInfoModel model, PhoneNumberType type) {
        PhoneModel match = null;
        for (Iterator i = model.getPhone().iterator(); i.hasNext();) {
            PhoneModel phone = (PhoneModel) i.next();
            // The type is compared with ==. The loop stops at the first match and returns null
            // when no phone matches or the phone list is empty.
            if (phone.getType() == type) {
                match = phone;
                break;
            }
        }
        return match;
    }

    public static String formatPhone(PhoneModel model) {
        // The parts are joined with no separators, in the order country code, area code, number;
        // for example, "44", "20" and "7946" give "44207946". A null part is appended as the text
        // "null".
        StringBuilder b = new StringBuilder();
        b.append(model.getCountryCode());
        b.append(model.getAreaCode());
        b.append(model.getNumber());
        return b.toString();
    }
}
