/*
 * Click handler that, on any click of its view, calls the activity's static handleLoadError with
 * the activity it was built with; the clicked view itself is not used.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.base.BaseApplicantDetailsActivity;

import android.view.View;

public final class ApplicantDetailsBackListener implements View.OnClickListener {

    public ApplicantDetailsBackListener(BaseApplicantDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BaseApplicantDetailsActivity.handleLoadError(this.activity);
    }

    private BaseApplicantDetailsActivity activity;
}
