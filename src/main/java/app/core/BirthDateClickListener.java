/*
 * Opens a date picker for the birth date field when that field is clicked. The picker allows dates
 * from 1900 up to today. It starts on the date already shown in the field when that text parses.
 * The choice goes to BirthDateSetListener, which writes it back into the field.
 */
package app.core;

import android.os.Handler;
import android.view.View;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class BirthDateClickListener implements View.OnClickListener {

  final PassportFormActivity activity;

  BirthDateClickListener(PassportFormActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    PassportFormActivity activity = this.activity;
    Handler h = new Handler();
    // Posted rather than run inline, so it executes only after this click has been handled.
    h.post(new ScrollToTopTask(activity));
    DatePickerFragment dpd = new DatePickerFragment();
    dpd.setMaxDate(Calendar.getInstance());
    Calendar minDate = Calendar.getInstance();
    minDate.set(Calendar.YEAR,1900);
    minDate.set(Calendar.MONTH,1);
    minDate.set(Calendar.DAY_OF_MONTH,1);
    dpd.title = this.activity.getString(R.string.mb_bd_date_dialog_header);
    dpd.setMinDate(minDate);
    // The set listener keeps this click listener so it can reach the activity's fields.
    dpd.listener = new BirthDateSetListener(this);
    Calendar date = Calendar.getInstance();
    String currentValue = this.activity.birthDateField.getText
            ().toString().trim();
    // If the shown value does not parse with the English date format, the picker opens on
    // today.
    try {
      if(currentValue.length() > 0) {
        DateFormat df = DateFormat.getDateInstance(DateFormat.DEFAULT, Locale.ENGLISH);
        Date d = df.parse(currentValue);
        date.setTime(d);
      }
    } catch(Exception err){
      String m = err.getMessage();
    }
    dpd.selectedDate = date;
    dpd.show(this.activity.getSupportFragmentManager(),
            "set_date_of_birth_dialog");
  }
}
