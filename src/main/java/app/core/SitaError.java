/*
 * An immutable error record of a non-null code and a non-null message, with value equality, a
 * matching hash and a SITAError(...) text form.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class SitaError {
    public final String errorCode;
    public final String errorMessage;

    public SitaError(final String errorCode, final String errorMessage) {
        super();
        // Both arguments are required, and a null throws before any field is set.
        Intrinsics.checkNotNullParameter(errorCode, "");
        Intrinsics.checkNotNullParameter(errorMessage, "");
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints as SITAError(errorCode=E1, errorMessage=Failed) for code E1 and message Failed.
        builder.append("SITAError(errorCode=");
        builder.append(this.errorCode);
        builder.append(", errorMessage=");
        builder.append(this.errorMessage);
        builder.append(')');
        return builder.toString();
    }

    @Override
    public int hashCode() {
        // Combines the two string hashes as code hash times 31 plus message hash, over the same
        // fields equals compares, so equal errors hash alike.
        return (this.errorCode.hashCode() * 31) + this.errorMessage.hashCode();
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SitaError)) {
            return false;
        }
        final SitaError that = (SitaError) other;
        // The fields are never null, so this comparison is plain string equality.
        if (!Intrinsics.areEqual(this.errorCode, that.errorCode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.errorMessage, that.errorMessage)) {
            return false;
        }
        return true;
    }
}
