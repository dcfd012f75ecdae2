/*
 * Captures List<? extends NamedValue> so Gson can handle the list's element type.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class NoticeListTypeToken extends TypeToken<List<? extends NamedValue>> {
}
