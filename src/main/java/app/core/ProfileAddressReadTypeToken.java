/*
 * Captures PostalAddress for Gson; findByApplicationId reads the address column with it.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

public final class ProfileAddressReadTypeToken extends TypeToken<PostalAddress> {
}
