/*
 * Receives the date picked in the expiry dialog, formats it as English "MMM dd, yyyy" text and
 * writes it into the expiry field. Before that, if no issuing authority is filled in yet, it
 * clicks that field so the authority's country picker opens next.
 */
package app.core;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class ExpiryDateSetListener implements
        DatePickerFragment.DateSelectionListener {

  private ExpiryDateClickListener clickListener;

  ExpiryDateSetListener(ExpiryDateClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onDateSelected(Calendar c) {
    Date date = c.getTime();
    String formattedDate;
    if (date != null) {
      Locale l = new Locale("en");
      DateFormat df;
      df = new SimpleDateFormat("MMM dd, yyyy", l);
      formattedDate = df.format(date);
    } else formattedDate = null;

    if(AppSession.instance == null)
      AppSession.instance = new AppSession(AppSession.context);
    boolean flagR = AppSession.instance.flagR;

    String currentValue = clickListener.activity
            .issuingAuthorityField.getText
                    ().toString();
    // performClick runs IssuingAuthorityClickListener, which shows the country picker. An
    // authority that is already filled in is left alone.
    if (currentValue.length() == 0) clickListener.activity
            .issuingAuthorityField.performClick();

    clickListener.activity.expiryDateField.setText
            (formattedDate);
  }
}
