/*
 * Captures the PostalAddress type for Gson, the same as PostalAddressTypeToken.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

public final class PostalAddressTypeTokenAlt extends TypeToken<PostalAddress> {
}
