/*
 * Navigation listener bound to one ApplicationActivity; each destination change is handed to the
 * static ApplicationActivity.handleDestinationChanged.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.ApplicationActivity;

import android.os.Bundle;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

public final class ApplicationLifecycleCallbacks implements NavController.OnDestinationChangedListener {
    private ApplicationActivity activity;

    public ApplicationLifecycleCallbacks(ApplicationActivity applicationActivity) {
        this.activity = applicationActivity;
    }

    @Override
    public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle bundle) {
        // Only the stored activity, the controller and the destination are passed on; the Bundle
        // argument is not.
        ApplicationActivity.handleDestinationChanged(this.activity, controller, destination);
    }
}
