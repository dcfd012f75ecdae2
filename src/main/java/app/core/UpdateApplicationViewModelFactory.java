/*
 * Creates an UpdateApplicationViewModel with its no-argument constructor, then fills six fields:
 * the ApplicationRepository and five per-step view models. Those view models are
 * CountrySelectionViewModel, TemporaryDeclarationViewModel, ConvictionViewModel,
 * DocumentSelectionViewModel and DomesticViolenceViewModel. Compared with
 * ApplicationViewModelFactory it takes no Context and sets no review, pending payment or visa
 * eligibility field. Every get() makes a new model and reads each provider once, so step view
 * models are shared only if the providers share them.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.update.UpdateApplicationViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateApplicationViewModelFactory implements Factory<UpdateApplicationViewModel> {
  private final Provider<ApplicationRepository> applicationDataProviderProvider;

  /**
   * Yields the CountrySelectionViewModel that the model keeps in typeAndLocationViewModel.
   */
  private final Provider<CountrySelectionViewModel> typeAndLocationViewModelProvider;

  private final Provider<TemporaryDeclarationViewModel> temporaryDeclarationViewModelProvider;

  private final Provider<ConvictionViewModel> criminalConvictionsViewModelProvider;

  /**
   * Supplies a DocumentSelectionViewModel even though it fills the intendedAddressViewModel field.
   */
  private final Provider<DocumentSelectionViewModel> intendedAddressViewModelProvider;

  private final Provider<DomesticViolenceViewModel> domesticViolenceViewModelProvider;

  private UpdateApplicationViewModelFactory(
      Provider<ApplicationRepository> applicationDataProviderProvider,
      Provider<CountrySelectionViewModel> typeAndLocationViewModelProvider,
      Provider<TemporaryDeclarationViewModel> temporaryDeclarationViewModelProvider,
      Provider<ConvictionViewModel> criminalConvictionsViewModelProvider,
      Provider<DocumentSelectionViewModel> intendedAddressViewModelProvider,
      Provider<DomesticViolenceViewModel> domesticViolenceViewModelProvider) {
    this.applicationDataProviderProvider = applicationDataProviderProvider;
    this.typeAndLocationViewModelProvider = typeAndLocationViewModelProvider;
    this.temporaryDeclarationViewModelProvider = temporaryDeclarationViewModelProvider;
    this.criminalConvictionsViewModelProvider = criminalConvictionsViewModelProvider;
    this.intendedAddressViewModelProvider = intendedAddressViewModelProvider;
    this.domesticViolenceViewModelProvider = domesticViolenceViewModelProvider;
  }

  @Override
  public UpdateApplicationViewModel get() {
    // Nothing is passed at construction, so the six values assigned below reach the model only
    // afterwards, and constructor code cannot see any of them.
    UpdateApplicationViewModel model = new UpdateApplicationViewModel();
    // Assignments follow the field order used by ApplicationViewModelFactory, repository first and
    // domestic violence last; the model is returned only after all six are set.
    model.applicationDataProvider = applicationDataProviderProvider.get();
    model.typeAndLocationViewModel = typeAndLocationViewModelProvider.get();
    model.temporaryDeclarationViewModel = temporaryDeclarationViewModelProvider.get();
    model.criminalConvictionsViewModel = criminalConvictionsViewModelProvider.get();
    model.intendedAddressViewModel = intendedAddressViewModelProvider.get();
    model.domesticViolenceViewModel = domesticViolenceViewModelProvider.get();
    return model;
  }

  public static UpdateApplicationViewModelFactory create(
      Provider<ApplicationRepository> applicationDataProviderProvider,
      Provider<CountrySelectionViewModel> typeAndLocationViewModelProvider,
      Provider<TemporaryDeclarationViewModel> temporaryDeclarationViewModelProvider,
      Provider<ConvictionViewModel> criminalConvictionsViewModelProvider,
      Provider<DocumentSelectionViewModel> intendedAddressViewModelProvider,
      Provider<DomesticViolenceViewModel> domesticViolenceViewModelProvider) {
    return new UpdateApplicationViewModelFactory(applicationDataProviderProvider, typeAndLocationViewModelProvider, temporaryDeclarationViewModelProvider, criminalConvictionsViewModelProvider, intendedAddressViewModelProvider, domesticViolenceViewModelProvider);
  }
}
