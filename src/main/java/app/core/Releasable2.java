/*
 * Declares one no-argument close method that implementers must supply.
 */
package app.core;

public interface Releasable2
{
    public void close();
}
