/*
 * Declares an empty marker interface that has no methods of its own.
 */
package app.core;

public interface Rule {
}
