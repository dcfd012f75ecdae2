package app.core;

public final class ApplicantDetailsUseCase extends ContactViewModel {

    private final ApplicationQueryService repository;
    private final PersonalInfoValidator validator2;

    @InjectConstructor
    public ApplicantDetailsUseCase(ApplicationQueryService repository, PersonalInfoValidator validator) {
        // super must run first, so both dependencies reach the superclass before the null checks
        // here run.
        super(repository, validator);
        Checks.checkParameter(repository, "");
        Checks.checkParameter(validator, "");
        this.repository = repository;
        this.validator2 = validator;
    }

}
