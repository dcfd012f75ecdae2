/*
 * Provider that builds a new FieldValidationViewModel on every get() and pulls its
 * PersonalInfoValidator from a dagger Lazy at that moment. The constructor is private, so
 * factories are obtained only through the static create method.
 */
package app.core;

import dagger.Lazy;
import javax.inject.Provider;

public final class QuestionPresenterFactory implements Provider {

    public static QuestionPresenterFactory create(Lazy<PersonalInfoValidator> validator) {
        return new QuestionPresenterFactory(validator);
    }

    @Override
    public Object get() {
        PersonalInfoValidator v = validatorProvider.get();
        return new FieldValidationViewModel(v);
    }

    private QuestionPresenterFactory(Lazy<PersonalInfoValidator> validator) {
        this.validatorProvider = validator;
    }

    private final Lazy<PersonalInfoValidator> validatorProvider;
}
