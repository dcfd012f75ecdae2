package app.core;

import android.widget.CompoundButton;

/**
 * Sends any direct change of an option box through the row click, so both paths end in the same
 * listener calls.
 */
final class CheckBoxToggleListener implements CompoundButton.OnCheckedChangeListener {
	private OptionChoiceHolder holder;
	CheckBoxToggleListener(final OptionChoiceHolder holder) {
		this.holder = holder;
	}
	@Override public final void onCheckedChanged(final CompoundButton b, final boolean checked) {
		// undo the box's own toggle and let the row's click handler decide the new state
		this.holder.checkBox.setOnCheckedChangeListener(null);
		this.holder.checkBox.toggle();
		this.holder.itemView.performClick();
		// Reattach a fresh listener only after the toggle and the click, so neither re-enters this
		// method.
		this.holder.checkBox.setOnCheckedChangeListener(new CheckBoxToggleListener(this.holder));
	}
}
