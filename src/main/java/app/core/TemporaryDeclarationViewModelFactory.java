/*
 * Produces a TemporaryDeclarationViewModel, returned as ApplicationFragmentViewModel, from a
 * Context and an AnswerRepository. It then fills the applicationDataProvider field with an
 * ApplicationRepository. create() stores the three providers unchanged, and every get() reads them
 * again and returns a new model.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TemporaryDeclarationViewModelFactory implements Factory<ApplicationFragmentViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AnswerRepository> dataSourceProvider;

  private final Provider<ApplicationRepository> applicationDataProviderProvider;

  private TemporaryDeclarationViewModelFactory(Provider<Context> contextProvider,
      Provider<AnswerRepository> dataSourceProvider,
      Provider<ApplicationRepository> applicationDataProviderProvider) {
    this.contextProvider = contextProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.applicationDataProviderProvider = applicationDataProviderProvider;
  }

  @Override
  public ApplicationFragmentViewModel get() {
    // Both constructor inputs are fetched before the model exists; the repository is fetched only
    // after.
    Context context = contextProvider.get();
    AnswerRepository dataSource = dataSourceProvider.get();
    // applicationDataProvider is assigned after this constructor finishes, so constructor logic
    // cannot depend on it.
    ApplicationFragmentViewModel model = new TemporaryDeclarationViewModel(context, dataSource);
    model.applicationDataProvider = applicationDataProviderProvider.get();
    return model;
  }

  public static TemporaryDeclarationViewModelFactory create(Provider<Context> contextProvider,
      Provider<AnswerRepository> dataSourceProvider,
      Provider<ApplicationRepository> applicationDataProviderProvider) {
    return new TemporaryDeclarationViewModelFactory(contextProvider, dataSourceProvider, applicationDataProviderProvider);
  }
}
