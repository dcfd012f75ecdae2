/*
 * Provider that creates a new PersonalInfoPresenter per get(). It resolves the repository and
 * validator from their Lazy holders only at that moment, so neither is built before a presenter is
 * requested. Factories are obtained through create.
 */
package app.core;

public final class PresenterFactory implements Provider {

    public static PresenterFactory create(Lazy<PersonalInfoRepository> repository, Lazy<PersonalInfoValidator> validator) {
        return new PresenterFactory(repository, validator);
    }

    @Override
    public Object get() {
        PersonalInfoRepository r = repositoryProvider.get();
        PersonalInfoValidator v = validatorProvider.get();
        return new PersonalInfoPresenter(r, v);
    }

    private PresenterFactory(Lazy<PersonalInfoRepository> repository, Lazy<PersonalInfoValidator> validator) {
        this.repositoryProvider = repository;
        this.validatorProvider = validator;
    }

    private final Lazy<PersonalInfoRepository> repositoryProvider;
    private final Lazy<PersonalInfoValidator> validatorProvider;
}
