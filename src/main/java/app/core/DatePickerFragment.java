/*
 * Shows a themed date picker dialog with a custom title view and optional lower and upper bounds,
 * then reports the confirmed date to a DateSelectionListener. Callers set title, the bounds and
 * optionally selectedDate before the dialog is created. onCreateDialog reads them to build a
 * FixedDatePickerDialog, which calls back onDateSet here.
 */
package app.core;

import androidx.fragment.app.DialogFragment;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public final class DatePickerFragment
  extends DialogFragment
  implements DatePickerDialog.OnDateSetListener
{
  /**
   * Initial picker date; if still null when the dialog is created, onCreateDialog fills it in and
   * keeps that value.
   */
  Calendar selectedDate;
  String title;
  private Calendar minDate;
  private Calendar maxDate;
  /**
   * Must be set before the user confirms a date, since onDateSet calls it without a null check.
   */
  DateSelectionListener listener = null;
  
  public final void onCreate(Bundle paramBundle)
  {
    LocaleUtils.applyLanguage();
    super.onCreate(paramBundle);
  }
  
  public final Dialog onCreateDialog(Bundle paramBundle)
  {
    View titleView = getActivity().getLayoutInflater().inflate(2131493099, null);
    ((TextView)titleView.findViewById(com.stripe.android.R.id.title)).setText(title);
    // API 22 and above get the device-default light alert dialog style; older versions get the
    // matching AlertDialog theme constant.
    int theme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? android.R.style.Theme_DeviceDefault_Light_Dialog_Alert : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
    // Start at the lower bound, else at the upper bound, else today
    if (selectedDate == null)
    {
      Calendar now = Calendar.getInstance();
      selectedDate = now;
      if (minDate != null) {
        now.setTime(minDate.getTime());
      } else if (maxDate != null) {
        now.setTime(maxDate.getTime());
      }
    }
    // MONTH is zero-based, as the dialog expects.
    FixedDatePickerDialog dialog = new FixedDatePickerDialog(this, getContext(), theme, this, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
    dialog.setCustomTitle(titleView);
    if (minDate != null) {
      dialog.getDatePicker().setMinDate(minDate.getTime().getTime());
    }
    if (maxDate != null) {
      dialog.getDatePicker().setMaxDate(maxDate.getTime().getTime());
    }
    return dialog;
  }
  
  public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
  {
    // Starts from the current instant, so the reported Calendar keeps the current time of day;
    // only year, zero-based month and day are replaced.
    Calendar date = Calendar.getInstance();
    date.set(Calendar.YEAR, year);
    date.set(Calendar.MONTH, month);
    date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    listener.onDateSelected(date);
  }
  
  public final void setMaxDate(Calendar bound)
  {
    // Moves the bound to the last second of its day so the whole day stays selectable, e.g. 14:30
    // becomes 23:59:59.000; the caller's Calendar is changed in place.
    if (bound != null)
    {
      bound.set(Calendar.HOUR_OF_DAY, 23);
      bound.set(Calendar.MINUTE, 59);
      bound.set(Calendar.SECOND, 59);
      bound.set(Calendar.MILLISECOND, 0);
    }
    maxDate = bound;
  }
  
  public final void setMinDate(Calendar bound)
  {
    // Moves the bound to midnight at the start of its day, also in place.
    if (bound != null)
    {
      bound.set(Calendar.HOUR_OF_DAY, 0);
      bound.set(Calendar.MINUTE, 0);
      bound.set(Calendar.SECOND, 0);
      bound.set(Calendar.MILLISECOND, 0);
    }
    minDate = bound;
  }
  
  public static abstract interface DateSelectionListener
  {
    public abstract void onDateSelected(Calendar date);
  }
}
