/*
 * Dialog button listener that passes the clicked dialog to
 * PassportScanActivity.dismissAlertDialog, whichever button was pressed.
 */
package app.core;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PassportScanActivity.dismissAlertDialog(dialog);
    }
}
