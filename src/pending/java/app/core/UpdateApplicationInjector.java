/*
 * Fills an UpdateApplicationViewModel's fields by direct assignment. It sets an
 * ApplicationRepository3 plus five step view models: type and location, temporary declaration,
 * criminal convictions, intended address and domestic violence. It mirrors the first six setters
 * of ApplicationViewModelInjector with the same argument types, but has no review, pending-payment
 * or visa-eligibility slot. Each setter is independent and overwrites on a repeat call.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.update.UpdateApplicationViewModel;

public final class UpdateApplicationInjector {
    public static void setApplicationDataProvider(UpdateApplicationViewModel viewModel, ApplicationRepository3 applicationDataProvider) {
        viewModel.applicationDataProvider = applicationDataProvider;
    }

    public static void setTypeAndLocationViewModel(UpdateApplicationViewModel viewModel, LocationViewModel typeAndLocationViewModel) {
        viewModel.typeAndLocationViewModel = typeAndLocationViewModel;
    }

    public static void setTemporaryDeclarationViewModel(UpdateApplicationViewModel viewModel, VisaViewModel temporaryDeclarationViewModel) {
        viewModel.temporaryDeclarationViewModel = temporaryDeclarationViewModel;
    }

    public static void setCriminalConvictionsViewModel(UpdateApplicationViewModel viewModel, CriminalQuestionViewModel criminalConvictionsViewModel) {
        viewModel.criminalConvictionsViewModel = criminalConvictionsViewModel;
    }

    public static void setIntendedAddressViewModel(UpdateApplicationViewModel viewModel, AddressViewModel intendedAddressViewModel) {
        viewModel.intendedAddressViewModel = intendedAddressViewModel;
    }

    public static void setDomesticViolenceViewModel(UpdateApplicationViewModel viewModel, DomesticViolenceViewModel domesticViolenceViewModel) {
        viewModel.domesticViolenceViewModel = domesticViolenceViewModel;
    }
}
