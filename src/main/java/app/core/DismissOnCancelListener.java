/*
 * Closes the dialog when it is cancelled, so cancelling ends the same way as pressing a button.
 */
package app.core;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
	DismissOnCancelListener() {}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
