package app.core;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds an appId and a secretKey. Both start out null, since no shown code assigns them.
 */
public final class AppIdAndKey {
    private String appId;
    private String secretKey;

    @Override
    public String toString() {
        StringBuilder tmp = new StringBuilder();
        tmp.append("AppIdAndKey(appId=");
        String _tmp_1 = this.appId;
        tmp.append(_tmp_1);
        tmp.append(", secretKey=");
        _tmp_1 = this.secretKey;
        tmp.append(_tmp_1);
        tmp.append(')');
        return tmp.toString();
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
        if (!Intrinsics.areEqual(this.appId, that.appId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.secretKey, that.secretKey)) {
            return false;
        }
        return true;
    }
}
