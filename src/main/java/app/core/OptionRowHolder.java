/*
 * Wires one option row of a question. A tap on the row records the item's value and flips the
 * hidden check box, and the listener hears of each change before it refreshes its options.
 * Checking the box shows it and restarts the timer; unchecking it hides it again.
 */
package app.core;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row for one option of an options question (QuestionActivity3). A tap selects the option and
 * starts the countdown, a second tap clears it; a direct change of the check box counts as a tap.
 */
final class OptionRowHolder extends RecyclerView.ViewHolder {
    final TextView valueText;
    final OptionSelectionListener listener;
    final CheckBox checkBox;
    Option2 item;

    /**
     * This listener is attached only by a tap, because the box starts hidden. It undoes the direct
     * change and replays it as a row click, so the click handler does the work. For example, a
     * user ticks an unchecked box: toggle unticks it, and performClick then sees an unchecked box
     * and checks it, calling onOptionChecked and restartTimer.
     */
    final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.toggle();
            itemView.performClick();
            checkBox.setOnCheckedChangeListener(this);
        }
    };

    OptionRowHolder(View view, final OptionSelectionListener listener) {
        super(view);
        this.listener = listener;
        valueText = view.findViewById(R.id.option_text);
        checkBox = view.findViewById(R.id.check);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setOnCheckedChangeListener(null);
                if (item != null && CommonUtils.isNotEmpty(item.value)) {
                    listener.setSelectedValue(item.value);
                }
                if (checkBox.isChecked()) {
                    checkBox.setVisibility(View.GONE);
                    checkBox.setChecked(false);
                    listener.clearSelection();
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(true);
                    listener.onOptionChecked();
                    listener.restartTimer();
                }
                checkBox.setOnCheckedChangeListener(checkListener);
                listener.refreshOptions();
            }
        });
        checkBox.setVisibility(View.GONE);
    }
}
