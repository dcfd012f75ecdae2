/*
 * Menu handler: item id 0 adds a passport, and each id n from 1 upward opens the receipt for
 * intents.get(n-1), so id 3 uses index 2. It returns false, so the click is not marked as
 * consumed.
 */
package app.core;

import android.content.Intent;
import android.view.MenuItem;

import java.util.List;

final class MenuClickListener implements MenuItem.OnMenuItemClickListener {

    private PaxSelectionActivity owner;
    private List intents;

    MenuClickListener(PaxSelectionActivity owner, List intents) {
        this.owner = owner;
        this.intents = intents;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if(item.getItemId() == 0){
            owner.addPassport();
        } else {
            int position = item.getItemId();
            Intent i = (Intent)intents.get(position-1);
            owner.launchReceiptDetail(i);
        }
        return false;
    }
}
