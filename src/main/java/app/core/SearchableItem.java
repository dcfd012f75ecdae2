/*
 * Contract for items that expose a code string and a name string.
 */
package app.core;

interface SearchableItem {
    String getCode();

    String getName();
}
