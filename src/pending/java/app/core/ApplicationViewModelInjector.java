/*
 * Wires an ApplicationViewModel by assigning its fields directly. It sets one
 * ApplicationRepository3 and eight step view models: type and location, temporary declaration,
 * criminal convictions, intended address, domestic violence, review, pending payment and visa
 * eligibility. Each static setter writes one field and nothing else, so the order does not matter
 * and a repeated call overwrites the value.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.ApplicationViewModel;

public final class ApplicationViewModelInjector {
    public static void setApplicationDataProvider(ApplicationViewModel viewModel, ApplicationRepository3 applicationDataProvider) {
        viewModel.applicationDataProvider = applicationDataProvider;
    }

    /**
     * The type-and-location slot takes a LocationViewModel.
     */
    public static void setTypeAndLocationViewModel(ApplicationViewModel viewModel, LocationViewModel typeAndLocationViewModel) {
        viewModel.typeAndLocationViewModel = typeAndLocationViewModel;
    }

    /**
     * The temporary-declaration slot takes a VisaViewModel.
     */
    public static void setTemporaryDeclarationViewModel(ApplicationViewModel viewModel, VisaViewModel temporaryDeclarationViewModel) {
        viewModel.temporaryDeclarationViewModel = temporaryDeclarationViewModel;
    }

    public static void setCriminalConvictionsViewModel(ApplicationViewModel viewModel, CriminalQuestionViewModel criminalConvictionsViewModel) {
        viewModel.criminalConvictionsViewModel = criminalConvictionsViewModel;
    }

    /**
     * Takes an AddressViewModel, the type that IntendedAddressViewModelFactory builds.
     */
    public static void setIntendedAddressViewModel(ApplicationViewModel viewModel, AddressViewModel intendedAddressViewModel) {
        viewModel.intendedAddressViewModel = intendedAddressViewModel;
    }

    public static void setDomesticViolenceViewModel(ApplicationViewModel viewModel, DomesticViolenceViewModel domesticViolenceViewModel) {
        viewModel.domesticViolenceViewModel = domesticViolenceViewModel;
    }

    /**
     * The review slot takes a TravellerViewModel.
     */
    public static void setReviewViewModel(ApplicationViewModel viewModel, TravellerViewModel reviewViewModel) {
        viewModel.reviewViewModel = reviewViewModel;
    }

    /**
     * The pending-payment slot takes an ApplicationListViewModel.
     */
    public static void setPendingPaymentViewModel(ApplicationViewModel viewModel, ApplicationListViewModel pendingPaymentViewModel) {
        viewModel.pendingPaymentViewModel = pendingPaymentViewModel;
    }

    /**
     * Takes a PaymentViewModel, the type that VisaEligibilityViewModelFactory builds.
     */
    public static void setVisaEligibilityViewModel(ApplicationViewModel viewModel, PaymentViewModel visaEligibilityViewModel) {
        viewModel.visaEligibilityViewModel = visaEligibilityViewModel;
    }
}
