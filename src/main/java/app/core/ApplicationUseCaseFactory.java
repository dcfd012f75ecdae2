/*
 * Creates a TravellerViewModel2 on each get(), passing the PersonRepository and the
 * ApplicationRepository straight to its constructor. Unlike the factories here that return
 * ApplicationFragmentViewModel, it assigns no field after construction, so the model holds both
 * dependencies from the start. Both providers are read fresh on every call.
 */
package app.core;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationUseCaseFactory implements Factory<TravellerViewModel2> {
  private final Provider<PersonRepository> reviewDataProvider;

  private final Provider<ApplicationRepository> applicationDataProviderProvider;

  private ApplicationUseCaseFactory(Provider<PersonRepository> reviewDataProvider,
      Provider<ApplicationRepository> applicationDataProviderProvider) {
    this.reviewDataProvider = reviewDataProvider;
    this.applicationDataProviderProvider = applicationDataProviderProvider;
  }

  @Override
  public TravellerViewModel2 get() {
    PersonRepository reviewData = reviewDataProvider.get();
    ApplicationRepository applicationDataProvider = applicationDataProviderProvider.get();
    return new TravellerViewModel2(reviewData, applicationDataProvider);
  }

  public static ApplicationUseCaseFactory create(Provider<PersonRepository> reviewDataProvider,
      Provider<ApplicationRepository> applicationDataProviderProvider) {
    return new ApplicationUseCaseFactory(reviewDataProvider, applicationDataProviderProvider);
  }
}
