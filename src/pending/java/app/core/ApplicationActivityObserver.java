/*
 * Implementation of arh that, on any emitted value, calls the static
 * ApplicationActivity$4.onStateChanged with the ApplicationActivity captured at construction. The
 * value itself is not passed on.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.ApplicationActivity;
import aero.sita.tam.eta.features.application.presentation.ApplicationActivity$4;

import app.core.arh;

public final class ApplicationActivityObserver implements arh {

    private ApplicationActivity activity;

    public ApplicationActivityObserver(ApplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object flag) {
        ApplicationActivity$4.onStateChanged(activity);
    }
}
