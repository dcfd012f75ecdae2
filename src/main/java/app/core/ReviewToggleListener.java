/*
 * Relays a switch's checked state to TemporaryDeclarationFragment.setVisaAnswer for the held
 * fragment. It passes true when switched on and false when switched off.
 */
package app.core;

import android.widget.CompoundButton;

public final class ReviewToggleListener implements CompoundButton.OnCheckedChangeListener {

    private TemporaryDeclarationFragment controller;

    public ReviewToggleListener(TemporaryDeclarationFragment controller) {
        this.controller = controller;
    }

    @Override
    public final void onCheckedChanged(CompoundButton iSwitch, boolean isChecked) {
        TemporaryDeclarationFragment.setVisaAnswer(controller, isChecked);
    }
}
