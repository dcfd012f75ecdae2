/*
 * Injectable type with no state and only an empty @Inject constructor.
 */
package app.core;

import javax.inject.Inject;

public final class ItemPresenter {
    @Inject
    public ItemPresenter() {
    }
}
