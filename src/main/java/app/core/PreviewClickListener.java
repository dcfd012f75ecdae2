/*
 * Click listener that hands its activity to FaceCaptureActivity.toggleCamera each time the view is
 * clicked.
 */
package app.core;

import android.view.View;

public final class PreviewClickListener implements View.OnClickListener {

	private FaceCaptureActivity activity;

	public PreviewClickListener(FaceCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		FaceCaptureActivity.toggleCamera(this.activity);
	}
}
