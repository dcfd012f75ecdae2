/*
 * Sends the switch's new checked value to DomesticViolenceFragment.updateOrderAnswer for the held
 * fragment, ignoring which CompoundButton changed.
 */
package app.core;

import android.widget.CompoundButton;

public final class FormToggleListener implements CompoundButton.OnCheckedChangeListener {

    private DomesticViolenceFragment form;

    public FormToggleListener(DomesticViolenceFragment form) {
        this.form = form;
    }

    @Override
    public final void onCheckedChanged(CompoundButton iSwitch, boolean z) {
        DomesticViolenceFragment.updateOrderAnswer(form, z);
    }
}
