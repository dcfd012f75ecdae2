/*
 * Captures List<? extends PhoneNumber> for Gson; findByApplicationId reads the phone column with
 * it.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ProfilePhoneListReadTypeToken extends TypeToken<List<? extends PhoneNumber>> {
}
