/*
 * View model that runs both dependencies through checked before handing them to the alias form
 * parent. It keeps its own references and reports the parent's alias validation state as its
 * validation state.
 */
package app.core;

import app.core.aqV;
import app.core.bkP;
import app.core.bnX;

public final class AsyncUseCase extends AliasFormViewModel {
    private final AliasChecker aliasChecker;
    private final OwnerRepository ownerRepository;

    @bkP
    public AsyncUseCase(OwnerRepository ownerRepository, AliasChecker aliasChecker) {
        super(checked(ownerRepository), checked(aliasChecker));
        this.ownerRepository = ownerRepository;
        this.aliasChecker = aliasChecker;
    }

    /**
     * Called inside the super(...) expression because no statement may come before super. It
     * returns the same value it received.
     */
    private static <T> T checked(T value) {
        bnX.f(value, "");
        return value;
    }

    @Override
    public final aqV<Boolean> getValidationState() {
        return getAliasValidationState();
    }
}
