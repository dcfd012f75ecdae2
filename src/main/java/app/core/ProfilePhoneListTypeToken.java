/*
 * Captures List<? extends PhoneNumber> for Gson; the snapshot adapters write phone with it.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ProfilePhoneListTypeToken extends TypeToken<List<? extends PhoneNumber>> {
}
