/*
 * Forwards each view click to the static delete-click handler of the applicant details activity
 * captured at construction. The clicked view itself is never used.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.base.BaseApplicantDetailsActivity;

import android.view.View;

public final class ApplicantDeleteClickListener implements View.OnClickListener {
    private BaseApplicantDetailsActivity activity;

    public ApplicantDeleteClickListener(BaseApplicantDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        BaseApplicantDetailsActivity.handleDeleteClick(this.activity);
    }
}
