/*
 * Passes a passport, the pilgrims flag and a long value to PassportChecker.resolvePassportStatus
 * and returns its live event unchanged.
 */
package app.core;

public final class PassportCheckFacade extends BaseViewModel {
    public static SingleLiveEvent<PassportChecker.PassportStatus> evaluatePassport(IdentityDocument2 passport, boolean isPilgrims, final long value) {
        PassportChecker checker = PassportChecker.INSTANCE;
        return PassportChecker.resolvePassportStatus(passport, isPilgrims, value);
    }
}
