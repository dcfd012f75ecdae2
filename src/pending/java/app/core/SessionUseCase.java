/*
 * View model that runs both dependencies through checked before handing them to the phones parent.
 * It also keeps its own references to them.
 */
package app.core;

import app.core.bkP;
import app.core.bnX;

public final class SessionUseCase extends PhonesViewModel {
    private final AliasChecker aliasChecker;
    private final OwnerRepository ownerRepository;

    @bkP
    public SessionUseCase(OwnerRepository ownerRepository, AliasChecker aliasChecker) {
        super(checked(ownerRepository), checked(aliasChecker));
        this.ownerRepository = ownerRepository;
        this.aliasChecker = aliasChecker;
    }

    /**
     * Called inside super(...) because no statement may come before super. It returns its argument
     * unchanged.
     */
    private static <T> T checked(T value) {
        bnX.f(value, "");
        return value;
    }
}
