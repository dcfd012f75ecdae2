/*
 * Captures NotificationChannel2 for Gson; findByApplicationId reads the contactMethod column with
 * it.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

public final class ProfileContactReadTypeToken extends TypeToken<NotificationChannel2> {
}
