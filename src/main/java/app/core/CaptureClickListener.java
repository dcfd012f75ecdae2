package app.core;

import android.view.View;

/**
 * Despite the name, a click closes the capture activity.
 */
public final class CaptureClickListener implements View.OnClickListener {

	private FaceCaptureActivity presenter;

	public CaptureClickListener(FaceCaptureActivity controller) {
		this.presenter = controller;
	}

	@Override
	public final void onClick(View view) {
		FaceCaptureActivity.closeActivity(this.presenter);
	}
}
