/*
 * On every emission, ignores the value and calls DomesticViolenceFragment.uncheckAll on the
 * fragment supplied at construction.
 */
package app.core;

import androidx.lifecycle.Observer;

public final class FormChangeObserver implements Observer {

    private DomesticViolenceFragment form;

    public FormChangeObserver(DomesticViolenceFragment form) {
        this.form = form;
    }

    @Override
    public final void onChanged(Object unit) {
        DomesticViolenceFragment.uncheckAll(form);
    }
}
