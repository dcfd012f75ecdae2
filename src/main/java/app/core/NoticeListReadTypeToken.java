/*
 * Captures List<? extends NamedValue> so Gson can handle the list's element type.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class NoticeListReadTypeToken extends TypeToken<List<? extends NamedValue>> {
}
