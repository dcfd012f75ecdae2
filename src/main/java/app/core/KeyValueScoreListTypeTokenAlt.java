/*
 * Captures List<? extends KeyValueScore> for Gson, the same as KeyValueScoreListTypeToken.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class KeyValueScoreListTypeTokenAlt extends TypeToken<List<? extends KeyValueScore>> {
}
