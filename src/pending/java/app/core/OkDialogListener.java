/*
 * Dialog listener that passes its stored bnr callback to PermissionActivity2.invokeAction on any
 * click, whereas CancelDialogListener calls invokeCallback instead.
 */
package app.core;

import android.content.DialogInterface;

import app.core.bnr;

public final class OkDialogListener implements DialogInterface.OnClickListener {

	private bnr callback;

	public OkDialogListener(bnr callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		PermissionActivity2.invokeAction(callback);
	}
}
