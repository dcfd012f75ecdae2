/*
 * Injected ContactViewModel subclass that hands the query service and validator to its parent and
 * keeps its own references.
 */
package app.core;

import javax.inject.Inject;
import kotlin.jvm.internal.Intrinsics;

public final class ApplicantDetailsUseCase extends ContactViewModel {

    private final ApplicationQueryService repository;
    private final PersonalInfoValidator validator2;

    @Inject
    public ApplicantDetailsUseCase(ApplicationQueryService repository, PersonalInfoValidator validator) {
        super(repository, validator);
        // These checks run after super(...), so the parent constructor already has the arguments
        // before a null is rejected here.
        Intrinsics.checkNotNullParameter(repository, "");
        Intrinsics.checkNotNullParameter(validator, "");
        this.repository = repository;
        this.validator2 = validator;
    }

}
