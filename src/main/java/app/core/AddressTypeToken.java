/*
 * Captures the generic type PostalAddress so Gson's getType() returns it whole.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

public final class AddressTypeToken extends TypeToken<PostalAddress> {
}
