/*
 * ContactViewModel subclass built through @InjectConstructor. It forwards the query service and
 * validator to its parent and keeps its own references.
 */
package app.core;

public final class SubmissionUseCase extends ContactViewModel {

    private final ApplicationQueryService repository;
    private final PersonalInfoValidator validator3;

    @InjectConstructor
    public SubmissionUseCase(ApplicationQueryService repository, PersonalInfoValidator validator) {
        super(repository, validator);
        // Checked only after super(...) has already received both arguments.
        Checks.checkParameter(repository, "");
        Checks.checkParameter(validator, "");
        this.repository = repository;
        this.validator3 = validator;
    }

}
