/*
 * A callback type whose single method takes no arguments and returns nothing.
 */
package app.core;

interface ActionListener3 {
    void onAction();
}
