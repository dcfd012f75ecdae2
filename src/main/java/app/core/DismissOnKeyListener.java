package app.core;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DismissOnKeyListener implements DialogInterface.OnKeyListener {
	DismissOnKeyListener() {}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Keycode 4 is Back. Returning false lets the event continue to the dialog.
		if (keyCode == 4) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
		return false;
	}
}
