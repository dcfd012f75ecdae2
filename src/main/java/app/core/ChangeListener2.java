/*
 * Single no-argument callback that FlightTimeView's pickers fire after a selection.
 */
package app.core;

abstract interface ChangeListener2
{
  public abstract void onChanged();
}
