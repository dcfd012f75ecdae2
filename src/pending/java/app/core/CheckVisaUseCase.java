package app.core;

import androidx.lifecycle.LiveData;

public final class CheckVisaUseCase extends PersonListViewModel {

    private final ApplicationQueryService repository;
    private final PersonalInfoValidator validator4;

    @InjectConstructor
    public CheckVisaUseCase(ApplicationQueryService repository, PersonalInfoValidator validator) {
        // super must run first, so both dependencies reach the superclass before the null checks.
        super(repository, validator);
        Checks.checkParameter(repository, "");
        Checks.checkParameter(validator, "");
        this.repository = repository;
        this.validator4 = validator;
    }

    /**
     * The submit state is exactly what formValid returns.
     */
    @Override
    public LiveData<Boolean> getSubmitState() {
        return formValid();
    }

}
