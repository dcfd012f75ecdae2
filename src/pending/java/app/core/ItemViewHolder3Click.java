/*
 * Click handler created for each list row; a click passes the stored passenger record to the
 * callback, and that record is the only value onClick passes on.
 */
package app.core;

import android.view.View;

final class ItemViewHolder3Click implements View.OnClickListener {

    private PaxAdapter.OnPaxClickListener callback;
    private ItemViewHolder3 holder;
    private int position;
    private PaxDict pax;

    ItemViewHolder3Click(ItemViewHolder3 holder, PaxAdapter.OnPaxClickListener callback, PaxDict item, int position) {
        this.holder = holder;
        this.callback = callback;
        this.pax = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        callback.onPaxClick(pax);
    }

}
