/*
 * Shows a network error dialog only when the activity is a FaceCaptureActivity; for any other
 * activity the call does nothing. The activity and both actions must be non-null or the Kotlin
 * checks throw. The retryable flag is passed through unchanged.
 */
package app.core;

import aero.sita.sif.awareface.ui.KnomiNetworkError;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkErrorDisplay implements KnomiNetworkError {
    @Override
    public final void showNetworkError(Activity activity, Function0<Unit> primaryAction, boolean retryable, Function0<Unit> secondaryAction) {
        Intrinsics.checkNotNullParameter(activity, "");
        Intrinsics.checkNotNullParameter(primaryAction, "");
        Intrinsics.checkNotNullParameter(secondaryAction, "");
        if (activity instanceof FaceCaptureActivity) {
            DialogUtils.INSTANCE.showNetworkError((BaseActivity) activity, primaryAction, retryable, secondaryAction);
        }
    }
}
