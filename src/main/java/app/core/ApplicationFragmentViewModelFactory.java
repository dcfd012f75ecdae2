/*
 * Creates a DocumentSelectionViewModel, returned as its ApplicationFragmentViewModel supertype,
 * from a Context, an AnswerRepository and a DeclarationLookup taken from providers. After
 * construction it assigns an ApplicationRepository to the model's applicationDataProvider field,
 * so the model is complete only once get() returns. Every get() builds a new model and reads each
 * provider again.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationFragmentViewModelFactory implements Factory<ApplicationFragmentViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AnswerRepository> dataSourceProvider;

  private final Provider<DeclarationLookup> repositoryProvider;

  private final Provider<ApplicationRepository> applicationDataProviderProvider;

  private ApplicationFragmentViewModelFactory(Provider<Context> contextProvider,
      Provider<AnswerRepository> dataSourceProvider,
      Provider<DeclarationLookup> repositoryProvider,
      Provider<ApplicationRepository> applicationDataProviderProvider) {
    this.contextProvider = contextProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.repositoryProvider = repositoryProvider;
    this.applicationDataProviderProvider = applicationDataProviderProvider;
  }

  @Override
  public ApplicationFragmentViewModel get() {
    // Providers are read in a fixed order: context, data source, lookup, then the repository after
    // construction.
    Context context = contextProvider.get();
    AnswerRepository dataSource = dataSourceProvider.get();
    DeclarationLookup repository = repositoryProvider.get();
    // The applicationDataProvider field is filled in only after the constructor returns, so
    // constructor code cannot rely on the value assigned on the next line.
    ApplicationFragmentViewModel model = new DocumentSelectionViewModel(context, dataSource, repository);
    model.applicationDataProvider = applicationDataProviderProvider.get();
    return model;
  }

  public static ApplicationFragmentViewModelFactory create(
      Provider<Context> contextProvider, Provider<AnswerRepository> dataSourceProvider,
      Provider<DeclarationLookup> repositoryProvider,
      Provider<ApplicationRepository> applicationDataProviderProvider) {
    return new ApplicationFragmentViewModelFactory(contextProvider, dataSourceProvider, repositoryProvider, applicationDataProviderProvider);
  }
}
