/*
 * Menu handler for bulk clearing on the passport list. Each item id maps to a clearing action, and
 * that action is passed to the activity's confirmThenRun rather than run immediately. Ids other
 * than 0, 1 and 2 do nothing.
 */
package app.core;

import android.view.MenuItem;

final class MenuActionClickListener implements MenuItem.OnMenuItemClickListener {

    final PassportListActivity owner;

    MenuActionClickListener(PassportListActivity activity) {
        owner = activity;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {

        Runnable confirmationAction = null;

        // Item 0 clears receipt preferences and every stored passport, item 1 clears only receipt
        // preferences, and item 2 cancels the alarm, wipes all data and resets the booking
        // session.
        if (item.getItemId() == 0) {
            confirmationAction = new Runnable() {
                @Override
                public void run() {
                    PassportStore.clearCustomReceiptPreferences();
                    PassportDatabase.deleteAll(PassportStore.database);
                    // The count is read back from the database after deletion, so the stored value
                    // matches what actually remains.
                    PreferenceStore.setCount(PassportDatabase.count(PassportStore.database));
                    PassportListActivity.refreshPassengers(owner);
                }
            };

        } else if (item.getItemId() == 1) {
            confirmationAction = new Runnable() {
                @Override
                public void run() {
                    PassportStore.clearCustomReceiptPreferences();
                    PassportListActivity.refreshPassengers(owner);
                }
            };

        } else if (item.getItemId() == 2) {
            confirmationAction = new Runnable() {
                @Override
                public void run() {
                    CommonUtils.cancelAlarm();
                    PassportStore.deleteAllData();
                    // The session is created if missing, so reset() always has an instance to
                    // clear.
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    BookingSession.instance.reset();
                    PassportListActivity.refreshPassengers(owner);
                }
            };
        }

        if (confirmationAction != null) {
            PassportListActivity.confirmThenRun(owner, confirmationAction);
        }

        return false;
    }
}
