/*
 * Handles a change to ChoiceActivity's first ("yes") check box. It keeps that box and the second
 * box mutually exclusive, and it starts or cancels the countdown that ends in SubmitTask. Both
 * listeners are detached during the update and then replaced with new instances.
 */
package app.core;

import android.view.View;
import android.widget.CompoundButton;

final class FirstCheckListener implements CompoundButton.OnCheckedChangeListener {
    private ChoiceActivity activity;

    FirstCheckListener(ChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.firstCheckBox.setOnCheckedChangeListener(null);
        activity.secondCheckBox.setOnCheckedChangeListener(null);

        // With the listeners detached, toggle() undoes the change that fired this call, so
        // isChecked below reports the state before the tap. For example, tapping a visible checked
        // box unchecks it, toggle restores the check, and the first branch then clears the choice.
        activity.firstCheckBox.toggle();
        activity.timer.handler.removeCallbacks(activity.timer.tickRunnable);

        if (activity.firstCheckBox.isChecked()) {
            activity.firstCheckBox.setChecked(false);
            activity.firstCheckBox.setVisibility(View.GONE);
            activity.hideContentLayout();
            activity.getStatusView().setVisibility(View.GONE);
        } else {
            activity.secondCheckBox.setVisibility(View.GONE);
            activity.secondCheckBox.setChecked(false);
            activity.firstCheckBox.setVisibility(View.VISIBLE);
            activity.firstCheckBox.setChecked(true);
            activity.showContentLayout();

            // Selecting "yes" hides the other box and starts a new countdown whose onFinish is
            // SubmitTask.
            activity.selectedValue = activity.getString(R.string.yes_lowercase);
            activity.timer = new CountdownTimer(activity);
            activity.timer.onFinish = new SubmitTask(activity);
            activity.timer.tickRunnable = new CountdownRunnable(activity.timer);
            activity.timer.handler.post(activity.timer.tickRunnable);
        }

        activity.firstCheckBox.setOnCheckedChangeListener(new FirstCheckListener(activity));
        activity.secondCheckBox.setOnCheckedChangeListener(new SecondCheckListener(activity));
    }
}
