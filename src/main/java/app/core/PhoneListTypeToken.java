/*
 * Another Gson TypeToken for List<? extends PhoneNumber> deserialization.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class PhoneListTypeToken extends TypeToken<List<? extends PhoneNumber>> {
}
