/*
 * Dialog listener that passes its owning enrolment activity to
 * BaseEnrolmentActivity.finishWithProfile, whichever button was clicked.
 */
package app.core;

import android.content.DialogInterface;

public final class RetryDialogListener implements DialogInterface.OnClickListener {

	private BaseEnrolmentActivity owner;

	public RetryDialogListener(BaseEnrolmentActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		BaseEnrolmentActivity.finishWithProfile(owner);
	}
}
