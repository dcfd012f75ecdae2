/*
 * Passes the clicked dialog to PermissionActivity2.dismissDialog, whatever button was pressed.
 */
package app.core;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		PermissionActivity2.dismissDialog(dialogInterface);
	}
}
