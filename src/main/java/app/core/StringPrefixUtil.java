/*
 * Prepends prefix to a non-empty value, e.g. ("5", "#") gives "#5"; an empty value returns empty
 * without the prefix.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class StringPrefixUtil {
    public static final String prefixIfNotEmpty(String value, String prefix) {
        Intrinsics.checkNotNullParameter(value, "");
        Intrinsics.checkNotNullParameter(prefix, "");
        return value.length() != 0 ? prefix + value : "";
    }
}
