/*
 * Value object pairing a compare request with an optional compare response. Equality, hash and
 * text form are all derived from both fields.
 */
package app.core;

import aero.sita.android.bsh.common.model.CompareRequest;
import aero.sita.android.bsh.common.model.CompareResponse;

import kotlin.jvm.internal.Intrinsics;

public final class AwareRawData {
    private final CompareRequest request;
    private final CompareResponse response;

    @Override
    public final String toString() {
        return "AwareRawData(request=" + this.request + ", response=" + this.response + ')';
    }

    /**
     * A null request makes the Kotlin parameter check throw. The response may be null.
     */
    public AwareRawData(CompareRequest compareRequest, CompareResponse compareResponse) {
        Intrinsics.checkNotNullParameter(compareRequest, "");
        this.request = compareRequest;
        this.response = compareResponse;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.request.hashCode();
        CompareResponse compareResponse = this.response;
        // A null response contributes 0, so a pair whose response is null hashes to
        // request.hashCode() * 31.
        return (hashCode * 31) + (compareResponse == null ? 0 : compareResponse.hashCode());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AwareRawData)) {
            return false;
        }
        AwareRawData awareRawData = (AwareRawData) obj;
        // areEqual accepts nulls on either side, so two pairs with equal requests and both
        // responses null compare equal.
        if (!Intrinsics.areEqual(this.request, awareRawData.request)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.response, awareRawData.response)) {
            return false;
        }
        return true;
    }
}
