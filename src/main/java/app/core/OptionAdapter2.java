/*
 * Feeds a RecyclerView with one checkable row per Option2, each built as an OptionChoiceHolder.
 * The last position gets view type 1, whose holder is created without a divider. On each bind, a
 * row whose label matches selectedValue, ignoring case, is shown checked and reported through
 * onOptionChosen. Every other row hides its check box.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class OptionAdapter2 extends RecyclerView.Adapter {
	private List<Option2> options;
	private OptionListener callback;
	/**
	 * Package-visible label of the chosen option; null means no row is restored as checked.
	 */
	String selectedValue;

	public OptionAdapter2(List<Option2> options, OptionListener callback) {
		super();
        this.options = new ArrayList<Option2>();

        this.options = options;
		this.callback = callback;
	}

    @Override public final int getItemViewType(final int position) {
		int type = 0;
		if(position == this.options.size()-1) {
			type = 1;
		}
		return type;
    }

	@Override public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_option2, parent, false);
		
		boolean showDivider = (viewType != 1);
		
		OptionChoiceHolder vh = new OptionChoiceHolder(v, this.callback, showDivider);
		return vh;
	}

	@Override public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		OptionChoiceHolder vh = (OptionChoiceHolder)viewHolder;
		final Option2 opt = this.options.get(position);
		final String selectedValue = this.selectedValue;

		vh.option = opt;
		// With an empty value, the label is cleared so a recycled row does not keep the previous
		// row's text for the selection match below.
		if(opt.value != null && !opt.value.isEmpty()) {
			vh.labelView.setText(opt.value);
		} else {
			vh.labelView.setText("");
		}
		
		// The listener is detached so the setChecked calls below do not fire the listener left on
		// this recycled holder by an earlier bind. A fresh CheckBoxToggleListener is attached
		// afterward.
		vh.checkBox.setOnCheckedChangeListener(null);
		//preserve selection
		if(selectedValue != null && selectedValue.equalsIgnoreCase(vh.labelView.getText().toString())) {
			vh.checkBox.setVisibility(View.VISIBLE);
			vh.checkBox.setChecked(true);
			vh.listener.onOptionChosen(opt);
		}else {
			vh.checkBox.setVisibility(View.GONE);
			vh.checkBox.setChecked(false);
		}
		vh.checkBox.setOnCheckedChangeListener(new CheckBoxToggleListener(vh));
	}

	@Override public final int getItemCount() {
		return this.options.size();
	}
}
