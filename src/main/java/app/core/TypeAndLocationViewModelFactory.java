/*
 * Builds a CountrySelectionViewModel, exposed as ApplicationFragmentViewModel, from a Context, an
 * AnswerRepository and a DeclarationLookup. After construction it assigns an ApplicationRepository
 * to applicationDataProvider. It takes the same four provider types as
 * ApplicationFragmentViewModelFactory but constructs a different model class. Each get() reads all
 * four providers again and returns a new instance.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TypeAndLocationViewModelFactory implements Factory<ApplicationFragmentViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AnswerRepository> dataSourceProvider;

  private final Provider<DeclarationLookup> repositoryProvider;

  private final Provider<ApplicationRepository> applicationDataProviderProvider;

  private TypeAndLocationViewModelFactory(Provider<Context> contextProvider,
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
    // The three constructor dependencies are read in parameter order; the repository provider is
    // read last, after construction.
    Context context = contextProvider.get();
    AnswerRepository dataSource = dataSourceProvider.get();
    DeclarationLookup repository = repositoryProvider.get();
    // The model exists before applicationDataProvider is set, so its constructor cannot use the
    // repository assigned on the next line.
    ApplicationFragmentViewModel model = new CountrySelectionViewModel(context, dataSource, repository);
    model.applicationDataProvider = applicationDataProviderProvider.get();
    return model;
  }

  public static TypeAndLocationViewModelFactory create(Provider<Context> contextProvider,
      Provider<AnswerRepository> dataSourceProvider,
      Provider<DeclarationLookup> repositoryProvider,
      Provider<ApplicationRepository> applicationDataProviderProvider) {
    return new TypeAndLocationViewModelFactory(contextProvider, dataSourceProvider, repositoryProvider, applicationDataProviderProvider);
  }
}
