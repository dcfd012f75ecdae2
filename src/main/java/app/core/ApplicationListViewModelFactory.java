/*
 * Produces a new PersonalInfoDtoMapper on each get(), passing it a Context, a DeclarationLookup
 * and a NameAliasMapper pulled from the three stored providers. create() is the only way to get
 * the factory and keeps the providers as given. Nothing is cached, so the providers are queried
 * again on every call.
 */
package app.core;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationListViewModelFactory implements Factory<PersonalInfoDtoMapper> {
  private final Provider<Context> contextProvider;

  private final Provider<DeclarationLookup> repositoryProvider;

  private final Provider<NameAliasMapper> dataProvider;

  private ApplicationListViewModelFactory(Provider<Context> contextProvider,
      Provider<DeclarationLookup> repositoryProvider, Provider<NameAliasMapper> dataProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public PersonalInfoDtoMapper get() {
    Context context = contextProvider.get();
    DeclarationLookup repository = repositoryProvider.get();
    NameAliasMapper data = dataProvider.get();
    // No fields are set after construction; the mapper gets everything through its constructor.
    return new PersonalInfoDtoMapper(context, repository, data);
  }

  public static ApplicationListViewModelFactory create(Provider<Context> contextProvider,
      Provider<DeclarationLookup> repositoryProvider, Provider<NameAliasMapper> dataProvider) {
    return new ApplicationListViewModelFactory(contextProvider, repositoryProvider, dataProvider);
  }
}
