/*
 * Captures the type ApplicationType so Gson's getType() can return it at runtime.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

public final class PhoneTypeToken extends TypeToken<ApplicationType> {
}
