package app.core;

import android.view.View;

/**
 * A click on the preview switches between cameras.
 */
public final class PreviewClickListener implements View.OnClickListener {

	private FaceCaptureActivity presenter;

	public PreviewClickListener(FaceCaptureActivity controller) {
		this.presenter = controller;
	}

	@Override
	public final void onClick(View view) {
		FaceCaptureActivity.toggleCamera(this.presenter);
	}
}
