/*
 * Extends Base with one call that takes two strings and returns a SingleLiveEvent of ScoreResult.
 */
package app.core;

public interface Repository extends Base {
    SingleLiveEvent<ScoreResult> observeResult(String first, String second);
}
