/*
 * Captures the type ContactDetails so Gson's getType() can return it at runtime.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

public final class AliasReadTypeToken extends TypeToken<ContactDetails> {
}
