/*
 * Dialog button listener that hands every click, with its dialog, to
 * BaseDocumentReadActivity.openNfcSettingsDialog for the owner activity stored at construction.
 */
package app.core;

import android.content.DialogInterface;

public final class ForwardingClickListener implements DialogInterface.OnClickListener {
    private BaseDocumentReadActivity owner;

    public ForwardingClickListener(BaseDocumentReadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseDocumentReadActivity.openNfcSettingsDialog(owner, dialog);
    }
}
