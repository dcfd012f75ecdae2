/*
 * Captures PostalAddress for Gson; the snapshot adapters write the address column with it.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

public final class ProfileAddressTypeToken extends TypeToken<PostalAddress> {
}
