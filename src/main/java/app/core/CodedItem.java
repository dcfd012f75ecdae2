/*
 * Contract for items that expose both a code string and a name string.
 */
package app.core;

abstract interface CodedItem
{
  public abstract String getCode();
  
  public abstract String getName();
}
