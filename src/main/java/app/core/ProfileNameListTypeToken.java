/*
 * Captures List<? extends NameChangeRecord> for Gson; the snapshot adapters write alias with it.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ProfileNameListTypeToken extends TypeToken<List<? extends NameChangeRecord>> {
}
