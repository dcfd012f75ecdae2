/*
 * Creates an ApplicationListViewModel2, handed back as ApplicationFragmentViewModel, from a
 * TravelerConverter, a TravellerDao, an ApplicationRepository and an ApplicationLoader. It then
 * sets applicationDataProvider from a separate ApplicationRepository provider. It takes the same
 * five providers in the same order as ApplicationSummaryViewModelFactory but constructs the ...2
 * type. Each get() yields a new model and queries every provider afresh.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PendingPaymentViewModelFactory implements Factory<ApplicationFragmentViewModel> {
  private final Provider<TravelerConverter> declarationProvider;

  private final Provider<TravellerDao> convictionProvider;

  /**
   * This repository is passed to the constructor; the one in applicationDataProviderProvider is
   * assigned afterwards, and the two may or may not be the same object.
   */
  private final Provider<ApplicationRepository> dataProvider;

  private final Provider<ApplicationLoader> addressProvider;

  private final Provider<ApplicationRepository> applicationDataProviderProvider;

  private PendingPaymentViewModelFactory(Provider<TravelerConverter> declarationProvider,
      Provider<TravellerDao> convictionProvider,
      Provider<ApplicationRepository> dataProvider,
      Provider<ApplicationLoader> addressProvider,
      Provider<ApplicationRepository> applicationDataProviderProvider) {
    this.declarationProvider = declarationProvider;
    this.convictionProvider = convictionProvider;
    this.dataProvider = dataProvider;
    this.addressProvider = addressProvider;
    this.applicationDataProviderProvider = applicationDataProviderProvider;
  }

  @Override
  public ApplicationFragmentViewModel get() {
    TravelerConverter declaration = declarationProvider.get();
    TravellerDao conviction = convictionProvider.get();
    ApplicationRepository data = dataProvider.get();
    ApplicationLoader address = addressProvider.get();
    // The constructor sees four arguments but not applicationDataProvider, which is filled in on
    // the next line.
    ApplicationFragmentViewModel model = new ApplicationListViewModel2(declaration, conviction, data, address);
    model.applicationDataProvider = applicationDataProviderProvider.get();
    return model;
  }

  public static PendingPaymentViewModelFactory create(
      Provider<TravelerConverter> declarationProvider,
      Provider<TravellerDao> convictionProvider, Provider<ApplicationRepository> dataProvider,
      Provider<ApplicationLoader> addressProvider,
      Provider<ApplicationRepository> applicationDataProviderProvider) {
    return new PendingPaymentViewModelFactory(declarationProvider, convictionProvider, dataProvider, addressProvider, applicationDataProviderProvider);
  }
}
