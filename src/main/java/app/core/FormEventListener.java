/*
 * Callback contract with separate no-argument hooks for dismiss and for submit.
 */
package app.core;

abstract interface FormEventListener
{
  public abstract void onDismiss();
  
  public abstract void onSubmit();
}
