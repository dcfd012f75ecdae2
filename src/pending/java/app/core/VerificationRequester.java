package app.core;

public final class VerificationRequester  extends BaseViewModel2 {
    public String email;

    public final SingleEventLiveData<VerificationStatusResponse> sendOtp(String apartment){
        Intrinsics.checkNotNullParameter(apartment, "");
        String email = this.email;
        // email must be set before sendOtp is called. If it is unset, this throws before any
        // request is built.
        if (email == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }

        return (SingleEventLiveData) ApiClient2.dispatch(
                new Object[]{new ContactPinRequest(email, apartment)},
                -323684931,
                323684932,
                (int) System.currentTimeMillis()
        );
    }
}
