/*
 * Injectable class with no state or behaviour, so Dagger can construct it directly.
 */
package app.core;

import javax.inject.Inject;

public final class EmptyFactoryHolder {
    @Inject
    public EmptyFactoryHolder() {
    }
}
