/*
 * Captures List<? extends NameChangeRecord> for Gson; findByApplicationId reads the alias column
 * with it.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ProfileNameListReadTypeToken extends TypeToken<List<? extends NameChangeRecord>> {
}
