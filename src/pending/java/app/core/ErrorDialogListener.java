package app.core;

import android.content.DialogInterface;

import app.core.bnr;

/**
 * Keeps the callback so it can be handed on, together with the dialog, when clicked.
 */
public final class ErrorDialogListener implements DialogInterface.OnClickListener {


	private bnr callback;

	public ErrorDialogListener(bnr callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		FaceCaptureActivity3.cancelAndRunBack(this.callback, dialogInterface);
	}
}
