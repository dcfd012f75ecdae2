/*
 * Captures the type Payment so Gson's getType() can return it at runtime.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

public final class PassportTypeToken extends TypeToken<Payment> {
}
