/*
 * Contract for objects that expose a title string.
 */
package app.core;

public interface Titled {
    String getTitle();
}
