/*
 * Passes each checked-state change straight to DomesticViolenceFragment.updateConvictionAnswer for
 * the stored fragment. The button that fired is not examined.
 */
package app.core;

import android.widget.CompoundButton;

public final class ConvictionToggleListener implements CompoundButton.OnCheckedChangeListener {

    private DomesticViolenceFragment form;

    public ConvictionToggleListener(DomesticViolenceFragment form) {
        this.form = form;
    }

    @Override
    public final void onCheckedChanged(CompoundButton iSwitch, boolean z) {
        DomesticViolenceFragment.updateConvictionAnswer(form, z);
    }
}
