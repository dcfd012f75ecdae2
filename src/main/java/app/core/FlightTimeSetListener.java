/*
 * Receives the hour and minute from a TimePickerDialog and formats them with the FlightTimeView's
 * timeFormat into its time label. It then marks the time as picked and tells the view's change
 * listener, if there is one.
 */
package app.core;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class FlightTimeSetListener
  implements TimePickerDialog.OnTimeSetListener
{
  private FlightTimeView flightTimeView;
  
  FlightTimeSetListener(FlightTimeView paramFlightTimeView)
  {
    flightTimeView = paramFlightTimeView;
  }
  
  public final void onTimeSet(TimePicker view, int hourOfDay, int minute)
  {
    // Only the hour and minute matter here; the date part stays today's and is dropped by the
    // time-only pattern.
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    localCalendar.set(Calendar.MINUTE, minute);
    Date localDate = localCalendar.getTime();
    String text = localDate != null ? new SimpleDateFormat(flightTimeView.timeFormat, new Locale("en")).format(localDate) : null;
    flightTimeView.timeText.setText(text);
    flightTimeView.timeSelected = true;
    if (flightTimeView.listener != null) {
      flightTimeView.listener.onChanged();
    }
  }
}
