/*
 * Closed set of three states, ready, loading and failed, so a when expression over it can be
 * exhaustive.
 */
package app.core

sealed class ResultState {
    object Ready : ResultState()
    object Loading : ResultState()
    object Failed : ResultState()
}
