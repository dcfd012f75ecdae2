/*
 * Holds an app id and a secret key string, compared by value field by field and rendered as text
 * by toString.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class AppIdAndKey {
    private String appId;
    private String secretKey;

    @Override
    public String toString() {
        // Output has the form AppIdAndKey(appId=a, secretKey=b), and a null field prints as null.
        StringBuilder builder = new StringBuilder();
        builder.append("AppIdAndKey(appId=");
        builder.append(this.appId);
        builder.append(", secretKey=");
        builder.append(this.secretKey);
        builder.append(')');
        return builder.toString();
    }

    @Override
    public int hashCode() {
        throw null;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppIdAndKey)) {
            return false;
        }
        final AppIdAndKey that = (AppIdAndKey) other;
        // Intrinsics.areEqual counts two nulls as equal, so two instances with both fields unset
        // compare equal.
        if (!Intrinsics.areEqual(this.appId, that.appId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.secretKey, that.secretKey)) {
            return false;
        }
        return true;
    }
}
