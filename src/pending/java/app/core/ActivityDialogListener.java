/*
 * Dialog listener that hands its activity and the clicked dialog to
 * PermissionActivity2.openAppSettings; the button index is not used.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;

public final class ActivityDialogListener implements DialogInterface.OnClickListener {

	private Activity activity;

	public ActivityDialogListener(Activity activity) {
		this.activity = activity;

	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		PermissionActivity2.openAppSettings(activity, dialogInterface);

	}
}
