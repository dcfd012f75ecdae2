/*
 * An immutable value pairing a country code with an integer maximum range, with equality, hashing
 * and text built from both fields.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class IssueDateRange {
    public final String countryCode;
    public final int maxRange;

    public IssueDateRange(String countryCode, int maxRange) {
        // Throws if the country code is null, so every constructed instance holds a non-null
        // string.
        Intrinsics.checkNotNull(countryCode, "");
        this.countryCode = countryCode;
        this.maxRange = maxRange;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof IssueDateRange) {
                IssueDateRange issueDateRange = (IssueDateRange) obj;
                if (Intrinsics.areEqual(this.countryCode, issueDateRange.countryCode) && this.maxRange == issueDateRange.maxRange) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.countryCode;
        // Example: code "A" (hash 65) with maxRange 6 gives 65 * 31 + 6 = 2021, and equal
        // instances always hash alike.
        return ((str != null ? str.hashCode() : 0) * 31) + this.maxRange;
    }

    @Override
    public final String toString() {
        return "IssueDateRange(countryCode=" + this.countryCode + ", maxRange=" + this.maxRange + ")";
    }
}
