/*
 * RecyclerView adapter that shows options as rows with a label and a checkbox, and marks the row
 * whose label matches selectedValue. Rows are built as OptionViewHolder2 and all share the one
 * SelectionListener given to the constructor. Each bound row gets a fresh CheckedChangeListener,
 * so checkbox taps go through the row click.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class OptionAdapter extends RecyclerView.Adapter {
    private List<Option2> options = new ArrayList();
    private SelectionListener listener;
    /**
     * Compared case-insensitively against each row's label text during binding. A null value marks
     * no row.
     */
    String selectedValue;

    @Override
    public final int getItemViewType(int position) {
        // The last row gets view type 1, which onCreateViewHolder turns into a hidden divider.
        // With 3 options, positions 0 and 1 show a divider and position 2 does not.
        if (position == this.options.size() - 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public final int getItemCount() {
        return this.options.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder2(LayoutInflater.from(parent.getContext()).inflate(2131493125, parent, false), this.listener, viewType != 1);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionViewHolder2 optionHolder = (OptionViewHolder2) holder;
        Option2 option = (Option2) this.options.get(position);
        String valueToSelect = this.selectedValue;
        optionHolder.option = option;
        if (CommonUtils.isNotEmpty(option.value)) {
            optionHolder.label.setText(option.value);
        } else {
            optionHolder.label.setText("");
        }
        // Detached before setChecked so that a recycled row's state change does not fire
        // CheckedChangeListener, which would toggle the box and click the row.
        optionHolder.checkBox.setOnCheckedChangeListener(null);
        if (valueToSelect == null || !valueToSelect.equalsIgnoreCase(optionHolder.label.getText().toString())) {
            optionHolder.checkBox.setVisibility(View.GONE);
            optionHolder.checkBox.setChecked(false);
        } else {
            optionHolder.checkBox.setVisibility(View.VISIBLE);
            optionHolder.checkBox.setChecked(true);
            // The listener hears this selection again every time the matching row is bound, not
            // only when the row is tapped.
            optionHolder.listener.onOptionSelected(option);
        }
        optionHolder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(optionHolder));
    }

    public OptionAdapter(List<Option2> options, SelectionListener listener) {
        this.options = options;
        this.listener = listener;
    }
}
