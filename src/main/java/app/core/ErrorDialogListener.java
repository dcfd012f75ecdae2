/*
 * Dialog button listener that passes its stored Kotlin callback and the clicked dialog to
 * FaceCaptureActivity3.cancelAndRunBack, whichever button was pressed.
 */
package app.core;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class ErrorDialogListener implements DialogInterface.OnClickListener {


	private Function0<kotlin.Unit> callback;

	public ErrorDialogListener(Function0<kotlin.Unit> callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		FaceCaptureActivity3.cancelAndRunBack(this.callback, dialogInterface);
	}
}
