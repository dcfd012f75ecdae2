/*
 * Dialog listener that passes the captured selection and settings fragment to the fragment's
 * static confirm handler. Neither the dialog nor the clicked button index is forwarded.
 */
package app.core;

import android.content.DialogInterface;

import app.core.bop;

public final class ChoiceConfirmListener implements DialogInterface.OnClickListener {
    private bop.c selection;
    private DebugSettingsFragment fragment;

    public ChoiceConfirmListener(bop.c selection, DebugSettingsFragment fragment) {
        this.selection = selection;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DebugSettingsFragment.handleChoiceConfirm(this.selection, this.fragment);
    }
}
