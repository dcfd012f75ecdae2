/*
 * Click listener bound to one row's holder and Option; each click hands that Option to the
 * holder's current listener, or does nothing if none is set.
 */
package app.core;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    private OptionViewHolder holder;
    private Option option;

    ButtonClickListener(OptionViewHolder holder, Option option) {
        this.holder = holder;
        this.option = option;
    }

    public void onClick(View v) {
        if (this.holder.listener != null) {
            this.holder.listener.onOptionSelected(this.option);
        }
    }
}
