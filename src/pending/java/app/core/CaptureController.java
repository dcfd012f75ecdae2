/*
 * Starts face capture in a separate activity and returns a SingleEventLiveData that is meant to
 * carry the result. The live data is registered with CallbackHolder before the activity is
 * launched, and attach keeps a FlagOptions config when one is given.
 */
package app.core;

import aero.sita.android.biometrics.captureface.plugins.knomi.KnomiActivity;

import android.content.Context;
import android.content.Intent;

public final class CaptureController implements FaceCapture {
    private FlagOptions callback;


    @Override
    public final SingleEventLiveData<FaceCheckResult> startCapture() {
        SingleEventLiveData<FaceCheckResult> singleEventLiveData = new SingleEventLiveData<>();
        CallbackHolder callbackHolder = CallbackHolder.INSTANCE;
        // The live data is registered before startActivity, so it is already in place when the
        // activity starts.
        CallbackHolder.setCallback(singleEventLiveData);

        BaseApplication.Companion companion = BaseApplication.companion;
        // The launch uses the Context from BaseApplication.Companion.requireInstance rather than
        // one supplied by the caller.
        Context requireInstance = BaseApplication.Companion.requireInstance();
        Intent intent = new Intent(requireInstance, KnomiActivity.class);
        intent.setFlags(268435456);


        requireInstance.startActivity(intent);
        return singleEventLiveData;
    }


    @Override
    public final void attach(ScanConfig scanConfig) {
        TE.a(scanConfig, "");
        // A config of any other type is ignored and leaves any earlier callback in place.
        if (scanConfig instanceof FlagOptions) {
            this.callback = (FlagOptions) scanConfig;
        }
    }
}
