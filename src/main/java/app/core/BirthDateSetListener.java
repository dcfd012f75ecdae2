/*
 * Receives the date picked in the birth date dialog and formats it as English "MMM dd, yyyy" text,
 * for example "Mar 07, 1985". It writes that text into the birth date field and then moves focus
 * to the passport number field.
 */
package app.core;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class BirthDateSetListener implements
        DatePickerFragment.DateSelectionListener {

  private BirthDateClickListener clickListener;

  BirthDateSetListener(BirthDateClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onDateSelected(Calendar c) {
    Date date = c.getTime();
    String formattedDate;
    // With a null date, formattedDate stays null and setText receives null.
    if (date != null) {
      Locale l = new Locale("en");
      DateFormat df;
      df = new SimpleDateFormat("MMM dd, yyyy", l);
      formattedDate = df.format(date);
    } else formattedDate = null;

    if (AppSession.instance == null)
      AppSession.instance = new AppSession(AppSession.context);
    boolean flagR = AppSession.instance.flagR;

    clickListener.activity.birthDateField.setText
            (formattedDate);
    clickListener.activity.passportNumberField.requestFocusFromTouch();
  }
}
