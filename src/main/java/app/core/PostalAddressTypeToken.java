/*
 * Captures the PostalAddress type so Gson can read it at runtime.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

public final class PostalAddressTypeToken extends TypeToken<PostalAddress> {
}
