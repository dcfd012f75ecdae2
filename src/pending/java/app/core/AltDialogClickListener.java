/*
 * Dialog button listener that passes its stored handler and the clicked dialog to
 * FaceCaptureActivity.cancelAndRunRetry on each click.
 */
package app.core;

import android.content.DialogInterface;

public final class AltDialogClickListener implements DialogInterface.OnClickListener {
    private Function0<Unit> handler;

    public AltDialogClickListener(final Function0<Unit> handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FaceCaptureActivity.cancelAndRunRetry(handler, dialog);
    }
}
