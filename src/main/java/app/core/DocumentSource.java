/*
 * Contract for fetching a list of TravelDocument5 values through a Kotlin continuation.
 */
package app.core;

import kotlin.coroutines.Continuation;

import java.util.List;

public interface DocumentSource {
    Object fetchAll(Continuation<? super List<TravelDocument5>> continuation) throws Exception;
}
