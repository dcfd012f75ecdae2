/*
 * Source interface that supplies a list of Nationality entries for country selection.
 */
package app.core;

import aero.sita.mpclibrary.Nationality;

import java.util.List;

public interface CountryProvider2 {
    List<Nationality> getCountries();
}
