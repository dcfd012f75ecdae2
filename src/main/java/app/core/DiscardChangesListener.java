/*
 * Dialog button handler that saves the passenger form through a PaxSaveCallback. The callback is
 * parked in AppSession.instance.flowState. When DatabaseManager2.database is open, the callback
 * runs at once and the slot is cleared. Otherwise an unlock screen is started and the parked
 * callback stays in place.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class DiscardChangesListener implements DialogInterface.OnClickListener {

  private PassportFormActivity activity;

  DiscardChangesListener(PassportFormActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    PassportFormActivity activity = this.activity;
    if(AppSession.instance == null)
      AppSession.instance = new AppSession(AppSession.context);
    AppSession.instance.pendingRefresh = true;
    PaxSaveCallback saveCallback = new PaxSaveCallback(activity, dialog);
    if(AppSession.instance == null)
      AppSession.instance = new AppSession(AppSession.context);
    // Stored before the database check, so the callback can be reached after an unlock as well as
    // in the branch just below.
    AppSession.instance.flowState = saveCallback;

    if(AppSession.instance == null)
      AppSession.instance = new AppSession(AppSession.context);
    if(AppSession.dataStore == null)
      AppSession.dataStore = new DatabaseManager2();

    if(DatabaseManager2.database != null){
      if(AppSession.instance == null)
        AppSession.instance = new AppSession(AppSession.context);
      AppSession.instance.flowState.onDismiss();
      if(AppSession.instance == null)
        AppSession.instance = new AppSession(AppSession.context);
      AppSession.instance.flowState = null;
    } else {
      // The database is locked: unlock it first, the pending save runs afterwards
      int count = AppSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference",
              Context.MODE_PRIVATE).getInt("count", -1);
      // The stored "count" preference picks the route: zero or more opens PatternLockActivity
      // directly. A missing count reads as -1 and, like any negative value, goes through
      // RoutingActivity with action "patternActivity".
      if (count >= 0) {
        Intent i = new Intent(activity, PatternLockActivity.class);
        activity.startActivity(i);
      } else {
        Intent i = new Intent(activity, RoutingActivity.class);
        i.putExtra("action", "patternActivity");
        activity.startActivity(i);
      }
    }
  }
}
