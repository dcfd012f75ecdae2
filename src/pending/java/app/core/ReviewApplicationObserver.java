/*
 * On each arh notification, passes the stored ApplicationSummaryView to the static
 * ReviewApplicationFragment.clearQuestionResponses. No fragment instance is held and the emitted
 * value goes unused.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.reviewapplication.ReviewApplicationFragment;

import app.core.arh;

public final class ReviewApplicationObserver implements arh {

    private ApplicationSummaryView dataProvider;

    public ReviewApplicationObserver(ApplicationSummaryView dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public final void onChanged(Object unit) {
        ReviewApplicationFragment.clearQuestionResponses(dataProvider);
    }
}
