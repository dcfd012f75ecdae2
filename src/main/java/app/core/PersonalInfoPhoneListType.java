/*
 * Captures List<? extends PhoneNumber> as a runtime type for Gson.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class PersonalInfoPhoneListType extends TypeToken<List<? extends PhoneNumber>> {
}
