/*
 * Declares a one-method callback that receives a picked date as a Calendar.
 */
package app.core;

import java.util.Calendar;

interface DateCallback {
    void onDateSet(Calendar calendar);
}
