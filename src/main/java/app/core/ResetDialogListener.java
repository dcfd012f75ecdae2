/*
 * Stateless dialog listener that calls the static BaseEnrolmentActivity.clearState for any button.
 */
package app.core;

import android.content.DialogInterface;

public final class ResetDialogListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		BaseEnrolmentActivity.clearState();
	}
}
