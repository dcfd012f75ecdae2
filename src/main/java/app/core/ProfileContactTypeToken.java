/*
 * Captures NotificationChannel2 for Gson; the snapshot adapters write contactMethod with it.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

public final class ProfileContactTypeToken extends TypeToken<NotificationChannel2> {
}
