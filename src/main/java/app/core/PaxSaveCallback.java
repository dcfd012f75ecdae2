/*
 * Saves the passenger built from the form, then dismisses the dialog and closes the form. When
 * editing, an old record found in the session's selectedPaxArray is removed. The new record is
 * added back only if the citizenship code is unchanged. After the save, the total passport count
 * is stored through AppPrefs. For edits, a persisted form-state label is checked for expiry, which
 * can refresh the label store or clear the stored receipt preferences.
 */
package app.core;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

final class PaxSaveCallback implements DismissListener2 {

  private PassportFormActivity activity;
  private DialogInterface dialog;

  PaxSaveCallback(PassportFormActivity activity, DialogInterface dialog)
{
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onDismiss()
{
    // Built from the current inputs. For edits it takes the stored record's id, so the saved
    // record keeps that id.
    PassportData newPassportData = this.activity.buildPassportData();
    boolean isAdd = this.activity.action.equalsIgnoreCase("Add");

    if (!isAdd){
      if(this.activity.passportData != null){
        newPassportData.id = this.activity.passportData.id;
      }
      if(AppSession.instance == null)
        AppSession.instance = new AppSession(AppSession.context);
      AppSession pasModels = AppSession.instance;
      PassportData old = this.activity.passportData;
          {
        if(pasModels.selectedPaxArray == null)
          pasModels.selectedPaxArray = new ArrayList<PassportData>();

        // Only a record that contains() finds in the selection is swapped. Other passengers are
        // saved without touching selectedPaxArray.
        if (pasModels.selectedPaxArray.contains(old)) {
          if(AppSession.instance == null)
            AppSession.instance = new AppSession(AppSession.context);
          AppSession pasModel = AppSession.instance;
          PassportData pd = this.activity.passportData;
              {
            if(pasModel.selectedPaxArray == null)
              pasModel.selectedPaxArray = new ArrayList<PassportData>();
            if (pasModel.selectedPaxArray.contains(pd))
                {
              if(pasModel.selectedPaxArray == null)
                pasModel.selectedPaxArray = new ArrayList<PassportData>();
              pasModel.selectedPaxArray.remove(pd);
            }
          }

          // The citizenship codes are compared ignoring case, so "FRA" and "fra" count as the
          // same. A changed country leaves the passenger out of the selection.
          if((this.activity.passportData != null) && this.activity
                  .passportData.citizenCountry.equalsIgnoreCase(newPassportData.citizenCountry))
          {
            if(AppSession.instance == null)
              AppSession.instance = new AppSession(AppSession.context);
            AppSession session = AppSession.instance;
                {
              if(session.selectedPaxArray == null)
                session.selectedPaxArray = new ArrayList<PassportData>();
              if (!session.selectedPaxArray.contains(newPassportData))
                {
                if(session.selectedPaxArray == null)
                  session.selectedPaxArray = new ArrayList<PassportData>();
                session.selectedPaxArray.add(newPassportData);
              }
            }
          }
        }
      }
    }

    // isAdd tells savePassport whether the record is new. The stored count is then taken again
    // from the database total.
    PassportDao.savePassport(newPassportData, DatabaseManager2.database, isAdd);
    AppPrefs.setCount(PassportDao.countPassportsTotal(DatabaseManager2.database));

    if (!this.activity.action.equalsIgnoreCase("Add")) {
      SavedStateHolder prepareRp = new SavedStateHolder();
      Labeled lm = prepareRp.stateStore;
      String persistedState;
      String label = lm.getLabel();

      // The label holds "state,date[,time limit]"; expired states fall back to "form_none"
      if (label != null) {
        String ar[] = label.split(",");
        persistedState = ar[0];
        Date  timestamp = TravelUtils.parseIsoDate(ar[1]);
        if(timestamp != null){
          // Age is now minus the date in the label's second part, converted from milliseconds to
          // seconds as a float.
          float seconds = (Calendar.getInstance().getTime().getTime() - timestamp.getTime()) / 1000.0F;
          if(persistedState.equalsIgnoreCase("form_prepared")){
            // form_prepared stays valid below 168 hours. A label stamped 200 hours ago gives
            // 720000 seconds, which is 200 hours, so it becomes form_none.
            int hours = (int) (seconds / 3600.0F);
            if(hours < 168) persistedState = "form_prepared";
            else persistedState = "form_none";
          } else if(persistedState.startsWith("form_receipt")){
            if(ar.length > 2) {
              String ti = ar[2];
              // A form_receipt state expires once its age exceeds the duration parsed from the
              // third part. Without a third part it is kept.
              if (ti != null && seconds > TravelUtils.parseDurationSeconds(ti)) {
                persistedState = "form_none";
              }
            }
          } else persistedState = "form_none";
        } else persistedState = "form_none";
      } else persistedState = "form_none";

      // The label store is refreshed only for states judged expired, unknown or missing.
      if(persistedState.equalsIgnoreCase("form_none")){
        lm.refresh();
      }
      if(persistedState != null && persistedState.equalsIgnoreCase("form_prepared")) {
        TripDict td = DatabaseManager2.loadReceipt();
        if ((td != null) && (td.selectedPaxArray != null) && !td.selectedPaxArray.isEmpty()) {
          PassportData currentPas = null;
          PassportData passportData = this.activity.passportData;
          for (PassportData pas : td.selectedPaxArray) {
            if ((passportData != null) && (pas != null)
                    && (pas.id == passportData.id)) {
              currentPas = pas;
              break;
            }
          }

          // The receipt preferences are cleared only when the edited passenger, matched by id, is
          // in the prepared receipt's selection.
          if (currentPas != null) DatabaseManager2.clearReceiptPreferences();
        }
      }
    }
    // Dismissed last, after the save and preference work, and then the form activity closes.
    this.dialog.dismiss();
    this.activity.finish();
  }
}
