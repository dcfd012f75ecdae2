package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class StringPrefixUtil {
    /**
     * An empty value gives "", not a bare prefix. Example: ("42", "+") gives "+42".
     */
    public static final String prefixIfNotEmpty(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "");
        Intrinsics.checkNotNullParameter(str2, "");
        return str.length() != 0 ? str2 + str : "";
    }
}
