/*
 * Dialog button listener that passes the clicked dialog to
 * PassportScanActivity.dismissCancelDialog, whichever button was pressed.
 */
package app.core;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PassportScanActivity.dismissCancelDialog(dialog);
    }
}
