/*
 * Contract for objects that expose a display label and can be refreshed.
 */
package app.core;

interface Labeled {
    String getLabel();

    void refresh();
}
