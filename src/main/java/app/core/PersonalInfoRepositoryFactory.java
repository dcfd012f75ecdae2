/*
 * Injection factory for ApplicationQueryService that defers to a method on
 * PersonalInfoRepositoryModule rather than to a constructor. It holds the module instance
 * directly, plus providers for the Context, the ApplicantDetailsMapper and the PersonRepository.
 * Each get() resolves all three providers and passes them to createPersonalInfoRepository, then
 * refuses a null result.
 */
package app.core;

import dagger.internal.Factory;
import javax.inject.Provider;

import aero.sita.tam.eta.features.personalinfo.di.PersonalInfoRepositoryModule;

import android.content.Context;

public final class PersonalInfoRepositoryFactory implements Factory<ApplicationQueryService> {
    /**
     * The module itself rather than a provider, because get() calls its factory method on this
     * exact instance every time.
     */
    private final PersonalInfoRepositoryModule module;
    private final Provider<Context> contextProvider;
    private final Provider<ApplicantDetailsMapper> mapperProvider;
    private final Provider<PersonRepository> apiProvider;

    private PersonalInfoRepositoryFactory(
            PersonalInfoRepositoryModule module,
            Provider<Context> contextProvider,
            Provider<ApplicantDetailsMapper> mapperProvider,
            Provider<PersonRepository> apiProvider
    ) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.mapperProvider = mapperProvider;
        this.apiProvider = apiProvider;
    }

    public static PersonalInfoRepositoryFactory create(
            PersonalInfoRepositoryModule module,
            Provider<Context> contextProvider,
            Provider<ApplicantDetailsMapper> mapperProvider,
            Provider<PersonRepository> apiProvider
    ) {
        return new PersonalInfoRepositoryFactory(module, contextProvider, mapperProvider, apiProvider);
    }

    @Override
    public ApplicationQueryService get() {
        // Arguments go in the order context, mapper, person repository; the module decides how
        // they are combined.
        ApplicationQueryService repository = module.createPersonalInfoRepository(
                contextProvider.get(),
                mapperProvider.get(),
                apiProvider.get()
        );
        // A null from the module is turned into NullPointerException here, instead of being passed
        // to anything that depends on this service.
        if (repository == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return repository;
    }
}
