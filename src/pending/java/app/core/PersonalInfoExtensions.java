/*
 * Static helpers over the personal-info form: finding a selection by phone type, and building a
 * display string from a selection.
 */
package app.core;

public final class PersonalInfoExtensions {

    public static AddressSelection findTraveller(AddressFormState addressFormState, PhoneType phoneType) {
        Checks.checkParameter(addressFormState, "");
        Checks.checkParameter(phoneType, "");
        // Linear scan: the first selection whose addressType is the given type wins, and if none
        // matches the method returns null.
        for (Object item : (Iterable) addressFormState.selections) {
            if (((AddressSelection) item).addressType == phoneType) {
                return (AddressSelection) item;
            }
        }
        return null;
    }

    public static String fullName(AddressSelection addressSelection) {
        Checks.checkParameter(addressSelection, "");
        // Plain concatenation with no separators. Example: code "+61", line "412" and displayName
        // "Home" give "+61412Home"; a null part appears as "null".
        return addressSelection.code + addressSelection.line + addressSelection.displayName;
    }

}
