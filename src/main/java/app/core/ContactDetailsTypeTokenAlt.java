/*
 * Captures the ContactDetails type for Gson, the same as ContactDetailsTypeToken.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

public final class ContactDetailsTypeTokenAlt extends TypeToken<ContactDetails> {
}
