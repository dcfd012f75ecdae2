/*
 * Row click listener bound to a holder and an Option; each click passes that Option to the
 * holder's listener when one is set.
 */
package app.core;

import android.view.View;

final class RowClickListener implements View.OnClickListener {
    private OptionViewHolder holder;
    private Option option;

    RowClickListener(OptionViewHolder holder, Option option) {
        this.holder = holder;
        this.option = option;
    }

    public void onClick(View v) {
        if (this.holder.listener != null) {
            this.holder.listener.onOptionSelected(this.option);
        }
    }
}
