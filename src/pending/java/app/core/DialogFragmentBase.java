/*
 * Dialog fragment that creates an AppCompatDialog; setupDialog handles the int argument itself for
 * AppCompatDialog instances and passes every other dialog to the base setup.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragmentBase extends BaseDialogFragment {
    @Override
    public void setupDialog(Dialog dialog, int i) {
        if (dialog instanceof AppCompatDialog) {
            AppCompatDialog appCompatDialog = (AppCompatDialog) dialog;
            // Values 1 and 2 request window feature 1; value 3 first adds window flags 24, then
            // requests the same feature; any other value changes nothing.
            if (i != 1 && i != 2) {
                if (i != 3) {
                    return;
                }
                dialog.getWindow().addFlags(24);
            }
            appCompatDialog.supportRequestWindowFeature(1);
            return;
        }
        super.setupDialog(dialog, i);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        return new AppCompatDialog(getContext(), getTheme());
    }
}
