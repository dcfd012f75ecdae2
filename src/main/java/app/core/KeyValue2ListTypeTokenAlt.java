/*
 * Captures List<? extends KeyValue2> for Gson, the same as KeyValue2ListTypeToken.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class KeyValue2ListTypeTokenAlt extends TypeToken<List<? extends KeyValue2>> {
}
