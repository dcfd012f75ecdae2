/*
 * Contract for a source that returns the list of countries as ValuePair entries.
 */
package app.core;

import java.util.List;

public interface CountryProvider {

    List<ValuePair> getCountries();
}
