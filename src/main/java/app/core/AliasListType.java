/*
 * Captures List<? extends NameRecord> as a runtime type for Gson.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class AliasListType extends TypeToken<List<? extends NameRecord>> {
}
