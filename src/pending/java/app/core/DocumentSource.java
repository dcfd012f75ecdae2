package app.core;

import java.util.List;

/**
 * Delivers every document through the continuation and takes no filter.
 */
public interface DocumentSource {
    Object fetchAll(bmI<? super List<TravelDocument5>> continuation) throws Exception;
}
