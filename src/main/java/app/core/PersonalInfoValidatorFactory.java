/*
 * Injection factory that produces the PersonalInfoValidator by passing phone, input and text
 * validators to createPersonalInfoDataSource on the stored PersonalInfoRepositoryModule. The three
 * providers are resolved only inside get(), once each per call. The module's result is checked for
 * null before it is returned.
 */
package app.core;

import dagger.internal.Factory;
import javax.inject.Provider;

import aero.sita.tam.eta.features.personalinfo.di.PersonalInfoRepositoryModule;

public final class PersonalInfoValidatorFactory implements Factory<PersonalInfoValidator> {
    /**
     * The module instance whose factory method builds the validator on every get() call.
     */
    private final PersonalInfoRepositoryModule module;
    private final Provider<PhoneValidator> phoneValidatorProvider;
    private final Provider<InputValidator> inputValidatorProvider;
    private final Provider<TextValidator> textValidatorProvider;

    private PersonalInfoValidatorFactory(
            PersonalInfoRepositoryModule module,
            Provider<PhoneValidator> phoneValidatorProvider,
            Provider<InputValidator> inputValidatorProvider,
            Provider<TextValidator> textValidatorProvider
    ) {
        this.module = module;
        this.phoneValidatorProvider = phoneValidatorProvider;
        this.inputValidatorProvider = inputValidatorProvider;
        this.textValidatorProvider = textValidatorProvider;
    }

    public static PersonalInfoValidatorFactory create(
            PersonalInfoRepositoryModule module,
            Provider<PhoneValidator> phoneValidatorProvider,
            Provider<InputValidator> inputValidatorProvider,
            Provider<TextValidator> textValidatorProvider
    ) {
        return new PersonalInfoValidatorFactory(module, phoneValidatorProvider, inputValidatorProvider, textValidatorProvider);
    }

    @Override
    public PersonalInfoValidator get() {
        // Arguments go in the order phone, input, text; the module decides how they combine into
        // one validator.
        PersonalInfoValidator validator = module.createPersonalInfoDataSource(
                phoneValidatorProvider.get(),
                inputValidatorProvider.get(),
                textValidatorProvider.get()
        );
        // A null from the module is rejected with NullPointerException rather than injected.
        if (validator == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return validator;
    }
}
