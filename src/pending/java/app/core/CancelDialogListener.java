/*
 * Dialog listener that passes its stored bnr callback to PermissionActivity2.invokeCallback on any
 * click, ignoring the dialog and button.
 */
package app.core;

import android.content.DialogInterface;

import app.core.bnr;

public final class CancelDialogListener implements DialogInterface.OnClickListener {

	private bnr callback;

	public CancelDialogListener(bnr callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		PermissionActivity2.invokeCallback(callback);
	}
}
