/*
 * Captures the ContactDetails type so Gson can read it at runtime.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

public final class ContactDetailsTypeToken extends TypeToken<ContactDetails> {
}
