/*
 * Click listener holding one OnBoardingActivity; any click passes that activity to the static
 * OnBoardingActivity.openAccessibilityPage.
 */
package app.core;

import aero.sita.tam.eta.ui.onboarding.OnBoardingActivity;

import android.view.View;

public final class OnBoardingClickListener implements View.OnClickListener {
    private OnBoardingActivity activity;

    public OnBoardingClickListener(OnBoardingActivity onBoardingActivity) {
        this.activity = onBoardingActivity;
    }

    @Override
    public final void onClick(View view) {
        OnBoardingActivity.openAccessibilityPage(this.activity);
    }
}
