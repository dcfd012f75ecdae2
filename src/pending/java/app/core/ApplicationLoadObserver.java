/*
 * ValueObserver that ignores the emitted value and calls ApplicationActivity.onApplicationLoaded
 * on each change.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.ApplicationActivity;

public final class ApplicationLoadObserver implements ValueObserver {
    @Override
    public final void onChanged(Object p1) {
        ApplicationActivity.onApplicationLoaded();
    }
}
