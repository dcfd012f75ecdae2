/*
 * Dialog listener that passes the captured selection, the captured options array and the clicked
 * item index to the settings fragment's static item handler.
 */
package app.core;

import android.content.DialogInterface;

import app.core.bop;

public final class ChoiceItemDialogListener implements DialogInterface.OnClickListener {
    private bop.c selection;
    private ChoiceOption[] options;

    public ChoiceItemDialogListener(bop.c selection, ChoiceOption[] options) {
        this.selection = selection;
        this.options = options;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DebugSettingsFragment.handleChoiceItemClick(this.selection, this.options, i);
    }
}
