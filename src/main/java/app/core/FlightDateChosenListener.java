/*
 * Receives the date chosen in a DatePickerFragment and writes it into the owning FlightTimeView's
 * date label as an English weekday, month, day and year string. It then marks the date as picked
 * and notifies the view's change listener if one is set.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class FlightDateChosenListener
  implements DatePickerFragment.DateSelectionListener
{
  private FlightTimeView flightTimeView;
  
  FlightDateChosenListener(FlightTimeView paramFlightTimeView)
  {
    flightTimeView = paramFlightTimeView;
  }
  
  public final void onDateSelected(Calendar paramCalendar)
  {
    Date localDate = paramCalendar.getTime();
    String text = localDate != null ? new SimpleDateFormat("EEEE, MMMM dd, yyyy", new Locale("en")).format(localDate) : null;
    flightTimeView.dateText.setText(text);
    flightTimeView.dateSelected = true;
    if (flightTimeView.listener != null) {
      flightTimeView.listener.onChanged();
    }
  }
}
