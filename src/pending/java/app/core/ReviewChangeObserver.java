package app.core;

import app.core.arh;

public final class ReviewChangeObserver implements arh {

    private TemporaryDeclarationFragment controller;

    public ReviewChangeObserver(TemporaryDeclarationFragment controller) {
        this.controller = controller;
    }

    /**
     * The changed value is ignored; every change resets the TemporaryDeclarationFragment.
     */
    @Override
    public final void onChanged(Object unit) {
        TemporaryDeclarationFragment.resetFragment(controller);
    }
}
