/*
 * Date picker dialog that keeps a reference to the fragment creating it and replaces the picker's
 * date-change callback with an empty method.
 */
package app.core;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

final class FixedDatePickerDialog
  extends DatePickerDialog
{
  private DatePickerFragment owner;
  
  FixedDatePickerDialog(DatePickerFragment owner, Context context, int themeResId, DatePickerDialog.OnDateSetListener listener, int year, int month, int dayOfMonth)
  {
    super(context, themeResId, listener, year, month, dayOfMonth);
    this.owner = owner;
  }
  
  /**
   * Empty, so moving the picker's date runs no handling here.
   */
  public final void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {}
}
