/*
 * Holds one answer option row; a tap stores the option value through QuestionCallback, then either
 * clears the selection or marks it and starts the auto-advance countdown, and finally asks for a
 * full list refresh.
 */
package app.core;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

final class OptionViewHolder3 extends RecyclerView.ViewHolder {

	final TextView valueText;
	final QuestionCallback listener;
	Option2 option;
	final CheckBox checkBox;

	public OptionViewHolder3(View view, final QuestionCallback callback) {
		super(view);
		listener = callback;
		valueText = view.findViewById(R.id.option_text);
		LinearLayout layout = view.findViewById(R.id.container);
		layout.setBackgroundColor(FormConfigUtil.getPrimaryColor());

		checkBox = view.findViewById(R.id.check);
		checkBox.setOnCheckedChangeListener(new OptionCheckListener(this));

		final OptionViewHolder3 holder = this;

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Detached while the box is changed in code, so OptionCheckListener does not fire
				// and click the row again.
				holder.checkBox.setOnCheckedChangeListener(null);
				// The value is stored even when the row is being unchecked; clearResponse then
				// resets it to null.
				if (holder.option != null && CommonUtils.isNotEmpty(holder.option.value))
					callback.setResponse(holder.option.value);
				if (holder.checkBox.isChecked()) {
					holder.checkBox.setVisibility(View.GONE);
					holder.checkBox.setChecked(false);
					callback.clearResponse();
				} else {
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.checkBox.setChecked(true);
					callback.markSelected();
					callback.scheduleAutoAdvance();
				}
				holder.checkBox
						.setOnCheckedChangeListener(new OptionCheckListener(holder));
				// The refresh rebinds every row, so other rows drop their check against the new
				// response.
				callback.refreshOptions();
			}
		});
		// Boxes start hidden; a bind shows the box only on the row matching the selection.
		checkBox.setVisibility(View.GONE);
	}
}
