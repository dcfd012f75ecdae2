package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class StringHelper {
    /**
     * Example: ("X", ", ") gives ", X". An empty value gives "" with no prefix.
     */
    public static final String prefixed(String value, String prefix) {
        Intrinsics.checkNotNullParameter(value, "");
        Intrinsics.checkNotNullParameter(prefix, "");
        return value.length() != 0 ? prefix + value : "";
    }
}
