/*
 * Called after a picker has replaced its selected countries.
 */
package app.core;

interface SelectionChangedListener {
    void onChanged();
}
