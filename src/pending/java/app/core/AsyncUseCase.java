package app.core;

import app.core.aqV;
import app.core.bkP;
import app.core.bnX;

public final class AsyncUseCase extends AliasFormViewModel {
    private final AliasChecker aliasChecker;
    private final OwnerRepository ownerRepository;

    @bkP
    public AsyncUseCase(OwnerRepository ownerRepository, AliasChecker aliasChecker) {
        bnX.f(ownerRepository, "");
        bnX.f(aliasChecker, "");
        // bnX.f runs on both arguments before the superclass constructor.
        super(ownerRepository, aliasChecker);
        this.ownerRepository = ownerRepository;
        this.aliasChecker = aliasChecker;
    }

    /**
     * Reports the inherited alias validation state as this form's validation state.
     */
    @Override
    public final aqV<Boolean> getValidationState() {
        return getAliasValidationState();
    }
}
