/*
 * Forwards each view click to the adapter's static remove handler. The item id is the one fixed
 * when the listener was created, not read from the view.
 */
package app.core;

import android.view.View;

public final class ItemRemoveListener implements View.OnClickListener {
    private ItemListAdapter adapter;
    private long itemId;

    public ItemRemoveListener(ItemListAdapter adapter, long itemId) {
        this.adapter = adapter;
        this.itemId = itemId;
    }

    @Override
    public final void onClick(View view) {
        ItemListAdapter.handleRemoveClick(this.adapter, this.itemId);
    }
}
