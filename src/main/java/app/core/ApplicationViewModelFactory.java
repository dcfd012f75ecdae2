/*
 * Assembles the top-level ApplicationViewModel. It constructs the model from a Context alone, then
 * fills nine fields: one ApplicationRepository and eight per-step view models, each taken from its
 * own provider. The per-step values have the concrete types that the sibling step factories
 * construct, such as CountrySelectionViewModel and ApplicationListViewModel2. Every get() creates
 * a new parent model and reads all ten providers again. Two parents therefore share step view
 * models only if the providers return shared instances.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.ApplicationViewModel;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationViewModelFactory implements Factory<ApplicationViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationRepository> applicationDataProviderProvider;

  /**
   * Supplies the CountrySelectionViewModel that the model keeps in its typeAndLocationViewModel
   * field.
   */
  private final Provider<CountrySelectionViewModel> typeAndLocationViewModelProvider;

  private final Provider<TemporaryDeclarationViewModel> temporaryDeclarationViewModelProvider;

  private final Provider<ConvictionViewModel> criminalConvictionsViewModelProvider;

  /**
   * Yields a DocumentSelectionViewModel, which the model stores as intendedAddressViewModel.
   */
  private final Provider<DocumentSelectionViewModel> intendedAddressViewModelProvider;

  private final Provider<DomesticViolenceViewModel> domesticViolenceViewModelProvider;

  /**
   * Yields a TravellerViewModel for the model's reviewViewModel field.
   */
  private final Provider<TravellerViewModel> reviewViewModelProvider;

  /**
   * The two ApplicationListViewModel types are kept apart: the ...2 type fills
   * pendingPaymentViewModel and the plain type, on the next field, fills visaEligibilityViewModel.
   */
  private final Provider<ApplicationListViewModel2> pendingPaymentViewModelProvider;

  private final Provider<ApplicationListViewModel> visaEligibilityViewModelProvider;

  private ApplicationViewModelFactory(Provider<Context> contextProvider,
      Provider<ApplicationRepository> applicationDataProviderProvider,
      Provider<CountrySelectionViewModel> typeAndLocationViewModelProvider,
      Provider<TemporaryDeclarationViewModel> temporaryDeclarationViewModelProvider,
      Provider<ConvictionViewModel> criminalConvictionsViewModelProvider,
      Provider<DocumentSelectionViewModel> intendedAddressViewModelProvider,
      Provider<DomesticViolenceViewModel> domesticViolenceViewModelProvider,
      Provider<TravellerViewModel> reviewViewModelProvider,
      Provider<ApplicationListViewModel2> pendingPaymentViewModelProvider,
      Provider<ApplicationListViewModel> visaEligibilityViewModelProvider) {
    this.contextProvider = contextProvider;
    this.applicationDataProviderProvider = applicationDataProviderProvider;
    this.typeAndLocationViewModelProvider = typeAndLocationViewModelProvider;
    this.temporaryDeclarationViewModelProvider = temporaryDeclarationViewModelProvider;
    this.criminalConvictionsViewModelProvider = criminalConvictionsViewModelProvider;
    this.intendedAddressViewModelProvider = intendedAddressViewModelProvider;
    this.domesticViolenceViewModelProvider = domesticViolenceViewModelProvider;
    this.reviewViewModelProvider = reviewViewModelProvider;
    this.pendingPaymentViewModelProvider = pendingPaymentViewModelProvider;
    this.visaEligibilityViewModelProvider = visaEligibilityViewModelProvider;
  }

  @Override
  public ApplicationViewModel get() {
    Context context = contextProvider.get();
    // The constructor receives only the Context; every other dependency arrives by field
    // assignment afterwards, so constructor code cannot use any of them.
    ApplicationViewModel model = new ApplicationViewModel(context);
    // Assignments run in a fixed order, repository first, and all nine are made before the model
    // is returned, each holding whatever its provider gave.
    model.applicationDataProvider = applicationDataProviderProvider.get();
    model.typeAndLocationViewModel = typeAndLocationViewModelProvider.get();
    model.temporaryDeclarationViewModel = temporaryDeclarationViewModelProvider.get();
    model.criminalConvictionsViewModel = criminalConvictionsViewModelProvider.get();
    model.intendedAddressViewModel = intendedAddressViewModelProvider.get();
    model.domesticViolenceViewModel = domesticViolenceViewModelProvider.get();
    model.reviewViewModel = reviewViewModelProvider.get();
    model.pendingPaymentViewModel = pendingPaymentViewModelProvider.get();
    model.visaEligibilityViewModel = visaEligibilityViewModelProvider.get();
    return model;
  }

  public static ApplicationViewModelFactory create(Provider<Context> contextProvider,
      Provider<ApplicationRepository> applicationDataProviderProvider,
      Provider<CountrySelectionViewModel> typeAndLocationViewModelProvider,
      Provider<TemporaryDeclarationViewModel> temporaryDeclarationViewModelProvider,
      Provider<ConvictionViewModel> criminalConvictionsViewModelProvider,
      Provider<DocumentSelectionViewModel> intendedAddressViewModelProvider,
      Provider<DomesticViolenceViewModel> domesticViolenceViewModelProvider,
      Provider<TravellerViewModel> reviewViewModelProvider,
      Provider<ApplicationListViewModel2> pendingPaymentViewModelProvider,
      Provider<ApplicationListViewModel> visaEligibilityViewModelProvider) {
    return new ApplicationViewModelFactory(contextProvider, applicationDataProviderProvider, typeAndLocationViewModelProvider, temporaryDeclarationViewModelProvider, criminalConvictionsViewModelProvider, intendedAddressViewModelProvider, domesticViolenceViewModelProvider, reviewViewModelProvider, pendingPaymentViewModelProvider, visaEligibilityViewModelProvider);
  }
}
