/*
 * Requests a one-time code for the stored email. The email field must be set before sendOtp is
 * called.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class VerificationRequester  extends BaseViewModel2 {
    public String email;

    public final SingleEventLiveData<VerificationStatusResponse> sendOtp(String apartment){
        Intrinsics.checkNotNullParameter(apartment, "");
        String email = this.email;
        // An unset email makes this throw UninitializedPropertyAccessException instead of sending
        // the request.
        if (email == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }

        return ApiClient2.INSTANCE.fetchList(new ContactPinRequest(email, apartment));
    }
}
