/*
 * Passes the clicked dialog to FaceCaptureActivity3.dismissDialog2 for any button and keeps no
 * state.
 */
package app.core;

import android.content.DialogInterface;

public final class DismissErrorListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		FaceCaptureActivity3.dismissDialog2(dialogInterface);
	}
}
