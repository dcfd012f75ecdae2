/*
 * Resets a TemporaryDeclarationFragment through its static resetFragment each time the observed
 * data changes. The new value is discarded.
 */
package app.core;

import androidx.lifecycle.Observer;

public final class ReviewChangeObserver implements Observer {

    private TemporaryDeclarationFragment controller;

    public ReviewChangeObserver(TemporaryDeclarationFragment controller) {
        this.controller = controller;
    }

    @Override
    public final void onChanged(Object unit) {
        TemporaryDeclarationFragment.resetFragment(controller);
    }
}
