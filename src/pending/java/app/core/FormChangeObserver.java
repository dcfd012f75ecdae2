package app.core;

import app.core.arh;

public final class FormChangeObserver implements arh {

    private DomesticViolenceFragment form;

    public FormChangeObserver(DomesticViolenceFragment form) {
        this.form = form;
    }

    /**
     * The changed value is ignored; every change calls uncheckAll on the form.
     */
    @Override
    public final void onChanged(Object unit) {
        DomesticViolenceFragment.uncheckAll(form);
    }
}
