/*
 * Forwards each view click to the adapter's static select handler. The item id is the one fixed
 * when the listener was created, not read from the view.
 */
package app.core;

import android.view.View;

public final class ItemSelectListener2 implements View.OnClickListener {
    private ItemListAdapter adapter;
    private long itemId;

    public ItemSelectListener2(ItemListAdapter adapter, long itemId) {
        this.adapter = adapter;
        this.itemId = itemId;
    }

    @Override
    public final void onClick(View view) {
        ItemListAdapter.handleSelectClick(this.adapter, this.itemId);
    }
}
