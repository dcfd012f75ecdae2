/*
 * Forwards each view click to the static submit-click handler of the applicant details activity
 * captured at construction. The clicked view is not used.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.base.BaseApplicantDetailsActivity;

import android.view.View;

public final class ApplicantSubmitClickListener implements View.OnClickListener {
    private BaseApplicantDetailsActivity activity;

    public ApplicantSubmitClickListener(BaseApplicantDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        BaseApplicantDetailsActivity.handleSubmitClick(this.activity);
    }
}
