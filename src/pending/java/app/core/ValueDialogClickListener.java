/*
 * Dialog listener that passes its stored handler and the dialog to
 * FaceCaptureActivity.cancelAndRunOk on every click.
 */
package app.core;

import android.content.DialogInterface;

public final class ValueDialogClickListener implements DialogInterface.OnClickListener {
    private Function0<Unit> handler;

    public ValueDialogClickListener(final Function0<Unit> handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FaceCaptureActivity.cancelAndRunOk(handler, dialog);
    }
}
