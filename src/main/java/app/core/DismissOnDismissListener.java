/*
 * Dismiss handler that calls dismiss on the dialog again; a null dialog is ignored.
 */
package app.core;

import android.content.DialogInterface;

final class DismissOnDismissListener implements DialogInterface.OnDismissListener {
	DismissOnDismissListener() {}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (dialog != null) dialog.dismiss();
	}
}
