/*
 * Provider that asks PersonalInfoRepositoryModule.provideRepository for the repository, passing
 * the context, the ModelToPersonalInfoMapper and the ApplicationDetailsRepository from their Lazy
 * holders. The module instance is held directly, not lazily. A null from the module is rejected
 * with a NullPointerException carrying a fixed message, so every get() that returns gives a
 * non-null PersonalInfoRepository.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.di.PersonalInfoRepositoryModule;

import android.content.Context;

public final class RepositoryFactory implements Provider {

    public static RepositoryFactory create(PersonalInfoRepositoryModule module, Lazy<Context> context, Lazy<ModelToPersonalInfoMapper> api, Lazy<ApplicationDetailsRepository> session) {
        return new RepositoryFactory(module, context, api, session);
    }

    @Override
    public Object get() {
        PersonalInfoRepository result = module.provideRepository(contextProvider.get(), apiProvider.get(), sessionProvider.get());
        // Enforces the non-null contract of the provides method here, so a null from the module
        // fails at this provider rather than later, wherever the value is used.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        } else {
            return result;
        }
    }

    private RepositoryFactory(PersonalInfoRepositoryModule module, Lazy<Context> context, Lazy<ModelToPersonalInfoMapper> api, Lazy<ApplicationDetailsRepository> session) {
        this.module = module;
        this.contextProvider = context;
        this.apiProvider = api;
        this.sessionProvider = session;
    }

    private final PersonalInfoRepositoryModule module;
    private final Lazy<Context> contextProvider;
    /**
     * Despite its name, this field holds the ModelToPersonalInfoMapper passed to the module as the
     * second argument.
     */
    private final Lazy<ModelToPersonalInfoMapper> apiProvider;
    private final Lazy<ApplicationDetailsRepository> sessionProvider;
}
