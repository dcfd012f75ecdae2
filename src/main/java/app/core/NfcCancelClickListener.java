/*
 * Dialog button listener that passes the clicked dialog to
 * BaseDocumentReadActivity.onNfcDialogCancel, whichever button fired.
 */
package app.core;

import android.content.DialogInterface;

public final class NfcCancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
       BaseDocumentReadActivity.onNfcDialogCancel(dialog);
    }
}
