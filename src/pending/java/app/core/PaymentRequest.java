/*
 * View model that wraps the stored requestId and the entered code into a ContactPinRequest, sends
 * it through ApiClient2.verifyPin, and returns the resulting status as a live event.
 */
package app.core;

import app.core.bnX;

public final class PaymentRequest extends BaseViewModel {
    public String requestId;

    public PaymentRequest() {
    }

    public final SingleLiveEvent<PinVerificationStatus> submitCode(String str) {
        bnX.j(str, "");
        ApiClient2 apiClient2 = ApiClient2.INSTANCE;
        String str2 = this.requestId;
        if (str2 == null) {
            bnX.hj("");
        }
        return ApiClient2.verifyPin(new ContactPinRequest(str2, str));
    }
}
