package app.core;

/**
 * Mutable wrapper for a nullable Double value, used
 * to pass/modify scores across callbacks or views.
 */
public final class ScoreHolder {
    /**
     * The current score, may be null if not set.
     */
    public Double score;
}
