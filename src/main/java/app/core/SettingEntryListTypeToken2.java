/*
 * Guava TypeToken that captures List<? extends SettingEntry> so the generic type survives erasure.
 */
package app.core;

import com.google.common.reflect.TypeToken;

import java.util.List;

public final class SettingEntryListTypeToken2 extends TypeToken<List<? extends SettingEntry>> {
}
