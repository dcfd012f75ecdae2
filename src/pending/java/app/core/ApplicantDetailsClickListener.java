/*
 * Click handler that forwards a click to the activity's static dispatch method. It passes the
 * stored activity in a one-element array, two constant ints, and the current time in milliseconds
 * narrowed to an int, which keeps only the low 32 bits and may be negative.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.base.BaseApplicantDetailsActivity;

import android.view.View;

public final class ApplicantDetailsClickListener implements View.OnClickListener {

    public ApplicantDetailsClickListener(BaseApplicantDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Routed through the activity's static dispatcher with a fixed selector pair
        BaseApplicantDetailsActivity.dispatch(new Object[]{this.activity}, -2008626948, 2008626953, (int) System.currentTimeMillis());
    }

    private BaseApplicantDetailsActivity activity;
}
