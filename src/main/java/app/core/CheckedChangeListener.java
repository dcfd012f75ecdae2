/*
 * Routes a tap on an option's checkbox through its row's click handler, so a checkbox tap and a
 * row tap select or clear the option the same way.
 */
package app.core;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private OptionViewHolder2 holder;

    CheckedChangeListener(OptionViewHolder2 holder) {
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The listener is detached first so the toggle below does not re-enter it. The toggle puts
        // the checkbox back to its prior state, which the row click handler then reads to decide
        // between select and clear.
        this.holder.checkBox.setOnCheckedChangeListener(null);
        this.holder.checkBox.toggle();
        this.holder.itemView.performClick();
        this.holder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this.holder));
    }
}
