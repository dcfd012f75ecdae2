/*
 * Handles a change to ChoiceActivity's second ("no") check box. It keeps that box and the first
 * box mutually exclusive, and it starts or cancels the countdown that ends in DelayedSubmitTask.
 * Both listeners are detached during the update and then replaced with new instances.
 */
package app.core;

import android.view.View;
import android.widget.CompoundButton;

final class SecondCheckListener implements CompoundButton.OnCheckedChangeListener {
    private ChoiceActivity activity;

    SecondCheckListener(ChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.firstCheckBox.setOnCheckedChangeListener(null);
        activity.secondCheckBox.setOnCheckedChangeListener(null);

        // With the listeners detached, toggle() undoes the change that fired this call, so
        // isChecked below reports the state before the tap. For example, tapping the visible
        // checked box unchecks it, toggle restores the check, and the first branch then clears the
        // choice.
        activity.secondCheckBox.toggle();
        activity.timer.handler.removeCallbacks(activity.timer.tickRunnable);

        if (activity.secondCheckBox.isChecked()) {
            activity.secondCheckBox.setChecked(false);
            activity.secondCheckBox.setVisibility(View.GONE);
            activity.hideContentLayout();
            activity.getStatusView().setVisibility(View.GONE);
        } else {
            activity.firstCheckBox.setVisibility(View.GONE);
            activity.firstCheckBox.setChecked(false);
            activity.secondCheckBox.setVisibility(View.VISIBLE);
            activity.secondCheckBox.setChecked(true);
            activity.showContentLayout();

            // Selecting "no" hides the first box and starts a new countdown whose onFinish is
            // DelayedSubmitTask.
            activity.selectedValue = activity.getString(R.string.no_lowercase);
            activity.timer = new CountdownTimer(activity);
            activity.timer.onFinish = new DelayedSubmitTask(activity);
            activity.timer.tickRunnable = new CountdownRunnable(activity.timer);
            activity.timer.handler.post(activity.timer.tickRunnable);
        }

        activity.firstCheckBox.setOnCheckedChangeListener(new FirstCheckListener(activity));
        activity.secondCheckBox.setOnCheckedChangeListener(new SecondCheckListener(activity));
    }
}
