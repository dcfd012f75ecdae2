/*
 * Injection factory that obtains PersonalInfoViewModel by calling provideValidator on the stored
 * PersonalInfoRepositoryModule each time get() runs. It takes no other dependencies.
 */
package app.core;

import dagger.internal.Factory;

import aero.sita.tam.eta.features.personalinfo.di.PersonalInfoRepositoryModule;

public final class PersonalInfoStateFactory implements Factory<PersonalInfoViewModel> {
    private final PersonalInfoRepositoryModule module;

    private PersonalInfoStateFactory(PersonalInfoRepositoryModule module) {
        this.module = module;
    }

    public static PersonalInfoStateFactory create(PersonalInfoRepositoryModule module) {
        return new PersonalInfoStateFactory(module);
    }

    @Override
    public PersonalInfoViewModel get() {
        PersonalInfoViewModel viewModel = module.provideValidator();
        // A null result becomes NullPointerException rather than a null injection.
        if (viewModel == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return viewModel;
    }
}
