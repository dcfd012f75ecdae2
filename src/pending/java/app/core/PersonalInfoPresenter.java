/*
 * Presenter that passes its repository and validator up to PhoneNumbersViewModel and also keeps
 * its own final references to both.
 */
package app.core;

public final class PersonalInfoPresenter extends PhoneNumbersViewModel {

    @Inject
    public PersonalInfoPresenter(PersonalInfoRepository repository, PersonalInfoValidator validator) {
        super(repository, validator);
        this.repository = repository;
        this.validator = validator;
    }

    private final PersonalInfoRepository repository;
    private final PersonalInfoValidator validator;
}
