/*
 * Injected PersonListViewModel subclass whose only override ties its submit state to the inherited
 * people-validity LiveData. Both dependencies are passed to the parent and kept here as well.
 */
package app.core;

import androidx.lifecycle.LiveData;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

public final class CheckVisaUseCase extends PersonListViewModel {

    private final ApplicationQueryService repository;
    private final PersonalInfoValidator validator;

    @Inject
    public CheckVisaUseCase(ApplicationQueryService repository, PersonalInfoValidator validator) {
        super(repository, validator);
        // The null checks follow super(...), so the parent receives the arguments before they are
        // checked.
        Intrinsics.checkNotNullParameter(repository, "");
        Intrinsics.checkNotNullParameter(validator, "");
        this.repository = repository;
        this.validator = validator;
    }

    /**
     * The submit state is exactly what peopleValid holds.
     */
    @Override
    public LiveData<Boolean> getSubmitState() {
        return getPeopleValid();
    }

}
