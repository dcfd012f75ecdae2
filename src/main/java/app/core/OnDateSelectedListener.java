/*
 * Callback that is handed a selected date as a Calendar.
 */
package app.core;

import java.util.Calendar;

interface OnDateSelectedListener {

    void onDateSelected(Calendar date);
}
