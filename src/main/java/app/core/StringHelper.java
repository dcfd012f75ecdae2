package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class StringHelper {
    /**
     * Example: ("X", ", ") gives ", X". An empty str gives "" with no prefix.
     */
    public static final String prefixed(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "");
        Intrinsics.checkNotNullParameter(str2, "");
        return str.length() != 0 ? str2 + str : "";
    }
}
