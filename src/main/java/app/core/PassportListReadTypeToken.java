/*
 * Captures List<? extends PersonDetails3> so Gson can handle its element type.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class PassportListReadTypeToken extends TypeToken<List<? extends PersonDetails3>> {
}
