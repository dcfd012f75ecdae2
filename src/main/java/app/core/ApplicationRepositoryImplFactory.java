/*
 * Builds the ApplicationRepository binding by passing a TravellerRepository and a
 * RecordTransformer, both read fresh from their providers, to
 * ApplicationRepositoryModule.provideApplicationRepository. The factory holds only the module and
 * the two providers that create() stores. It repeats the whole lookup on every get() and caches
 * nothing.
 */
package app.core;

import aero.sita.tam.eta.features.application.di.ApplicationRepositoryModule;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationRepositoryImplFactory implements Factory<ApplicationRepository> {
  private final ApplicationRepositoryModule module;

  private final Provider<TravellerRepository> travellerRepositoryProvider;

  private final Provider<RecordTransformer> recordTransformerProvider;

  private ApplicationRepositoryImplFactory(ApplicationRepositoryModule module,
      Provider<TravellerRepository> travellerRepositoryProvider,
      Provider<RecordTransformer> recordTransformerProvider) {
    this.module = module;
    this.travellerRepositoryProvider = travellerRepositoryProvider;
    this.recordTransformerProvider = recordTransformerProvider;
  }

  @Override
  public ApplicationRepository get() {
    // The traveller repository provider is read before the record transformer provider, matching
    // the module method's parameter order.
    ApplicationRepository applicationRepository = module.provideApplicationRepository(travellerRepositoryProvider.get(), recordTransformerProvider.get());
    // A null from the module is turned into a NullPointerException, so no consumer ever holds a
    // null repository.
    if (applicationRepository == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return applicationRepository;
  }

  public static ApplicationRepositoryImplFactory create(ApplicationRepositoryModule module,
      Provider<TravellerRepository> travellerRepositoryProvider,
      Provider<RecordTransformer> recordTransformerProvider) {
    return new ApplicationRepositoryImplFactory(module, travellerRepositoryProvider, recordTransformerProvider);
  }
}
