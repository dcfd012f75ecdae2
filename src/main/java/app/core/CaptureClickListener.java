/*
 * Click listener that, on any click, passes the activity it was built with to
 * FaceCaptureActivity.closeActivity.
 */
package app.core;

import android.view.View;

public final class CaptureClickListener implements View.OnClickListener {

	private FaceCaptureActivity activity;

	public CaptureClickListener(FaceCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		FaceCaptureActivity.closeActivity(this.activity);
	}
}
