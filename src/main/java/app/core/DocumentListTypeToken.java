/*
 * Captures List<? extends KeyValueScore> so Gson can handle the list's element type.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class DocumentListTypeToken extends TypeToken<List<? extends KeyValueScore>> {
}
