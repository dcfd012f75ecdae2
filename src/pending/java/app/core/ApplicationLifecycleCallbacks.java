package app.core;

import aero.sita.tam.eta.features.application.presentation.ApplicationActivity;

import android.os.Bundle;

public final class ApplicationLifecycleCallbacks implements NavigationController.Listener {
    private ApplicationActivity activity;

    public ApplicationLifecycleCallbacks(ApplicationActivity applicationActivity) {
        this.activity = applicationActivity;
    }

    @Override
    public final void onDestinationChanged(NavigationController controller, Destination destination, Bundle bundle) {
        // Forwards each destination change with the stored activity. The bundle argument is not
        // passed on.
        ApplicationActivity.handleDestinationChanged(this.activity, controller, destination);
    }
}
