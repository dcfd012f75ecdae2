/*
 * Declares one boolean query, isAvailable, for implementers to answer.
 */
package app.core;

public interface BooleanCondition {
    boolean isAvailable();
}
