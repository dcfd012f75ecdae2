package app.core;

/**
 * Single-method contract. Each implementation decides what refresh reloads.
 */
interface Refreshable {
    /**
     * Calls the implementation class to refresh
     */
    void refresh();
}
