/*
 * Opens a date picker for the passport expiry field when that field is clicked. Only dates from
 * tomorrow up to twenty years from now are offered. The picker starts on the field's current date
 * when its text parses, and ExpiryDateSetListener writes the choice back.
 */
package app.core;

import android.os.Handler;
import android.view.View;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class ExpiryDateClickListener implements View.OnClickListener {

  final PassportFormActivity activity;

  ExpiryDateClickListener(PassportFormActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    PassportFormActivity activity = this.activity;
    Handler h = new Handler();
    h.post( new ScrollToTopTask(activity));
    DatePickerFragment dpd = new DatePickerFragment();
    Calendar maxDate = Calendar.getInstance();
    // Both bounds are relative to now. Opened on March 10 of some year, the range runs from March
    // 11 through March 10 twenty years later.
    maxDate.add(Calendar.YEAR,20);
    Calendar minDate = Calendar.getInstance();
    minDate.add(Calendar.DATE,1);
    dpd.setMinDate(minDate);
    dpd.setMaxDate(maxDate);
    dpd.title = this.activity.getString(R.string.mb_ex_date_dialog_header);
    // The set listener keeps this click listener so it can reach the activity's fields.
    dpd.listener = new ExpiryDateSetListener(this);
    Calendar date = Calendar.getInstance();
    String currentValue = this.activity.expiryDateField.getText
            ().toString().trim();
    // The shown value is parsed with the English date format. If that fails the picker
    // opens on today.
    try {
      if(currentValue.length() > 0) {
        DateFormat df = DateFormat.getDateInstance(DateFormat.DEFAULT, Locale.ENGLISH);
        Date d = df.parse(currentValue);
        date.setTime(d);
      }
    } catch(Exception err){
      String m = err.getMessage();
    }

    dpd.selectedDate =  date;
    dpd.show(this.activity.getSupportFragmentManager(),"expiration_date_dialog");
  }
}
