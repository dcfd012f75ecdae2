/*
 * Captures PostalAddress as a Gson TypeToken for JSON conversion.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

public final class AddressTypeToken2 extends TypeToken<PostalAddress> {
}
