/*
 * Holds the given Function0 in a final field and declares no methods of its own.
 */
package app.core;

public final class PresenterMembersInjector implements MembersInjector {

    public PresenterMembersInjector(Function0<Unit> p) {
        presenterDependency = p;
    }

    private final Function0<Unit> presenterDependency;
}
