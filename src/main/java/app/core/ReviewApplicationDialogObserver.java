/*
 * LiveData observer that cancels the review. Each emitted value, whatever it is, triggers
 * ReviewApplicationFragment.cancelReview on the stored fragment.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.reviewapplication.ReviewApplicationFragment;

import androidx.lifecycle.Observer;

public final class ReviewApplicationDialogObserver implements Observer {

    private ReviewApplicationFragment fragment;

    public ReviewApplicationDialogObserver(ReviewApplicationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object flag) {
        ReviewApplicationFragment.cancelReview(fragment);
    }
}
