/*
 * Maps menu ids 0 to 2 to reset actions and hands the chosen action to the owner's confirmation
 * dialog instead of running it directly. Id 0 clears receipt preferences and all passports, and id
 * 1 clears only receipt preferences. Id 2 cancels the alarm and resets both the database and the
 * session. Each action ends by updating the passport list.
 */
package app.core;

import android.view.MenuItem;

final class MenuActionListener implements MenuItem.OnMenuItemClickListener {

    final PaxSelectionActivity owner;

    MenuActionListener(PaxSelectionActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Runnable r = null;
        if(item.getItemId() == 0){
            r = new Runnable() {
                @Override
                public final void run() {
                    DatabaseManager2.clearReceiptPreferences();
                    PassportDao.clearPassports(DatabaseManager2.database);
                    // The stored count is read back from the database after the clear, not set to
                    // a constant.
                    AppPrefs.setCount(PassportDao.countPassports(DatabaseManager2.database));
                    owner.updatePassportList();
                }
            };
        } else if(item.getItemId() == 1) {
            r = new Runnable() {
                @Override
                public final void run() {
                    DatabaseManager2.clearReceiptPreferences();
                    owner.updatePassportList();
                }
            };
        } else if(item.getItemId() == 2){
            r = new Runnable() {
                @Override
                public final void run() {
                    TravelUtils.cancelAlarm();
                    DatabaseManager2.resetDatabase();
                    if(AppSession.instance == null){
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    AppSession.instance.reset();
                    owner.updatePassportList();
                }
            };
        }
        // Any other id builds no action, so no dialog is shown.
        if(r != null)
            owner.showConfirmationDialog(r);

        return false;
    }

}
