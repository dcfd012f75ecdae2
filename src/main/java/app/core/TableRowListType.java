/*
 * Captures the generic type List<HeaderPost> so that Gson can rebuild typed header lists.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class TableRowListType extends TypeToken<List<HeaderPost>> {
}
