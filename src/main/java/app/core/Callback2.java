/*
 * Declares a single callback that takes no arguments, returns nothing and runs through call().
 */
package app.core;

public interface Callback2 {
    
    void call();
}
