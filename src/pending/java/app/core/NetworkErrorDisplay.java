package app.core;

import aero.sita.sif.awareface.ui.KnomiNetworkError;

import android.app.Activity;

import app.core.blv;
import app.core.bnX;
import app.core.bnr;

public final class NetworkErrorDisplay implements KnomiNetworkError {
    @Override
    public final void showNetworkError(Activity activity, bnr<blv> primaryAction, boolean flag, bnr<blv> secondaryAction) {
        bnX.f(activity, "");
        bnX.f(primaryAction, "");
        bnX.f(secondaryAction, "");
        // Only capture screens show the error; for any other activity this does nothing and
        // neither action is ever run.
        if (activity instanceof CaptureActivity) {
            DialogUtils.showNetworkError((BaseActivity) activity, primaryAction, flag, secondaryAction);
        }
    }
}
