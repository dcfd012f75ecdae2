/*
 * Menu click handler for the passport list. Item 0 triggers the activity's default action, and
 * every other item launches the matching intent from the supplied list.
 */
package app.core;

import android.content.Intent;
import android.view.MenuItem;

import java.util.List;

final class ActionMenuClickListener implements MenuItem.OnMenuItemClickListener {

    private final PassportListActivity owner;

    private final List<Intent> intentList;

    ActionMenuClickListener(final PassportListActivity activity, final List<Intent> items) {

        owner = activity;
        intentList = items;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {

        // Item ids are offset by one from list positions. For example, item 3 launches
        // intentList.get(2), and an id beyond the list throws IndexOutOfBoundsException.
        if (item.getItemId() == 0) {
            PassportListActivity.onDefaultMenuItem(owner);
        } else {
            Intent i = intentList.get(item.getItemId() - 1);
            PassportListActivity.launchMenuIntent(owner, i);
        }

        // Returning false leaves the click unconsumed, so the platform's normal menu handling
        // still runs.
        return false;
    }
}
