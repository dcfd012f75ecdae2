/*
 * Dialog key listener that hands every key code to OverlayDialog.handleBackKey for the stored
 * dialog and returns its result as the consumed flag.
 */
package app.core;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    private OverlayDialog dialog;

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return OverlayDialog.handleBackKey(this.dialog, keyCode);
    }

    public BackKeyListener(OverlayDialog overlayDialog) {
        this.dialog = overlayDialog;
    }
}
