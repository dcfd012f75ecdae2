/*
 * Stores an ApplicationRepository3 in the applicationDataProvider field of any
 * ApplicationFragmentViewModel; the view-model factories here call it after construction.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel;

public final class ApplicationFragmentInjector {
    public static void setApplicationDataProvider(ApplicationFragmentViewModel viewModel, ApplicationRepository3 applicationDataProvider) {
        viewModel.applicationDataProvider = applicationDataProvider;
    }
}
