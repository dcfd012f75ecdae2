package app.core;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * onDateChanged is overridden empty, so the superclass reaction to each picker change is skipped.
 * The chosen date arrives only through the OnDateSetListener.
 */
final class FixedDatePickerDialog
  extends DatePickerDialog
{
  private DatePickerFragment owner;
  
  FixedDatePickerDialog(DatePickerFragment paramDatePickerFragment, Context paramContext, int paramInt1, DatePickerDialog.OnDateSetListener paramOnDateSetListener, int paramInt2, int paramInt3, int paramInt4)
  {
    super(paramContext, paramInt1, paramOnDateSetListener, paramInt2, paramInt3, paramInt4);
    owner = paramDatePickerFragment;
  }
  
  public final void onDateChanged(DatePicker paramDatePicker, int paramInt1, int paramInt2, int paramInt3) {}
}
