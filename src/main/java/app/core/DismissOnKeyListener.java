package app.core;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DismissOnKeyListener implements DialogInterface.OnKeyListener {
	DismissOnKeyListener() {}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false lets the event continue to the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
		return false;
	}
}
