/*
 * Routes a direct check box change through the row's click handler.
 */
package app.core;

import android.widget.CompoundButton;

final class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {
	private OptionViewHolder3 holder;

	OptionCheckListener(OptionViewHolder3 holder) {
		this.holder = holder;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		// Detached so the toggle, which undoes the user's change, does not re-enter here.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.toggle();
		holder.itemView.performClick();
		holder.checkBox.setOnCheckedChangeListener(new OptionCheckListener(holder));
	}
}
