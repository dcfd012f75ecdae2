/*
 * Holds one option row. It caches the label and checkbox, tints the row background with the form's
 * primary color, shows or hides the divider, and turns row clicks into SelectionListener calls.
 * OptionAdapter sets the option field on each bind and the click handler reads it at click time,
 * so a recycled holder reports the option it currently shows.
 */
package app.core;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

final class OptionViewHolder2 extends RecyclerView.ViewHolder {
    Option2 option;
    SelectionListener listener;
    TextView label;
    CheckBox checkBox;

    public OptionViewHolder2(View view, SelectionListener selectionListener, boolean showDivider) {
        super(view);
        this.listener = selectionListener;
        this.label = view.findViewById(2131297315);
        LinearLayout divider = view.findViewById(2131297394);
        ((LinearLayout) view.findViewById(2131297288)).setBackgroundColor(FormConfigUtil.getPrimaryColor());
        if (showDivider) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
        this.checkBox = view.findViewById(com.stripe.android.R.id.checkbox);
        this.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
        final OptionViewHolder2 holder = this;
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                // If the row is already checked, the tap clears the choice and onValueChanged gets
                // null. Otherwise it gets the label text of the newly selected option.
                String ret = null;
                holder.checkBox.setOnCheckedChangeListener(null);
                if(holder.checkBox.isChecked()) {
                    selectionListener.onOptionCleared();
                } else {
                    selectionListener.onOptionSelected(option);
                    ret = label.getText().toString();
                }
                holder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(holder));
                selectionListener.onValueChanged(ret);
            }
        });
        // The checkbox starts hidden, and OptionAdapter shows it only for the selected row.
        this.checkBox.setVisibility(View.GONE);
    }
}
