/*
 * Dialog button handler: removes the form's passenger record through DatabaseManager2, dismisses
 * the dialog and closes the form activity.
 */
package app.core;

import android.content.DialogInterface;

final class DeletePaxListener implements DialogInterface.OnClickListener {

  private PassportFormActivity activity;

  DeletePaxListener(PassportFormActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    DatabaseManager2.removePassenger(this.activity.passportData);
    dialog.dismiss();
    this.activity.finish();

  }
}
