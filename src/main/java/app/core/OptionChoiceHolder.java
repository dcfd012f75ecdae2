/*
 * Wires one tappable option row. The constructor finds the views, colours the container with the
 * form's primary colour, shows the divider only when asked and hides the check box. A tap reads
 * the box's current state to choose between clearing and choosing, then tells the listener. The
 * option field is read only at tap time, so it must hold the row's option before the row is
 * tapped.
 */
package app.core;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row for one option of OptionAdapter2. A tap on an unchecked row chooses its option and reports
 * its label; a tap on a checked row clears the choice and reports null.
 */
final class OptionChoiceHolder extends RecyclerView.ViewHolder {
    Option2 option;
    final OptionListener listener;
    final TextView labelView;
    final CheckBox checkBox;

    OptionChoiceHolder(View view, final OptionListener listener, boolean showDivider) {
        super(view);
        this.listener = listener;
        labelView = view.findViewById(R.id.option_text);
        view.findViewById(R.id.container).setBackgroundColor(FormConfigUtils.getPrimaryColor());
        LinearLayout divider = view.findViewById(R.id.divider);
        divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        checkBox = view.findViewById(R.id.check);
        checkBox.setOnCheckedChangeListener(new CheckBoxToggleListener(this));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                String chosen = null;
                // The toggle listener is detached while the callbacks run, so a check change they
                // cause does not reach it, and a new one is attached afterwards.
                checkBox.setOnCheckedChangeListener(null);
                if (checkBox.isChecked()) {
                    listener.onClearSelection();
                } else {
                    listener.onOptionChosen(option);
                    chosen = labelView.getText().toString();
                }
                checkBox.setOnCheckedChangeListener(new CheckBoxToggleListener(OptionChoiceHolder.this));
                listener.onTextChosen(chosen);
            }
        });
        checkBox.setVisibility(View.GONE);
    }
}
