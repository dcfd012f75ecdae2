/*
 * Handles taps on the "no" check box of QuestionActivity2 together with YesCheckListener. If "no"
 * was already checked, it is cleared and hidden and the countdown stops. Otherwise "yes" is
 * cleared, "no" is checked, its label is stored as the answer, and a new CountdownTimer starts
 * that runs NoSubmitRunnable at the end.
 */
package app.core;

import android.view.View;
import android.widget.CompoundButton;

final class NoCheckListener implements CompoundButton.OnCheckedChangeListener {
	private QuestionActivity2 activity;
	NoCheckListener(final QuestionActivity2 activity) {
		this.activity = activity;
	}
	@Override public final void onCheckedChanged(final CompoundButton b, final boolean checked) {
		// Both listeners are removed so the toggles and setChecked calls below do not re-enter
		// either listener. New ones are attached at the end.
		this.activity.yesCheckBox.setOnCheckedChangeListener(null);
		this.activity.noCheckBox.setOnCheckedChangeListener(null);
		
		// Toggling back restores the state from before the tap, so isChecked below reads the
		// previous state.
		this.activity.noCheckBox.toggle();
		
		// The pending tick is cancelled in both branches before any new timer is posted.
		this.activity.delayedAction.handler.removeCallbacks(this.activity.delayedAction.tickRunnable);
		if(this.activity.noCheckBox.isChecked()) {
			this.activity.noCheckBox.setChecked(false);
			this.activity.noCheckBox.setVisibility(View.GONE);
			
			this.activity.hideLoadingBar();
			this.activity.getHintView().setVisibility(View.GONE);
		}else {
			this.activity.yesCheckBox.setVisibility(View.GONE);
			this.activity.yesCheckBox.setChecked(false);
			this.activity.noCheckBox.setVisibility(View.VISIBLE);
			this.activity.noCheckBox.setChecked(true);
			
			this.activity.showLoadingBar();
			this.activity.selectedAnswer = this.activity.getString(R.string.no_button);
			this.activity.delayedAction = new CountdownTimer(this.activity);
			this.activity.delayedAction.finishAction = new NoSubmitRunnable(this.activity);
			this.activity.delayedAction.tickRunnable = new CountdownTick(this.activity.delayedAction);
			this.activity.delayedAction.handler.post(this.activity.delayedAction.tickRunnable);
		}
		
		this.activity.yesCheckBox.setOnCheckedChangeListener(new YesCheckListener(this.activity));
		this.activity.noCheckBox.setOnCheckedChangeListener(new NoCheckListener(this.activity));
	}
}
