/*
 * Captures the wildcard type List<? extends KeyValueScore> for Gson deserialization.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class KeyValueScoreListTypeToken extends TypeToken<List<? extends KeyValueScore>> {
}
