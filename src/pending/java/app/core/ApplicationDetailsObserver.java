/*
 * Routes arh notifications to ApplicationDetailsActivity.onApplicationModelChanged. It bundles the
 * stored ApplicationSummaryView, the activity and the emitted application into one Object array,
 * in that order.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.applicationDetails.ApplicationDetailsActivity;

import app.core.arh;

public final class ApplicationDetailsObserver implements arh {

    private ApplicationSummaryView dataProvider;

    private ApplicationDetailsActivity activity;

    public ApplicationDetailsObserver(ApplicationSummaryView dataProvider, ApplicationDetailsActivity activity) {
        this.dataProvider = dataProvider;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object application) {
        // Two fixed ints and the current time are passed alongside the array. The cast to int
        // keeps only the low 32 bits of the millisecond clock.
        ApplicationDetailsActivity.onApplicationModelChanged(new Object[]{dataProvider, activity, application}, 290344615, -290344614,
                (int) System.currentTimeMillis());
    }
}
