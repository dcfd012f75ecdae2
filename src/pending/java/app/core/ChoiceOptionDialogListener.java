/*
 * Holds a selection and an array of entries captured at construction, so a later dialog click can
 * hand both to the settings fragment. The clicked position is boxed as an Integer in the third
 * slot, and the dialog itself is not passed.
 */
package app.core;

import android.content.DialogInterface;

import app.core.bop;

public final class ChoiceOptionDialogListener implements DialogInterface.OnClickListener {
    private bop.c selection;
    private ChoiceEntry[] entries;

    public ChoiceOptionDialogListener(bop.c selection, ChoiceEntry[] entries) {
        this.selection = selection;
        this.entries = entries;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Routed through the fragment's dispatcher with the selection, entries and clicked index.
        DebugSettingsFragment.dispatch(new Object[]{this.selection, this.entries, Integer.valueOf(i)}, 311052978, -311052973, i);
    }
}
