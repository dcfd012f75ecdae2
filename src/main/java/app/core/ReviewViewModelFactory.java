/*
 * Builds a TravellerViewModel from a PersonRepository and returns it as
 * ApplicationFragmentViewModel after assigning an ApplicationRepository to its
 * applicationDataProvider field. Each get() reads both providers again and returns a new model.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReviewViewModelFactory implements Factory<ApplicationFragmentViewModel> {
  private final Provider<PersonRepository> reviewDataProvider;

  private final Provider<ApplicationRepository> applicationDataProviderProvider;

  private ReviewViewModelFactory(Provider<PersonRepository> reviewDataProvider,
      Provider<ApplicationRepository> applicationDataProviderProvider) {
    this.reviewDataProvider = reviewDataProvider;
    this.applicationDataProviderProvider = applicationDataProviderProvider;
  }

  @Override
  public ApplicationFragmentViewModel get() {
    PersonRepository reviewData = reviewDataProvider.get();
    // The constructor takes only the PersonRepository, so the repository assigned next is not
    // available while it runs.
    ApplicationFragmentViewModel model = new TravellerViewModel(reviewData);
    model.applicationDataProvider = applicationDataProviderProvider.get();
    return model;
  }

  public static ReviewViewModelFactory create(Provider<PersonRepository> reviewDataProvider,
      Provider<ApplicationRepository> applicationDataProviderProvider) {
    return new ReviewViewModelFactory(reviewDataProvider, applicationDataProviderProvider);
  }
}
