/*
 * Callback fired after a country selection changes.
 */
package app.core;

interface RowAddListener {
    void onRowAdd();
}
