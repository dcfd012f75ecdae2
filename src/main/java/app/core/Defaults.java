/*
 * Empty class with an @Inject constructor, so Dagger can create it with no dependencies.
 */
package app.core;

import javax.inject.Inject;

public final class Defaults {
    @Inject
    public Defaults() {
    }
}
