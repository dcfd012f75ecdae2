/*
 * Captures List<? extends Question> so Gson can handle the list's element type.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class AliasListTypeToken extends TypeToken<List<? extends Question>> {
}
