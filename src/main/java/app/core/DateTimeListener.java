/*
 * Notified whenever the row's airline text, date or time changes.
 */
package app.core;

interface DateTimeListener {
    void onDateTimeChanged();
}
