/*
 * Dialog listener that hands the clicked dialog to PassportScanActivity$1.dismissOkDialog on any
 * button.
 */
package app.core;

import android.content.DialogInterface;

public final class OkClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PassportScanActivity$1.dismissOkDialog(dialog);
    }
}
