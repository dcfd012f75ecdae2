/*
 * Checked-change listener bound to a holder and an Option; every change, checked or unchecked,
 * forwards the Option to the holder's listener if set, ignoring isChecked.
 */
package app.core;

import android.widget.CompoundButton;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private OptionViewHolder holder;
    private Option option;

    CheckChangeListener(OptionViewHolder holder, Option option) {
        this.holder = holder;
        this.option = option;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.holder.listener != null) {
            this.holder.listener.onOptionSelected(this.option);
        }
    }
}
